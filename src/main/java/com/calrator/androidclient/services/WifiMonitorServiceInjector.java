/*
 * Sets WifiMonitorService's package-private NotificationHelper field from outside the class; the
 * service's notification methods and onDestroy rely on it having run.
 */
package com.calrator.androidclient.services;

import unnamed.NotificationHelper;
import unnamed.ServiceInjector;

public abstract class WifiMonitorServiceInjector implements ServiceInjector {

    public static void injectNotificationHelper(WifiMonitorService service, NotificationHelper notificationHelper) {
        service.notificationHelper = notificationHelper;
    }

}
