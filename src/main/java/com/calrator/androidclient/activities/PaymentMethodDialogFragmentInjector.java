/*
 * Static setter that gives a PaymentMethodDialogFragment the AppSettings its createDialogBuilder
 * reads to decide on web payment.
 */
package com.calrator.androidclient.activities;

import com.calrator.androidclient.util.AppSettings;

import unnamed.Injector;

public abstract class PaymentMethodDialogFragmentInjector implements Injector {
  public static void injectPreferences(ProductListActivity.PaymentMethodDialogFragment instance,
      AppSettings preferences) {
    instance.preferences = preferences;
  }
}
