/*
 * Static setter named injectNavigator that assigns a StartupController to a MainActivity's
 * startupController field.
 */
package com.calrator.androidclient.activities;

import unnamed.StartupController;
import unnamed.Injector;

public abstract class MainActivityInjector implements Injector {
  public static void injectNavigator(MainActivity instance, StartupController startupController) {
    instance.startupController = startupController;
  }
}
