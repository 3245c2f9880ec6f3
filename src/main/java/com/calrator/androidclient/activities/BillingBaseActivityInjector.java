/*
 * Static setter that assigns the given BillingManager to the billingManager field of a
 * BillingBaseActivity.
 */
package com.calrator.androidclient.activities;

import unnamed.BillingManager;
import unnamed.Injector;

public abstract class BillingBaseActivityInjector implements Injector {
  public static void injectBillingManager(BillingBaseActivity instance, BillingManager billingManager) {
    instance.billingManager = billingManager;
  }
}
