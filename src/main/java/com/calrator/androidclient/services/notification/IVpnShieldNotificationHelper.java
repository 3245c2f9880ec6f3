/*
 * Extends the shared notification helper contract with a way to build a notification without
 * posting it. It also re-declares posting a prebuilt notification under a category.
 */
package com.calrator.androidclient.services.notification;

import android.app.Notification;

import com.core.androidclient.services.notification.INotificationHelper;

public interface IVpnShieldNotificationHelper extends INotificationHelper {
    Notification buildNotification(String contentTitle, String contentText, String tickerText, Category category);

    @Override
    void showNotification(Notification notification, Category category);
}
