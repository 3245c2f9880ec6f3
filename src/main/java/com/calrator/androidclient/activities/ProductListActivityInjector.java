/*
 * Static setters for ProductListActivity's two injected fields: injectBillingClient assigns the
 * PurchaseListener, and injectAppConfig assigns the ProfileFetcher that reloadProducts calls to
 * fetch the profile.
 */
package com.calrator.androidclient.activities;

import com.calrator.androidclient.util.ProfileFetcher;

import unnamed.PurchaseListener;
import unnamed.Injector;

public abstract class ProductListActivityInjector implements Injector {
  public static void injectBillingClient(ProductListActivity instance, PurchaseListener billingClient) {
    instance.billingClient = billingClient;
  }

  public static void injectAppConfig(ProductListActivity instance, ProfileFetcher sessionManager) {
    instance.sessionManager = sessionManager;
  }
}
