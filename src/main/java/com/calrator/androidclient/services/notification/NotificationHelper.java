/*
 * Keeps one process-wide helper that builds and posts the app's notifications, each keyed by its
 * category's id, so a later post under the same category replaces the earlier one. getInstance
 * stores the application context and lazily creates the system notification manager and three
 * pending intents: open the main screen, connect broadcast and disconnect broadcast. Every builder
 * reuses those intents. Posting goes through createNotificationBuilder for the shared fields, then
 * through either a standard layout with action buttons or, on Amazon Kindle devices, a custom
 * RemoteViews layout with two buttons. The Kindle flag is fixed once, when the singleton holder is
 * first loaded.
 */
package com.calrator.androidclient.services.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.core.androidclient.services.notification.INotificationHelper;
import com.core.androidclient.util.info.InfoUtil;
import com.calrator.androidclient.R;
import com.calrator.androidclient.util.Constants;

public class NotificationHelper implements IVpnShieldNotificationHelper {
	private PendingIntent mShowMainIntent;
	private PendingIntent mConnectVpnIntent;
	private PendingIntent mDisconnectVpnIntent;
	private NotificationManager mManager;
	private Context mContext;
	private boolean mIsKindle;

	public static IVpnShieldNotificationHelper getInstance(Context context){
		// The application context is stored first on every call because checkManager and
		// checkPendingIntents read mContext. Both only create what is still null, so repeated
		// calls reuse the same manager and intents.
		SingletonHolder.instance.mContext = context.getApplicationContext();
		SingletonHolder.instance.checkManager();
		SingletonHolder.instance.checkPendingIntents();
		return SingletonHolder.instance;
	}

	private NotificationHelper() {
		super();
	}

	private void checkPendingIntents(){
		if (mShowMainIntent == null){
			// All three pending intents share request code 1 and stay distinct because their
			// actions differ. FLAG_UPDATE_CURRENT keeps an existing match and only refreshes its
			// extras.
			Intent showMainIntent = new Intent(Constants.ACTION_START_MAIN_ACTIVITY);
			showMainIntent.putExtra("started_from_notification", true);
			showMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mShowMainIntent = PendingIntent.getActivity(mContext, 1, showMainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		if (mConnectVpnIntent == null){
			Intent connectVpnIntent = new Intent("com.calrator.androidclient.services.ACTION_MANUAL_CONNECT_VPN");
			mConnectVpnIntent = PendingIntent.getBroadcast(mContext, 1, connectVpnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		if (mDisconnectVpnIntent == null){
			Intent disconnectVpnIntent = new Intent("com.calrator.androidclient.services.ACTION_MANUAL_DISCONNECT_VPN");
			mDisconnectVpnIntent = PendingIntent.getBroadcast(mContext, 1, disconnectVpnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}

	private void checkManager(){
		if (mManager == null){
			mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * MESSAGES shares the colour icon with OPEN_VPN. Any category not listed yields -1, which
	 * callers then pass on as the small icon.
	 */
	@Override
	public int getNotificationResId(Category category){
		int resId;
		switch (category) {
		case MAIN_SERVICE:
			resId = R.drawable.ic_notification_bw;
			break;
		case OPEN_VPN:
		case MESSAGES:
			resId = R.drawable.ic_notification;
			break;
		default:
			resId = -1;
		}
		return resId;
	}

	@Override
	public void removeNotification(Category category){
		mManager.cancel(category.id);
	}

	@Override
	public synchronized Notification showOngoingNotification(String contentTitle, String contentText, String tickerText, Category category) {
		// MAIN_SERVICE and OPEN_VPN share one ongoing slot. The other one is cleared before either
		// is posted, so only one of them is ever shown.
		if (category == Category.OPEN_VPN || category == Category.MAIN_SERVICE){
			removeNotification(category == Category.OPEN_VPN ? Category.MAIN_SERVICE : Category.OPEN_VPN);
		}
		return showNotification(contentTitle, contentText, tickerText, category, true);
	}

	/**
	 * Shared path for ongoing and normal posts: the builder carries ticker, icon and time, the
	 * Kindle flag picks the layout, and notify under category.id replaces whatever that category
	 * showed before.
	 */
	private Notification showNotification(String contentTitle, String contentText, String tickerText, Category category, boolean isOngoing) {
		NotificationCompat.Builder nbuilder = createNotificationBuilder(contentTitle, contentText, tickerText, category)
				.setOngoing(isOngoing);
		Notification notification;
		if (mIsKindle){
			notification = buildKindleNotification(nbuilder, contentTitle, contentText, category);
		} else {
			notification = buildStandardNotification(nbuilder, contentTitle, contentText, category);
		}
        mManager.notify(category.id, notification);
		return notification;
	}

	private Notification buildStandardNotification(NotificationCompat.Builder nbuilder, String contentTitle, String contentText, Category category) {
		nbuilder.setContentTitle(contentTitle);
		nbuilder.setContentText(contentText);
		// This overwrites the ticker set by createNotificationBuilder with the title, so the
		// tickerText argument has no effect on this path.
		nbuilder.setTicker(contentTitle);

		nbuilder.setContentIntent(mShowMainIntent);
		// Action buttons and priority are added only on API 16 and later, so older versions get
		// just the content intent. MAIN_SERVICE offers connect and every other category offers
		// disconnect. All categories get configure, which reopens the main screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			if (category == Category.MAIN_SERVICE){
				nbuilder.addAction(0, mContext.getString(R.string.connect_vpn), mConnectVpnIntent);
			} else {
				nbuilder.addAction(0, mContext.getString(R.string.disconnect), mDisconnectVpnIntent);
			}
			nbuilder.addAction(0, mContext.getString(R.string.configure), mShowMainIntent);
			// 1 is NotificationCompat.PRIORITY_HIGH.
			nbuilder.setPriority(1);
		}
		return nbuilder.build();
	}

	private Notification buildKindleNotification(NotificationCompat.Builder nbuilder, String contentTitle, String contentText, Category category) {
		// The left button depends on the category: connect for MAIN_SERVICE, disconnect for
		// OPEN_VPN. For any other category its intent and text stay null.
		PendingIntent leftIntent = null;
		String leftText = null;
		if (category == Category.MAIN_SERVICE){
			leftIntent = mConnectVpnIntent;
			leftText = mContext.getString(R.string.connect_vpn);
		} else if (category == Category.OPEN_VPN){
			leftIntent = mDisconnectVpnIntent;
			leftText = mContext.getString(R.string.disconnect);
		}


		// The custom layout replaces the standard content view, so title, text, icon and both
		// buttons are set by view id. The right button always opens the main screen.
		RemoteViews content = new RemoteViews(mContext.getPackageName(), R.layout.notification_kindle);
		content.setImageViewResource(R.id.iv_notification_icon, getNotificationResId(category));
		content.setOnClickPendingIntent(R.id.btn_notification_right, mShowMainIntent);
		content.setTextViewText(R.id.btn_notification_right, mContext.getString(R.string.configure));
		content.setOnClickPendingIntent(R.id.btn_notification_left, leftIntent);
		content.setTextViewText(R.id.btn_notification_left, leftText);
		content.setTextViewText(R.id.tv_notification_title, contentTitle);
		content.setTextViewText(R.id.tv_notification_content, contentText);
		nbuilder.setContent(content);
		return nbuilder.build();
	}

	@Override
	public PendingIntent getConfigureIntent() {
		return mShowMainIntent;
	}

	@Override
	public void cancelAll() {
		mManager.cancelAll();
	}

	@Override
	public Notification showNotification(String contentTitle, String contentText, String tickerText, Category category){
		return showNotification(contentTitle, contentText, tickerText, category, false);
	}

	/**
	 * Builds from the shared fields only, without posting it, without actions and without the
	 * Kindle layout. showNotification(Notification, Category) can post the result later.
	 */
	@Override
	public Notification buildNotification(String contentTitle, String contentText, String tickerText, Category category){
		return createNotificationBuilder(contentTitle, contentText, tickerText, category)
				.build();
	}

	@Override
	public void showNotification(Notification notification, Category category){
		mManager.notify(category.id, notification);
	}

	/**
	 * Posts and then at once cancels under category.id, so the ticker flashes in the status bar
	 * but no entry stays. setOnlyAlertOnce(false) lets it alert even when that id was posted
	 * before. The cancel also removes any notification the category was already showing.
	 */
	@Override
	public void showTickerOnlyNotification(String tickerText, Category category) {
		Notification notification = new NotificationCompat.Builder(mContext)
		.setTicker(tickerText)
		.setOnlyAlertOnce(false)
		.setSmallIcon(getNotificationResId(category))
		.build();
		
		mManager.notify(category.id, notification);
		mManager.cancel(category.id);
	}

	/**
	 * Common fields for every built notification. setOnlyAlertOnce(true) keeps repeated updates
	 * under the same id, such as byte-count refreshes, from alerting again.
	 */
	private NotificationCompat.Builder createNotificationBuilder(String contentTitle, String contentText, String tickerText, Category category) {
		return new NotificationCompat.Builder(mContext)
		.setTicker(tickerText)
		.setContentTitle(contentTitle)
		.setContentText(contentText)
		.setSmallIcon(getNotificationResId(category))
		.setOnlyAlertOnce(true)
		.setWhen(System.currentTimeMillis());
	}

	/**
	 * Holder idiom: the JVM creates the instance and runs the static block once, on the first
	 * getInstance call, so mIsKindle is set before any notification is built.
	 */
	private static final class SingletonHolder {
		private static final NotificationHelper instance = new NotificationHelper();
		static {
			instance.mIsKindle = InfoUtil.isAmazonKindle();
		}
	}

}
