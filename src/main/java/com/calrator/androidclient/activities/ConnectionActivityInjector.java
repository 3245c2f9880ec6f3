/*
 * Static setters, each assigning one dependency to a package-private field of a
 * ConnectionActivity. Callers should go by parameter type, not method name: injectBillingClient
 * sets serversStore, injectStatusListener sets session, injectBillingManager sets
 * subscriptionDialogs, injectSubscriptionManager sets ipDataStore, and injectVpnStatus sets
 * vpnEventHandler.
 */
package com.calrator.androidclient.activities;

import com.calrator.androidclient.util.AppSettings;

import unnamed.IpDataStore;
import unnamed.VpnEventHandler;
import unnamed.Injector;
import unnamed.PurchaseListener;
import unnamed.SubscriptionDialogs;

public abstract class ConnectionActivityInjector implements Injector {
  public static void injectBillingClient(ConnectionActivity instance,
      PurchaseListener serversStore) {
    instance.serversStore = serversStore;
  }

  public static void injectStatusListener(ConnectionActivity instance,
      AppSettings.LoginPrefs session) {
    instance.session = session;
  }

  public static void injectBillingManager(ConnectionActivity instance,
      SubscriptionDialogs subscriptionDialogs) {
    instance.subscriptionDialogs = subscriptionDialogs;
  }

  public static void injectSubscriptionManager(ConnectionActivity instance,
      IpDataStore ipDataStore) {
    instance.ipDataStore = ipDataStore;
  }

  public static void injectVpnStatus(ConnectionActivity instance, VpnEventHandler vpnEventHandler) {
    instance.vpnEventHandler = vpnEventHandler;
  }
}
