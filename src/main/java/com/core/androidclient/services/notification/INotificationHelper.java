package com.core.androidclient.services.notification;

import android.app.Notification;
import android.app.PendingIntent;

/**
 * Shared notification contract. Each category posts under its own id, so it has at most one
 * visible notification.
 */
public interface INotificationHelper {
	enum Category {
		MAIN_SERVICE(1),
		OPEN_VPN(2),
		MESSAGES(3),
		PURCHASE(4);

		/** Notification id the category posts and cancels under. */
		public final int id;

		Category(int id) {
			this.id = id;
		}
	}

	int getNotificationResId(Category category);
	void removeNotification(Category category);
	Notification showOngoingNotification(String contentTitle, String contentText, String tickerText, Category category);
	PendingIntent getConfigureIntent();
	void cancelAll();
	Notification showNotification(String contentTitle, String contentText, String tickerText, Category category);
	void showNotification(Notification notification, Category category);
	void showTickerOnlyNotification(String tickerText, Category category);
}
