/*
 * Displays the VPN connection state, Wi-Fi details, subscription validity, warning messages and a
 * server picker, and lets the user connect, disconnect or switch servers. onStart sets the state
 * machine, registers three broadcast receivers, a message DAO observer and a billing listener,
 * then starts a background refresh; onStop undoes each of these. Broadcasts either tick the
 * elapsed connected time, driven by a repeating alarm while CONNECTED, or rerun
 * RefreshTextViewsTask. That task fills the shared string fields off the UI thread, and its
 * onPostExecute writes them to the views. Views are found lazily by id, so most methods need the
 * fragment's view to exist.
 */
package com.calrator.androidclient.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.core.androidclient.net.HttpRequestCallback;
import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.DialogUtils;
import com.core.androidclient.util.VpnServerInfo;
import com.core.androidclient.util.info.InfoUtil;
import com.core.androidclient.util.info.NetworkStateReceiver;
import com.core.androidclient.util.info.WifiInfo;
import com.core.androidclient.util.info.WifiInfo.WifiSecurity;
import com.core.androidclient.util.state_machine.IStateMachine;
import com.core.androidclient.util.state_machine.IStateMachine.State;
import com.core.androidclient.util.state_machine.ProfilesOrder;
import com.maxmind.geoip2.exception.GeoIp2Exception;
import com.calrator.androidclient.R;
import com.calrator.androidclient.activities.IMainFragmentSwitcher;
import com.calrator.androidclient.activities.IVpnPermissionActivity;
import com.calrator.androidclient.adapters.CountryAdapter;
import com.calrator.androidclient.adapters.CountryAdapter.RowItem;
import com.calrator.androidclient.billing.IBillingCallbacks;
import com.calrator.androidclient.billing.IBillingCallbacks.OnBillingStateUpdatedListener;
import com.calrator.androidclient.dao.Message;
import com.calrator.androidclient.dao.Message.MessageType;
import com.calrator.androidclient.dao.MessageDao;
import com.calrator.androidclient.net.GetProfileTask;
import com.calrator.androidclient.util.Constants;
import com.calrator.androidclient.util.IPDetector;
import com.calrator.androidclient.util.VPNShieldConfig;
import com.calrator.androidclient.util.ViewUtil;
import com.calrator.androidclient.util.VpnShieldComponentLoader;
import com.calrator.androidclient.util.state_machine.IVPNStateMachine;
import com.calrator.androidclient.util.state_machine.IVPNStateMachine.UserAction;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Receives GetProfileTask results as an HTTP callback, connect-button clicks as a click listener,
 * and billing changes as a billing listener. The host activity must implement IBillingCallbacks,
 * which onStart checks, and IVpnPermissionActivity, to which startVpnConnect casts it.
 */
public class ConnectionFragment extends MonitorServiceFragment implements
		HttpRequestCallback, OnClickListener,
		OnBillingStateUpdatedListener {

	/**
	 * Both receivers listen for this action, so one status change updates the button and label and
	 * also starts a full text refresh.
	 */
	public static final String ACTION_STATUS_CHANGED = "com.core.fragments.GeneralFragment.ACTION_STATUS_CHANGED";

	/**
	 * Carried by the repeating alarm's PendingIntent; WifiStateReceiver answers it by updating
	 * only the elapsed-time label, not by running a refresh.
	 */
	public static final String ACTION_UPDATE_CONNECTED_TIME = "com.vpnShield2k.fragments.GeneralFragment.ACTION_UPDATE_CONNECTED_TIME";

	/**
	 * The subscription-end warning appears when the whole days left are between 0 and this value,
	 * inclusive.
	 */
	private static final int DAYS_LEFT_WARNING_COUNT = 2;

	private static final String LOG_TAG = ConnectionFragment.class
			.getSimpleName();

	/**
	 * Used both when setting and when cancelling the alarm; because the intent and code match,
	 * cancel finds the alarm set earlier.
	 */
	private static final int REQUEST_CODE_UPDATE_CONNECTED_TIME = 1;

	/**
	 * The elapsed time shows seconds, so the alarm asks for one tick per second.
	 */
	public static final int CONNECT_TIME_UPDATE_INTERVAL_MILLIS = 1000;

	/**
	 * Placeholder text for any value that is unknown or not applicable.
	 */
	public static final String EMPTY_STRING = " -- ";

	/**
	 * Non-null only between onStart and onStop, so setConnectionViews, checkExternalIp and
	 * setConnectedTime do nothing while the fragment is stopped.
	 */
	private IVPNStateMachine mStateMachine;
	private WifiInfo mWifiInfo;
	private TextView mWifiState;
	private WifiStateReceiver mReceiver;
	private TextView mWifiSecurity;
	private TextView mVpnProtocol;
	private TextView mLocalWifiIpAddress;
	private TextView mExternalWifiIpAddress;
	private TextView mTvWarningButton;
	private TextView mTvSubscriptionValidUntil;
	private TextView mTvWarningMessage;

	private TextView mTvConnectionStatus;

	private Spinner spServerSelect;
	/**
	 * Written by RefreshTextViewsTask on a background thread and read by setTextViews on the UI
	 * thread.
	 */
	private String vpnProtocol = EMPTY_STRING;
	private VPNStateReceiver mVPNStateReceiver;
	private String connectionStatus;
	private String SSID = EMPTY_STRING;
	private String security = EMPTY_STRING;
	private String localIpAddress = EMPTY_STRING;
	private String externalIpAddress = EMPTY_STRING;
	/**
	 * The last refresh task started, kept so a newer refresh can cancel it.
	 */
	private AsyncTask<Void, Void, Void> mViewsRefreshTask;

	/**
	 * The DAO may notify from any thread, so the warning check is posted to the UI thread; it is
	 * skipped once the fragment is detached.
	 */
	private Observer mMessagesObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {

			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						checkWarningViews();
					}
				});
			}
		}
	};

	/**
	 * Fires after GetProfileTask stores a new profile; it re-reads the config and redraws the
	 * subscription date, warnings and server list on the UI thread.
	 */
	private BroadcastReceiver mProfileReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ConfigHelper config = ConfigHelper
								.getConfig(getActivity());
						updateSubscriptionValidUntil(config);
						checkWarningViews();
						setServerSpinner(config);
					}
				});
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_connection, container, false);
	}

	private void registerSubscriptionReceiver() {
		getActivity().registerReceiver(mProfileReceiver,
				new IntentFilter(GetProfileTask.ACTION_PROFILE_UPDATED));
	}

	/**
	 * Clears the stored connected-server IP whenever the VPN is not CONNECTED, so an address from
	 * an earlier session is not kept; it needs mStateMachine already set.
	 */
	private void checkExternalIp() {
		if (getActivity() != null) {
			if (mStateMachine != null && mStateMachine
					.getVpnConnectionState() !=
						IStateMachine.State.CONNECTED) {
				ConfigHelper.saveConnectedServerIp(getActivity(), "");
			}
		}
	}

	/**
	 * One receiver covers Wi-Fi state, network state, signal strength, connectivity and both
	 * fragment actions; every action except the time tick leads to refreshViewsAsync.
	 */
	private void registerWifiReceiver() {
		mWifiInfo = WifiInfo.getInstance(getActivity());

		mReceiver = new WifiStateReceiver();
		IntentFilter filter = new IntentFilter(
				android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(android.net.wifi.WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(ConnectionFragment.ACTION_STATUS_CHANGED);
		filter.addAction(ConnectionFragment.ACTION_UPDATE_CONNECTED_TIME);
		getActivity().registerReceiver(mReceiver, filter);
	}

	/**
	 * Binds and fills all views from the config, then enables the server spinner only for a
	 * subscription that has not expired.
	 */
	@Override
	public void initViews(ConfigHelper config) {
		if (getView() != null) {
			// getValidTo is treated as seconds; the L suffix makes the product a long millisecond
			// value that compares directly with currentTimeMillis.
			long validTo = config.getValidTo() * 1000L;
			initWifiStateTextViews();
			initTextViews(config);
			setConnectionViews();
			setServerSpinner(config);
			if (Constants.DEBUG) {
				Log.i(LOG_TAG, "validTo: " + validTo);
			}
			if (Constants.DEBUG) {
				Log.i(LOG_TAG, "currentTime: " + System.currentTimeMillis());
			}

			// A zero or negative value counts as no subscription, the same as a past expiry.
			if (validTo <= 0 || validTo < System.currentTimeMillis()) {
				setViewsEnabled(false);
			} else {
				setViewsEnabled(true);
			}
		}
	}

	@Override
	protected void setViewsEnabled(boolean enabled) {
		// Only the server spinner is switched; the connect button enforces expiry itself in
		// onClick.
		getView().findViewById(R.id.sp_server_select).setEnabled(enabled);
	}

	/**
	 * With no servers in the config, it fetches the profile, and the success callback calls
	 * initViews, which comes back here with fresh data. Otherwise it builds sorted rows and
	 * preselects the saved server. The selection listener is attached only when the subscription
	 * is valid.
	 */
	private void setServerSpinner(ConfigHelper config) {
		spServerSelect = (Spinner) getView()
				.findViewById(R.id.sp_server_select);

		VpnServerInfo[] servers = config.getVpnServers();
		if (servers == null || servers.length == 0) {
			new GetProfileTask(getActivity(), this).execute();
			spServerSelect.setEnabled(false);
		} else {

			List<VpnServerInfo> serversList = Arrays.asList(servers);
			
			ArrayList<RowItem> itemList = new ArrayList<RowItem>();
			for(VpnServerInfo server : serversList){
				itemList.add(new RowItem(server, getActivity()));
			}
			// Rows are sorted by RowItem's own ordering, so spinner positions refer to this sorted
			// list, not to the config's array order.
			Collections.sort(itemList);

			final CountryAdapter adapter = new CountryAdapter(getActivity(),itemList);
			spServerSelect.setAdapter(adapter);
			if (!InfoUtil.isSubscriptionValid(getActivity())) {
				spServerSelect.setEnabled(false);
			} else {
				VpnServerInfo currentServer = ConfigHelper
						.readSelectedVpnServerInfo(getActivity());
				// indexOf relies on RowItem equality; with no saved match it returns -1 and the
				// spinner keeps its first item.
				int selectedIndex = itemList.indexOf(new RowItem(
						currentServer, getActivity()));
				if (selectedIndex >= 0) {
					spServerSelect.setSelection(selectedIndex);
				}
				spServerSelect.setEnabled(true);
				spServerSelect
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								if (Constants.DEBUG) {
									Log.d(LOG_TAG, "onItemSelected");
								}
								if (Constants.DEBUG) {
									Log.i(LOG_TAG,
											"position: "
													+ position
													+ " vpnServerCountryCode: "
													+ adapter.getItem(position)
															.getCountryCode());
								}
								// The choice is saved first, so a reconnect started below picks up
								// the new country.
								String selectedCountry = adapter.getItem(
										position).getCountryCode();

								ConfigHelper.saveCurrentVPNServer(
										getActivity(), selectedCountry);

								IVPNStateMachine stateMachine = VpnShieldComponentLoader
										.getInstance(getActivity())
										.getStateMachine();
								VpnServerInfo connectedVPNServer = ConfigHelper
										.readConnectedVPNServer(getActivity());
								// A reconnect happens only when a VPN is running and the connected
								// server's country differs; otherwise the saved choice applies on
								// the next connect.
								if (stateMachine.isVpnRunning()
										&& connectedVPNServer != null
										&& !selectedCountry
												.equals(connectedVPNServer.countryCode)) {
									// Disconnect is requested before connect, so the new tunnel
									// does not start while the old one is still up.
									stateMachine
											.processUserAction(UserAction.DISCONNECT_VPN);
									startVpnConnect();
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
			}
		}
	}

	public void initTextViews(ConfigHelper config) {
		initSubscriptionViews(config);

		initWarningViews();

		TextView tvCopyright = (TextView) getView().findViewById(
				R.id.tv_copyright);
		tvCopyright.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void initWarningViews() {
		mTvWarningMessage = (TextView) getView().findViewById(
				R.id.tv_warning_message);

		mTvWarningButton = (TextView) getView().findViewById(
				R.id.tv_warning_click_to);
	}

	/**
	 * Priority order: the newest error or warning message wins; otherwise a subscription ending
	 * within two days shows; otherwise both warning views are hidden. Days left truncate toward
	 * zero: expired ten hours ago gives -36,000,000 / 86,400,000 = 0, so the 0-days warning still
	 * shows.
	 */
	private void checkWarningViews() {
		if (getActivity() != null) {

			MessageDao messageDao = VpnShieldComponentLoader.getInstance(
					getActivity()).getDaoSession().getMessageDao();

			int visibility = View.VISIBLE;
			// Ordered newest first and limited to one row, so only the latest error or warning is
			// considered.
			List<Message> messageList = messageDao
					.queryBuilder()
					.where(MessageDao.Properties.Message_type.in(
							MessageType.error.name(),
							MessageType.warning.name()))
					.orderDesc(MessageDao.Properties.Message_date).limit(1)
					.build().list();

			int daysLeft = calculateSubscriptionDaysLeft(ConfigHelper
					.getConfig(getActivity()));
			if (messageList != null && messageList.size() > 0) {
				setContactSupportWarning(messageList.get(0));
			} else if (daysLeft >= 0 && daysLeft <= DAYS_LEFT_WARNING_COUNT) {

				mTvWarningButton
						.setTag(IMainFragmentSwitcher.WarningType.CONTACT_SUPPORT);
				mTvWarningButton
						.setText(R.string.action_click_to_contact_support);

				mTvWarningMessage.setText(getString(
						R.string.subscription_end_warning, daysLeft));

			} else {
				visibility = View.GONE;
			}

			mTvWarningMessage.setVisibility(visibility);
			mTvWarningButton.setVisibility(visibility);

			// Link styling is applied even when the views are hidden, so the button looks right
			// whenever it becomes visible.
			ViewUtil.setLinkStyle(mTvWarningButton);

		}

	}

	/**
	 * Its callers here run on the UI thread, where runOnUiThread runs the body at once, so the
	 * text is set before the caller updates visibility.
	 */
	private void setContactSupportWarning(final Message message) {
		if (message.getMessageType() == null || getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String text = "";
				switch (message.getMessageType()) {
				// The query in checkWarningViews only returns error and warning rows, so this
				// branch matters only for other callers.
				case info:
					return;
				case warning:
					text = getString(R.string.main_screen_warning_pattern,
							message.getTitle());
					break;
				case error:
					text = getString(R.string.main_screen_error_pattern,
							message.getTitle());
					break;

				default:
					break;
				}
				// fromHtml lets the pattern strings carry markup around the message title.
				mTvWarningMessage.setText(Html.fromHtml(text));

				mTvWarningButton
						.setTag(IMainFragmentSwitcher.WarningType.CONTACT_SUPPORT);
				mTvWarningButton
						.setText(R.string.action_click_to_contact_support);

			}
		});

	}

	public void initSubscriptionViews(ConfigHelper config) {
		mTvSubscriptionValidUntil = (TextView) getView().findViewById(
				R.id.tv_subscription_valid_until);
		updateSubscriptionValidUntil(config);
	}

	/**
	 * Shows the expiry date in the device locale as day, short month and year, followed by the
	 * whole days left; without a valid subscription it shows a fixed notice instead.
	 */
	public void updateSubscriptionValidUntil(ConfigHelper config) {
		// set subscription date
		if (!ConfigHelper.isValidSubscription(getActivity())) {
			mTvSubscriptionValidUntil
					.setText(R.string.you_have_no_valid_subscription);
		} else {
			SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy",
					Locale.getDefault());
			Date validTo = new Date(config.getValidTo() * 1000L);
			String valid_until = df.format(validTo);

			int days_left = calculateSubscriptionDaysLeft(config);
			valid_until += " (" + getActivity().getString(R.string.days_left)
					+ days_left + ")";

			mTvSubscriptionValidUntil.setText(getString(
					R.string.subscription_valid_until, valid_until));
		}
	}

	/**
	 * Whole days are truncated toward zero: 2.9 days ahead gives 2, and an expiry 0.5 days past
	 * gives 0, not -1.
	 */
	public int calculateSubscriptionDaysLeft(ConfigHelper config) {
		// The product 86,400,000 fits in an int and widens to long for the division.
		long day_millis = 24 * 60 * 60 * 1000;
		int days_left = (int) (((config.getValidTo() * 1000L) - System
				.currentTimeMillis()) / day_millis);
		return days_left;
	}

	/**
	 * Starts the one-second tick while CONNECTED and cancels it in every other state, then redraws
	 * the button and status label.
	 */
	private void setConnectionViews() {
		if (mStateMachine != null) {
			State state = mStateMachine.getVpnConnectionState();
			if (Constants.DEBUG) {
				Log.d(LOG_TAG, "setConnectionViews, connection state: " + state);
			}

			if (state == IStateMachine.State.CONNECTED) {
				registerTimeAlarm();
			} else {
				unregisterTimeAlarm();
			}

			setConnectDisconnectVPNButton(state);
			setConnectionStatusLabel(state);
		}
	}

	private void unregisterTimeAlarm() {
		AlarmManager am = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);
		am.cancel(getUpdateTimePendingIntent());
	}

	private PendingIntent getUpdateTimePendingIntent() {
		return PendingIntent.getBroadcast(getActivity(),
				REQUEST_CODE_UPDATE_CONNECTED_TIME, new Intent(
						ACTION_UPDATE_CONNECTED_TIME),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void registerTimeAlarm() {
		AlarmManager am = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);

		// RTC with trigger time 0 lies in the past, so the first tick comes at once; RTC does not
		// wake a sleeping device, and newer platforms may deliver repeating alarms inexactly.
		am.setRepeating(AlarmManager.RTC, 0,
				CONNECT_TIME_UPDATE_INTERVAL_MILLIS,
				getUpdateTimePendingIntent());
	}

	/**
	 * Only IDLE, CONNECTED and CONNECTING map to a label; the switch relies on the state being one
	 * of these three.
	 */
	private void setConnectionStatusLabel(State state) {
		mTvConnectionStatus = (TextView) getView().findViewById(
				R.id.tv_vpn_status_label);
		int statusResId = 0;
		switch (state) {
		case IDLE:
			statusResId = R.string.disconnected;
			break;
		case CONNECTED:
			statusResId = R.string.connected;
			break;
		case CONNECTING:
			statusResId = R.string.connecting_label;
			break;
		}

		String status = getString(statusResId).toLowerCase();

		setConnectionStatusText(status);
	}

	private void setConnectionStatusText(String status) {
		String statusLabel = getString(R.string.vpn_connection_status_label,
				status);
		mTvConnectionStatus.setText(Html.fromHtml(statusLabel));
	}

	/**
	 * Re-enabling the button here undoes the disable done in startVpnConnect once the next state
	 * update arrives.
	 */
	private void setConnectDisconnectVPNButton(State status) {
		Button connectVPNButton = (Button) getView().findViewById(
				R.id.btn_force_connect_disconnect);
		connectVPNButton.setEnabled(true);
		connectVPNButton.setOnClickListener(this);
		switch (status) {
		case IDLE:
			connectVPNButton.setText(R.string.force_connect_label);
			break;
		case CONNECTED:
			connectVPNButton.setText(R.string.force_disconnect_label);
			break;
		case CONNECTING:
			connectVPNButton.setText(R.string.connect_cancel_label);
			break;
		}

	}

	/**
	 * Redraws connection and server views each time the fragment returns to the foreground.
	 * Receiver registration is guarded, so the call after onStart is harmless.
	 */
	@Override
	public void onResume() {
		setConnectionViews();

		setServerSpinner(ConfigHelper.getConfig(getActivity()));

		registerVPNReceiver();

		VpnShieldComponentLoader.getInstance(getActivity()).getStateMachine()
				.checkSelectedVpnProtocolCorrect();

		checkWarningViews();

		super.onResume();
	}

	private void registerVPNReceiver() {
		// onStart and onResume both call this, and the null check keeps the receiver from being
		// registered twice; onStop clears the field so the next start registers again.
		if (mVPNStateReceiver == null) {
			mVPNStateReceiver = new VPNStateReceiver();
			IntentFilter filter = new IntentFilter(ACTION_STATUS_CHANGED);
			getActivity().registerReceiver(mVPNStateReceiver, filter);
		}
	}

	@Override
	public void onBillingStateUpdated() {
		// Rebuilds the subscription and warning text only; the spinner's enabled state is left as
		// it was.
		initTextViews(ConfigHelper.getConfig(getActivity()));
	}

	/**
	 * Failed requests and calls after detach are ignored. A successful GetProfileTask rebuilds all
	 * views. For any other request class, the result string is shown in an alert titled with the
	 * error string, and the connection views are refreshed.
	 */
	@Override
	public void onRequestFinished(Boolean success, String result,
			String className, Object optional_data) {
		if (success && getActivity() != null) {
			if (className.equals(GetProfileTask.class.getName())) {
				initViews(ConfigHelper.getConfig(getActivity()));
			} else {
				DialogUtils.showAlerDialogFragment(getFragmentManager(),
						getString(R.string.error), result);
				setConnectionViews();
			}
		}

	}

	/**
	 * The checks run in order: an expired or missing subscription opens the subscription screen,
	 * missing internet shows an alert, and only then is the VPN toggled.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_force_connect_disconnect:
			if (Constants.DEBUG) {
				Log.d(LOG_TAG, "connectButton onClick");
			}
			long validToLong = ConfigHelper.getConfig(getActivity())
					.getValidTo() * 1000L;
			if (validToLong <= 0 || validToLong < System.currentTimeMillis()) {
				startActivity(new Intent("com.calrator.androidclient.activities.MainActivity.SHOW_SUBSCRIPTION"));
				return;
			}
			if (!NetworkStateReceiver
					.isInternetConnectionAvailable(getActivity()
							.getApplicationContext())) {
				DialogUtils
						.showAlerDialogFragment(
								getFragmentManager(),
								getString(R.string.error),
								getString(R.string.network_problem_please_check_your_internet_connection));
				return;
			}
			IVPNStateMachine stateMachine = VpnShieldComponentLoader
					.getInstance(getActivity()).getStateMachine();

			// Either connected or running counts as active, and the click then disconnects;
			// otherwise it starts a connection.
			if (stateMachine.isVpnConnected() || stateMachine.isVpnRunning()) {
				stateMachine
						.processUserAction(IVPNStateMachine.UserAction.DISCONNECT_VPN);
			} else {
				startVpnConnect();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Shows the connecting state and disables the button until the next setConnectionViews.
	 * VpnService.prepare returns an intent when the user has not yet allowed VPN access, and in
	 * that case the views are at once reset from the real state. The host activity then carries
	 * out the connection.
	 */
	public void startVpnConnect() {
		Button connectVPNButton = (Button) getView().findViewById(
				R.id.btn_force_connect_disconnect);
		Intent systemConfig = VpnService.prepare(getActivity().getBaseContext());
		connectVPNButton.setText(R.string.connecting_label);
		setConnectingLabel();
		connectVPNButton.setEnabled(false);
		IVpnPermissionActivity vpnActivity = ((IVpnPermissionActivity) getActivity());

		if (systemConfig != null) {
			setConnectionViews();
		}
		vpnActivity.startVpnConnect();
	}

	private void setConnectingLabel() {
		((TextView) getView().findViewById(R.id.tv_vpn_status_label))
				.setText(Html.fromHtml(getString(
						R.string.vpn_connection_status_label,
						getString(R.string.state_connecting).toLowerCase())));
	}

	/**
	 * Binds the Wi-Fi and IP views; it must run before setTextViews, which uses these fields. The
	 * external address view gets LinkMovementMethod because its text can end with a link.
	 */
	private void initWifiStateTextViews() {
		mWifiState = (TextView) getView().findViewById(R.id.tv_wifi_state);

		mVpnProtocol = (TextView) getView().findViewById(R.id.tv_vpn_protocol);
		mWifiSecurity = (TextView) getView()
				.findViewById(R.id.tv_wifi_security);

		mLocalWifiIpAddress = (TextView) getView().findViewById(
				R.id.tv_internal_wifi_ip_address);
		((TextView) getView().findViewById(
				R.id.tv_internal_wifi_ip_address_label)).setText(Html
				.fromHtml(getString(R.string.wifi_internal_ip_address_label)));

		mExternalWifiIpAddress = (TextView) getView().findViewById(
				R.id.tv_external_wifi_ip_address);

		((TextView) getView().findViewById(
				R.id.tv_external_wifi_ip_address_label)).setText(Html
				.fromHtml(getString(R.string.wifi_external_ip_address_label)));

		mExternalWifiIpAddress.setMovementMethod(LinkMovementMethod
				.getInstance());

	}

	/**
	 * Each value passes through fromHtml, because the format strings and the appended link contain
	 * markup.
	 */
	private void setTextViews() {
		mWifiState.setText(Html.fromHtml(getString(
				R.string.wifi_connection_status, SSID, connectionStatus)));

		mVpnProtocol.setText(Html.fromHtml(getString(
				R.string.vpn_protocol_label, vpnProtocol)));

		mWifiSecurity.setText(Html.fromHtml(getString(
				R.string.wifi_security_label, security)));

		mLocalWifiIpAddress.setText(Html.fromHtml(localIpAddress));

		mExternalWifiIpAddress.setText(Html.fromHtml(externalIpAddress));
	}

	private class WifiStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (Constants.DEBUG) {
				Log.d(LOG_TAG, "WifiStateReceiver onReceive action: "
						+ intent.getAction());
			}
			// Time ticks update only the label, so they do not start a full background refresh
			// every second.
			if (ACTION_UPDATE_CONNECTED_TIME.equals(intent.getAction())) {
				setConnectedTime();
			} else {
				refreshViewsAsync();
			}
		}

	}

	/**
	 * doInBackground gathers Wi-Fi and protocol data into the outer fields and keeps string
	 * resource ids. onPostExecute resolves those ids, builds the external address text on the UI
	 * thread and writes every view.
	 */
	private class RefreshTextViewsTask extends AsyncTask<Void, Void, Void> {

		private int mConnectionStatusResid;
		private int mWifiSecurityResid;
		private IVPNStateMachine stateMachine;

		@Override
		protected Void doInBackground(Void... params) {
			if (getActivity() != null) {
				stateMachine = VpnShieldComponentLoader.getInstance(
						getActivity()).getStateMachine();
				mWifiInfo.refreshWifiInfo();
				mWifiSecurityResid = mWifiInfo.getWifiSecurity() == WifiSecurity.SECURE ? R.string.secure
						: R.string.insecure;

				// Three cases: Wi-Fi disabled, enabled but not connected, and connected; only the
				// last reads the SSID, security and local address.
				if (!mWifiInfo.isWifiEnabled) {
					mConnectionStatusResid = R.string.disabled;
					resetStatusStrings();
				} else if (!mWifiInfo.isWifiConnected) {
					mConnectionStatusResid = R.string.disconnected;
					resetStatusStrings();
				} else {
					mConnectionStatusResid = R.string.connected;

					android.net.wifi.WifiInfo wifiInfo = mWifiInfo
							.getSystemWifiInfo();

					SSID = wifiInfo.getSSID();

					security = (mWifiInfo.authorization + "/" + mWifiInfo.encryption);

					try {
						// Padding spaces surround the address, matching the padded placeholder
						// text.
						localIpAddress = " "
								+ InetAddress.getByAddress(
										unpackIP(wifiInfo.getIpAddress()))
										.getHostAddress() + " ";
					} catch (UnknownHostException e) {
						localIpAddress = EMPTY_STRING;
						e.printStackTrace();
					}
				}

				if (getActivity() != null) {
					VPNShieldConfig config = VPNShieldConfig
							.getInstance(getActivity());

					ProfilesOrder currentProfile = stateMachine
							.getCurrentProfile();
					// Shows the placeholder when the state machine has no current profile.
					vpnProtocol = (currentProfile == null) ? EMPTY_STRING
							: config.currentProtocolToReadableString(currentProfile
									.getProtocol());
				}
			}
			return null;
		}

		private void resetStatusStrings() {
			SSID = "";
			security = EMPTY_STRING;
			localIpAddress = EMPTY_STRING;
			externalIpAddress = EMPTY_STRING;
			vpnProtocol = EMPTY_STRING;
		}

		@Override
		protected void onPostExecute(Void result) {

			// The fragment may have been detached while the task ran, so nothing is written then.
			if (getView() == null || getActivity() == null) {
				return;
			}

			Context context = getView().getContext();
			// Produces text such as "connected, secure"; when Wi-Fi is disabled the security part
			// is left off, giving just "disabled".
			connectionStatus = context.getString(mConnectionStatusResid)
					.toLowerCase()
					+ ((mWifiInfo.isWifiEnabled) ? ", "
							+ context.getString(mWifiSecurityResid) : "");
			if (TextUtils.isEmpty(localIpAddress)) {
				localIpAddress = " " + context.getString(R.string.unknown)
						+ " ";
			}

			// Only while CONNECTED is the stored server IP shown; in every other state the
			// placeholder is used.
			if (VpnShieldComponentLoader.getInstance(getActivity())
					.getStateMachine().getVpnConnectionState() == State.CONNECTED) {
				externalIpAddress = ConfigHelper
						.readConnectedServerIp(context);
			} else {
				externalIpAddress = EMPTY_STRING;
			}

			if (stateMachine.getVpnConnectionState() == State.CONNECTED) {

				if (TextUtils.isEmpty(externalIpAddress)) {

					// With no stored IP, only the country of the selected spinner row is shown;
					// this needs setServerSpinner to have bound the spinner.
					externalIpAddress += "(" + ((RowItem) spServerSelect.getSelectedItem()).getCountry()
							+ ") ";
				} else {
					try {
						// The country comes from IPDetector's lookup; if resolving or the lookup
						// fails, the address is shown without a country.
						InetAddress ip = InetAddress
								.getByName(externalIpAddress);
						externalIpAddress += " ("
								+ IPDetector.getInstance(context).getDisplayCountry(
										ip) + ") ";
					} catch (IOException | GeoIp2Exception e) {
						e.printStackTrace();
					}

				}
				// Appends the check-IP link text, which the view's LinkMovementMethod makes
				// tappable.
				externalIpAddress += context.getString(R.string.check_ip_link,
						"http://ip-lookup.net");
			} else {
				externalIpAddress = EMPTY_STRING;
			}

			setTextViews();

		}

	}

	/**
	 * The lowest byte becomes the first octet: 0x0101A8C0 gives C0, A8, 01, 01, that is
	 * 192.168.1.1.
	 */
	private byte[] unpackIP(int ip) {
		byte[] ipBuffer = new byte[4];
		ipBuffer[0] = (byte) (ip & 0xFF);
		ipBuffer[1] = (byte) (ip >>> 8 & 0xFF);
		ipBuffer[2] = (byte) (ip >>> 16 & 0xFF);
		ipBuffer[3] = (byte) (ip >>> 24 & 0xFF);
		return ipBuffer;
	}

	private void refreshViewsAsync() {
		if (mViewsRefreshTask != null) {
			// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so only the newest
			// task writes the views.
			mViewsRefreshTask.cancel(true);
		}
		mViewsRefreshTask = new RefreshTextViewsTask().execute();
	}

	private class VPNStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constants.DEBUG) {
				Log.d(LOG_TAG, "VPNStateReceiver onReceive action: "
						+ intent.getAction());
			}
			// Only redraws when the view exists, since broadcasts can arrive after the view is
			// destroyed.
			if (ACTION_STATUS_CHANGED.equals(intent.getAction())
					&& getView() != null) {
				setConnectionViews();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Elapsed seconds run from the stored connect time; for example, 3,725 seconds shows
	 * "connected (01:02:05)".
	 */
	private void setConnectedTime() {
		if (mStateMachine != null
				&& mStateMachine.getVpnConnectionState() == State.CONNECTED) {
			long vpnConnectTime = ConfigHelper.readVpnConnectedTime(getActivity());
			long diff = (System.currentTimeMillis() - vpnConnectTime) / 1000;
			String timeStr = getTimeString(diff);

			setConnectionStatusText(getString(R.string.connected).toLowerCase()
					+ " (" + timeStr + ")");
		}
	}

	/**
	 * Hours are omitted when zero, so 125 seconds gives "02:05"; hours do not wrap at 24, so
	 * 90,000 seconds gives "25:00:00".
	 */
	private String getTimeString(long sec) {

		long hours = sec / 3600;
		String h = (hours > 0) ? String.format("%02d:", hours) : "";
		return h + String.format("%02d:%02d", (sec % 3600) / 60, (sec % 60));
	}

	/**
	 * Throws at once if the host lacks IBillingCallbacks. mStateMachine must be set before
	 * checkExternalIp and the receivers, which read it. The first refresh runs last, after
	 * everything is registered.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() != null) {
			if (!(getActivity() instanceof IBillingCallbacks)) {
				throw new RuntimeException(
						"Holding activity must implement IBillingCallbacks interface");
			}

			mStateMachine = VpnShieldComponentLoader.getInstance(getActivity())
					.getStateMachine();

			checkExternalIp();
			registerWifiReceiver();
			registerVPNReceiver();
			registerSubscriptionReceiver();
			VpnShieldComponentLoader.getInstance(getActivity()).getDaoSession()
					.getMessageDao().addObserver(mMessagesObserver);

			((IBillingCallbacks) getActivity()).addBillingStateListener(this);

			refreshViewsAsync();
		}
	}

	/**
	 * Unregisters everything onStart registered and cancels the tick alarm. mStateMachine is
	 * cleared so late callbacks skip the work that needs it. mProfileReceiver stays in place
	 * because it is reused on the next start.
	 */
	@Override
	public void onStop() {
		super.onStop();

		if (getActivity() != null) {
			mStateMachine = null;

			getActivity().unregisterReceiver(mVPNStateReceiver);
			mVPNStateReceiver = null;

			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
			getActivity().unregisterReceiver(mProfileReceiver);
			unregisterTimeAlarm();
			VpnShieldComponentLoader.getInstance(getActivity()).getDaoSession()
					.getMessageDao().deleteObserver(mMessagesObserver);

			((IBillingCallbacks) getActivity())
					.removeBillingStateListener(this);
		}
	}

}
