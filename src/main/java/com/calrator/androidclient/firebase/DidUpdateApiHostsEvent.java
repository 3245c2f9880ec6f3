/*
 * Marker event posted after the API hostname list has been refilled.
 */
package com.calrator.androidclient.firebase;

public final class DidUpdateApiHostsEvent {
}
