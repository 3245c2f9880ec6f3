/*
 * Static setter that assigns a PaymentHandler to a SubscriptionPaymentActivity's paymentHandler
 * field.
 */
package com.calrator.androidclient.activities;

import unnamed.Injector;
import unnamed.PaymentHandler;

public abstract class SubscriptionPaymentActivityInjector implements Injector {
  public static void injectPaymentRepository(SubscriptionPaymentActivity instance,
      PaymentHandler paymentHandler) {
    instance.paymentHandler = paymentHandler;
  }
}
