/*
 * Static setter named injectStatusListener that assigns an AppSettings.LoginPrefs to a
 * SubscriptionActivity's configSignIn field.
 */
package com.calrator.androidclient.activities;

import com.calrator.androidclient.util.AppSettings;

import unnamed.Injector;

public abstract class SubscriptionActivityInjector implements Injector {
  public static void injectStatusListener(SubscriptionActivity instance,
      AppSettings.LoginPrefs configSignIn) {
    instance.configSignIn = configSignIn;
  }
}
