/*
 * Declares an empty class with no fields or methods.
 */
package com.calrator.androidclient.services;

public class MonitorServiceLaunchHelper {
}
