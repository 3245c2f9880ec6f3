/*
 * Main screen with a switch that starts or stops the VPN, plus subscription status, chosen server,
 * external IP and location, protocol summary and signed-in email. Views are found in onCreate and
 * most helpers null-check them. VPN state comes from the server listener returned by
 * getDependencies(), which can be null before the VPN side is ready; the connection then counts as
 * DISCONNECTED. Bus events drive the redraws: state changes pass through handleReconnect,
 * handleNetworkDrop and updateUi, while IP, server, subscription and settings events call the
 * matching refresh helper. Sticky events are removed once handled, so each is acted on once.
 */
package com.calrator.androidclient.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.calrator.androidclient.activities.welcome.WelcomeActivity;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.ipdata.IpDataResponse;
import com.calrator.androidclient.services.VpnServersListManagerService;
import com.calrator.androidclient.services.ip_data.IpDataHolder;
import com.calrator.androidclient.services.ip_data.IpDataManagerService;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.view.ProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.UserType;
import unnamed.DateFormats;
import unnamed.DefaultCountry;
import unnamed.DialogUtils;
import unnamed.EventBus2;
import unnamed.Ids;
import unnamed.IpDataLoadedEvent;
import unnamed.IpDataLoadingEvent;
import unnamed.IpDataStore;
import unnamed.Layouts;
import unnamed.Logger2;
import unnamed.Menus;
import unnamed.NetworkUtils;
import unnamed.OptionsDialog;
import unnamed.Originator;
import unnamed.PurchaseListener;
import unnamed.Request;
import unnamed.RequestType;
import unnamed.ServerItem;
import unnamed.ServerListener;
import unnamed.ServersPickerEvent;
import unnamed.ServersUpdatedEvent;
import unnamed.SettingsLoadedEvent;
import unnamed.ShowSubscriptionDialogEvent;
import unnamed.StateChangeEvent;
import unnamed.Strings;
import unnamed.Subscribe;
import unnamed.SubscriptionCheckedEvent;
import unnamed.SubscriptionDialogs;
import unnamed.SupportTicketCallback;
import unnamed.SwitchUtils;
import unnamed.UsageChangedEvent;
import unnamed.UserInfoUpdatedEvent;
import unnamed.VpnEvent;
import unnamed.VpnEventHandler;
import unnamed.VpnPrefs;
import unnamed.VpnServer2;
import unnamed.VpnState;

public class ConnectionActivity extends SignInRequiredActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, OptionsDialog.OnOptionSelectedListener {
	/**
	 * This field and the three below are not assigned in this class; onCreate calls inject(this)
	 * before any of them is used.
	 */
	VpnEventHandler vpnEventHandler;

	AppSettings.LoginPrefs session;

	SubscriptionDialogs subscriptionDialogs;

	IpDataStore ipDataStore;

	PurchaseListener serversStore;

	private TextView statusView;
	private TextView serverNameView;
	private TextView ipView;
	private TextView locationView;
	private TextView usageView;
	private TextView emailView;

	private SwitchCompat connectSwitch;
	private ProgressBar connectingProgress;
	private ProgressBar loadingProgress;

	private CardView ipCard;

	/**
	 * Puts back the same " -- " placeholder that refreshIpInfo uses when no data can be shown.
	 */
	private void resetIpInfo() {
		if (ipView != null) {
			ipView.setText(" -- ");
		}

		if (locationView != null) {
			locationView.setText(" -- ");
		}
	}

	/**
	 * Acts only when the subscription is not valid: if the VPN is neither down nor going down and
	 * a listener exists, it submits a user DISCONNECT and unchecks the switch. With a valid
	 * subscription it does nothing. Called from onResume and after a successful subscription
	 * check.
	 */
	private void disconnectFromUi() {
		VpnState vpnState = getConnectionState();
		if (!VpnPrefs.isSubscriptionValid(getApplicationContext())) {
			if (vpnState == VpnState.DISCONNECTED || vpnState == VpnState.DISCONNECTING) {
				return;
			}

			Logger2.info(getClass(), "Disconnect user used UI");
			ServerListener serverListener = getDependencies();
			if (serverListener != null) {
				serverListener.getController().submit(new Request(RequestType.DISCONNECT, new Originator.User()));
				setSwitchChecked(false);
			}
		}
	}
	
	/**
	 * With no listener yet the state is taken as DISCONNECTED.
	 */
	private VpnState getConnectionState() {
		ServerListener serverListener = getDependencies();
		return (serverListener == null) ? VpnState.DISCONNECTED : serverListener.getStatus().getState();
	}

	/**
	 * Decides from the VPN state, not from the switch: CONNECTED, CONNECTING and WAITING_NETWORK
	 * submit a user DISCONNECT; DISCONNECTED connects only with a valid subscription and a
	 * network, otherwise shows the no-network dialog or opens the subscription screen;
	 * DISCONNECTING only redraws, which unchecks the switch again. With no listener, purchaseState
	 * is set to waiting and the screen is drawn as disconnected.
	 */
	private void toggleConnection() {
		ServerListener serverListener = getDependencies();
		if (serverListener == null) {
			purchaseState.setWaiting(true);
			updateUi(VpnState.DISCONNECTED, null);
		} else {
			VpnState vpnState = serverListener.getStatus().getState();
			SupportTicketCallback vpnClientController = serverListener.getController();
			switch (vpnState) {
				case CONNECTED:
				case CONNECTING:
				case WAITING_NETWORK:
					vpnClientController.submit(new Request(RequestType.DISCONNECT, new Originator.User()));
					setSwitchChecked(false);
					break;
				case DISCONNECTED:
				    if (VpnPrefs.isSubscriptionValid(getApplicationContext())) {
				        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				            DialogUtils.showNoNetworkDialog(getApplicationContext(), getSupportFragmentManager());
				            // Redrawing as DISCONNECTED unchecks the switch the user has just
				            // turned on.
				            updateUi(vpnState, null);
				            return;
                        }
                        connectVpn();
				    } else {
				        startActivity(new Intent(this, SubscriptionActivity.class));
				        setSwitchChecked(false);
                    }
					break;
				case DISCONNECTING:
					updateUi(vpnState, vpnState);
					break;
				default:
					break;
			}
		}
	}

	private void handleNetworkDrop(StateChangeEvent event, Originator.Service lastService, VpnEvent reason) {
		VpnState state = event.getState();
		// Because && binds tighter than ||, this returns when the state is neither DISCONNECTING
		// nor DISCONNECTED, or whenever the profile ended, whatever the state.
		if ((state != VpnState.DISCONNECTING) &&
		    (state != VpnState.DISCONNECTED) ||
		    (reason == VpnEvent.VPN_PROFILE_ENDED)) {
			return; //nothing interesting happened
		}

		// Only a NETWORK service as the last originator together with a DROP error gets past here
		// to the redraw.
		if (lastService == null || (!lastService.getType().equals(Originator.Service.ServiceType.NETWORK)) ||
		    !reason.equals(VpnEvent.DROP)) {
			return; // we are here just for network drops. other reasons are ignored here
		}

		updateUi(event.getState(), event.getPreviousState());
	}

	/**
	 * Called with the transition's own User originator as lastUser and the previous one as reason,
	 * so it acts only for user-started transitions. It redraws at once unless the state is
	 * DISCONNECTING or DISCONNECTED with a RECONNECT or NORMAL user and an error other than
	 * VPN_PROFILE_ENDED. In that case it redraws only if the previous originator was a NORMAL
	 * user, or if this one is NORMAL and the error is DROP. Example: a RECONNECT reaching
	 * DISCONNECTING with no previous user draws nothing here.
	 */
	private void handleReconnect(StateChangeEvent event, Originator.User lastUser, Originator.User reason, VpnEvent reason1) {
		if (lastUser != null) {
			VpnState state = event.getState();
			Originator.User.UserType type = lastUser.getType();
			if ((state != VpnState.DISCONNECTING) && (state != VpnState.DISCONNECTED) || reason1 == VpnEvent.VPN_PROFILE_ENDED ||
			    !(type.equals(Originator.User.UserType.RECONNECT) ||
			    type.equals(Originator.User.UserType.NORMAL))) {
				updateUi(event.getState(), event.getPreviousState());
			} else {
				if (reason != null && reason.getType().equals(Originator.User.UserType.NORMAL)) {
					updateUi(event.getState(), event.getPreviousState());
				}

				if (lastUser.getType().equals(Originator.User.UserType.NORMAL) && reason1 == VpnEvent.DROP) {
					updateUi(event.getState(), event.getPreviousState());
				}
			}
		}
	}

	private void bindSupportButton() {
		View button = findViewById(Ids.SUPPORT_BUTTON);
		button.setOnClickListener(this);
	}

	private void openSubscription() {
		Intent intent = new Intent(getApplicationContext(), SubscriptionActivity.class);
		startActivity(intent);
	}

	private void setLoadingVisible(boolean isVisible) {
		if (loadingProgress == null) {
			return;
		}
		if (isVisible) {
			loadingProgress.setVisibility(View.VISIBLE);
		} else {
			loadingProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Only VISIBLE shows the spinner; any other value, INVISIBLE included, hides it with GONE.
	 */
	private void setConnectingVisible(int visibility) {
		if (connectSwitch == null || connectingProgress == null) {
			return;
		}

		if (visibility == View.VISIBLE) {
			connectingProgress.setVisibility(View.VISIBLE);
		} else {
			connectingProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes this activity, the switch's change listener, to setCheckedSilently; a plain
	 * setChecked would call onCheckedChanged and so toggleConnection again.
	 */
	private void setSwitchChecked(boolean isActive) {
		if (connectSwitch != null) {
			SwitchUtils.setCheckedSilently(connectSwitch, isActive, this);
		}
	}

	/**
	 * The status label is the switch's own text, so nothing is set until the switch exists.
	 */
	private void setStatusText(int status) {
		if (connectSwitch != null) {
			String statusText = getString(status);
			connectSwitch.setText(statusText);
		}
	}

	/**
	 * The same state is passed twice, so neither IP-reset transition in updateUi can fire from
	 * here.
	 */
	private void refreshState() {
		ServerListener serverListener = getDependencies();
		if (serverListener != null) {
			VpnState vpnState = serverListener.getStatus().getState();
			updateUi(vpnState, vpnState);
		}
	}

	/**
	 * CONNECTING and WAITING_NETWORK draw checked with the spinner; DISCONNECTING draws unchecked
	 * with the spinner. IP info is blanked only on a CONNECTING to CONNECTED or CONNECTED to
	 * DISCONNECTED move, so the address from before the change is not left on screen.
	 */
	private void updateUi(VpnState vpnState, VpnState lastVpnState) {
		int statusString = 0;
		int progressBarVisibility = View.GONE;
		boolean isChecked = false;

		switch (vpnState) {
			case CONNECTED:
				isChecked = true;
				statusString = Strings.STATUS_CONNECTED;
				if (lastVpnState == VpnState.CONNECTING) {
					resetIpInfo();
				}
				break;
			case CONNECTING:
			case WAITING_NETWORK:
				isChecked = true;
				progressBarVisibility = View.VISIBLE;
				statusString = Strings.STATUS_CONNECTING;
				break;
			case DISCONNECTED:
				statusString = Strings.STATUS_DISCONNECTED;
				if (lastVpnState == VpnState.CONNECTED) {
					resetIpInfo();
				}
				break;
			case DISCONNECTING:
				progressBarVisibility = View.VISIBLE;
				statusString = Strings.STATUS_DISCONNECTING;
				break;
		}

		setStatusText(statusString);
		setConnectingVisible(progressBarVisibility);
		setSwitchChecked(isChecked);
	}

	/**
	 * The flags make this screen the only activity in a new task, so it can be started from a
	 * non-activity context.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, ConnectionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	private void refreshIpInfo() {
		VpnState vpnState = getConnectionState();
		boolean connected = vpnState == VpnState.CONNECTED;

		final IpDataHolder instance = IpDataHolder.getInstance();
		final BaseResponse response = instance.getIpDataResponse();

		// While disconnected, any successful result with data is shown.
		boolean hasIpData = (response != null) && response.isSuccess() && (response.getResult() != null);
		// while connected, the IP data is shown only if it belongs to a VPN server
		final boolean showIpData = hasIpData && connected ? ((IpDataResponse.Result)response.getResult()).getExternalIsVpnServer() : hasIpData;
		String ip = " -- ";
		String location = " -- ";

		if (showIpData) {
			ip = ((IpDataResponse.Result) response.getResult()).getExternalIp();
			final String city = ((IpDataResponse.Result) response.getResult()).getExternalCity();
			final String country = ((IpDataResponse.Result) response.getResult()).getExternalCountry();
			Logger2.debug(getClass(), "city: " + city + " " + country);
			// Example: city "Paris" and country "France" give "Paris, France"; an empty city gives
			// "France"; both empty keep " -- " while the IP is still shown.
			if (!TextUtils.isEmpty(city) || !TextUtils.isEmpty(country)) {
				boolean hasSeparator = !TextUtils.isEmpty(city) && !TextUtils.isEmpty(country);
				location = (TextUtils.isEmpty(city) ? "" : city) + (hasSeparator ? ", " : "") + (TextUtils.isEmpty(country) ? "" : country);
			}
		}

		if (ipView != null) {
			ipView.setText(ip);
		}

		if (locationView != null) {
			locationView.setText(location);
		}
	}

    private void refreshEmail() {
        // Shown only for REGULAR users with a non-empty web login; otherwise the view keeps its
        // old text and is not cleared.
        if (emailView != null && !TextUtils.isEmpty(session.getWebLogin()) && session.getUserType() == UserType.REGULAR) {
            emailView.setText(session.getWebLogin());
        }
    }

    private void refreshVpnCard() {
	    // The card is looked up once and then kept in the field.
	    if (ipCard == null) {
	        ipCard = (CardView)findViewById(Ids.IP_CARD);
        }
	    // The IP card is shown only while isStatusEnabled() is true.
	    int visibility = appSettings.isStatusEnabled() ? View.VISIBLE : View.GONE;
	    ipCard.setVisibility(visibility);
    }

    private void refreshServers() {
        // With no stored servers, the list service is started and nothing is drawn; a later
        // ServersUpdatedEvent with an update calls this method again.
        List<VpnServer2> serversList = VpnPrefs.getVpnServers(this);
        if (serversList.isEmpty()) {
            VpnServersListManagerService.start(this);
            return;
        }
        List<ServerItem> tempList = new ArrayList<>();
        for (VpnServer2 server : serversList) {
            tempList.add(new ServerItem(getApplicationContext(), server));
        }
        VpnServer2 currentServer = VpnPrefs.getCurrentVpnServer(this);
        // The name is shown only if the current server matches an entry through indexOf, which
        // compares ServerItem objects with equals; with no match the view keeps its old text.
        if (currentServer != null && tempList.indexOf(new ServerItem(getApplicationContext(), currentServer)) >= 0) {

            if (serverNameView != null) {
                serverNameView.setText(DefaultCountry.getServerDisplayName(this, currentServer));
            }
        }
    }

	private void refreshUsage() {
		if (usageView == null) {
			return;
		}
		ServerListener serverListener = getDependencies();
		String usage = null;
		final VpnState connectionState = getConnectionState();
		// Shows the chosen protocol's summary. The settings keep no summary per server, so the
		// connected branch shows the same one.
		if (connectionState == VpnState.DISCONNECTED || serverListener == null) {
			usage = appSettings.getProtocolSummary();
		} else {
			usage = appSettings.getProtocolSummary();
		}
		usageView.setText(usage);
	}

	/**
	 * Saves the chosen index, then, if the VPN side is ready, filters the server list to the
	 * protocols the settings now return, and redraws the summary.
	 */
	@Override
	public void onOptionSelected(OptionsDialog dialog, OptionsDialog.Option model, int position) {
		 appSettings.setProtocolIndex(position);
		 final ServerListener serverListener = getDependencies();
		 if (serverListener != null) {
			 final Set usage = appSettings.getProtocols();
			 serverListener.getVpnServerList().setFilter(usage);
		 }
		 refreshUsage();
	}

	/**
	 * Clears the waiting flag that toggleConnection sets when it has no listener, and restarts the
	 * IP and server-list services.
	 */
	@Override
	public void onVpnReady() {
		appConfig.fetchProfile();
		startService(new Intent(this, IpDataManagerService.class));
		purchaseState.setWaiting(false);
		VpnServersListManagerService.start(this);
		// The network monitor follows the protection settings, which a valid subscription unlocks.
		if (VpnPrefs.isSubscriptionValid(this)) {
			preferencesHelper.refresh();
		}
		refreshVpnCard();
	}

	/**
	 * Not valid gives the not-set-up text; valid but expired gives the expired text; otherwise the
	 * valid-to time in milliseconds is formatted with the locale's date pattern into the
	 * valid-until string.
	 */
	public void updateStatusText() {
	    String statusText;

	    if (!VpnPrefs.isSubscriptionValid(this)) {
            statusText = getString(Strings.VPN_NOT_SET_UP);
        } else {
	        if (VpnPrefs.isSubscriptionExpired(getApplicationContext())) {
                statusText = getString(Strings.SUBSCRIPTION_EXPIRED);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(DateFormats.getDatePattern(this), Locale.getDefault());
                String dateString = sdf.format(new Date(VpnPrefs.getSubscriptionValidTo(this)));
                statusText = String.format(getString(Strings.SUBSCRIPTION_VALID_UNTIL), dateString);
            }
        }

        if (statusView != null) {
            statusView.setText(statusText);
        }
    }

	public void refreshAll() {
        appConfig.fetchProfile();
        refreshVpnCard();
	    refreshUsage();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any change of the connect switch calls toggleConnection, which reads the VPN state
		// rather than isChecked.
		if (buttonView.getId() == Ids.CONNECT_SWITCH) {
			toggleConnection();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == Ids.ACCOUNT_BUTTON) {
			Logger2.debug(getClass(), "Session token VPNSHIELD present: " + (session.getSessionToken() != null));
			// Anonymous users are sent to registration on the welcome screen, everyone else to the
			// account screen.
			if (session.getUserType() == UserType.ANONYMOUS) {
                startActivity(WelcomeActivity.createIntent(this, WelcomeActivity.WelcomeTab.REGISTRATION, true));
            } else {
                Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
                startActivity(intent);
            }
		} else if (view.getId() == Ids.SUBSCRIPTION_BUTTON) {
			openSubscription();
		} else if (view.getId() == Ids.SERVERS_BUTTON) {
		    List<VpnServer2> list = VpnPrefs.getVpnServers(this);
			// With no stored servers the button only starts the list download and opens nothing.
			if (list.isEmpty()) {
			    VpnServersListManagerService.start(this);
            } else {
                Intent intent = new Intent(getApplicationContext(), ServersActivity.class);
                startActivity(intent);
            }
		} else if (view.getId() == Ids.SUPPORT_BUTTON) {
			DialogUtils.showSupportDialog(getApplicationContext(), getSupportFragmentManager(), appSettings);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// inject must come before the refresh calls below, which read session and the other
		// injected fields.
		getApp().getActivityComponent().inject(this);

		setContentView(Layouts.CONNECTION_ACTIVITY);

		initVpnConnection(savedInstanceState);
		
		Toolbar mToolbar = (Toolbar) findViewById(Ids.CONNECTION_TOOLBAR);
		setSupportActionBar(mToolbar);

		View button = findViewById(Ids.ACCOUNT_BUTTON);
		button.setOnClickListener(this);
		button = findViewById(Ids.SUBSCRIPTION_BUTTON);
		button.setOnClickListener(this);
        button = findViewById(Ids.SERVERS_BUTTON);
		button.setOnClickListener(this);
		bindSupportButton();

		connectSwitch = (SwitchCompat)findViewById(Ids.CONNECT_SWITCH);
		// The listener is attached before refreshState draws, which is why code-made changes go
		// through setSwitchChecked.
		connectSwitch.setOnCheckedChangeListener(this);

		emailView = (TextView) findViewById(Ids.EMAIL_VIEW);
		statusView = (TextView) findViewById(Ids.STATUS_VIEW);
		serverNameView = (TextView) findViewById(Ids.SERVER_NAME_VIEW);
		ipView = (TextView) findViewById(Ids.IP_VIEW);
		locationView = (TextView) findViewById(Ids.LOCATION_VIEW);
		usageView = (TextView)findViewById(Ids.USAGE_VIEW);
		connectingProgress = (ProgressBar) findViewById(Ids.CONNECTING_PROGRESS);
		loadingProgress = (ProgressBar) findViewById(Ids.LOADING_PROGRESS);

        refreshState();
        refreshEmail();

		startService(new Intent(this, IpDataManagerService.class));

		appConfig.fetchProfile();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(Menus.CONNECTION_MENU, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The IP service is stopped unless the activity is being recreated for a configuration
		// change; the new instance's onCreate starts it again.
		if (!isChangingConfigurations()) {
			stopService(new Intent(this, IpDataManagerService.class));
		}
	}

	@SuppressWarnings("UnusedDeclaration")
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(SettingsLoadedEvent event) {
		// Sticky, so it is removed at once; the progress dialog is dismissed on success and
		// failure alike, and on failure the error dialog's button opens feedback.
		EventBus2.getDefault().removeStickyEvent(event);

		DialogUtils.dismissProgress(getSupportFragmentManager());
		if (event.isSuccess()) {
			appConfig.fetchProfile();
			refreshVpnCard();
			refreshUsage();
		} else {
			DialogUtils.showErrorDialog(getSupportFragmentManager(), event.getMessage(this), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FeedbackActivity.startFeedbackActivity(ConnectionActivity.this);
				}
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == Ids.HELP_ITEM) {
			Intent intent = new Intent(getApplicationContext(), HelpSupportActivity.class);
			startActivity(intent);
			return true;
		}
		if (itemId == Ids.SETTINGS_ITEM) {
			SettingsActivity.startSettings(getApplicationContext());
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The status text and disconnectFromUi run before the redraws, so with an invalid
		// subscription the disconnect is requested before the state is drawn.
		updateStatusText();
		disconnectFromUi();

        if (!DefaultCountry.isDeviceSupported()) {
            DialogUtils.showBlackberryErrorDialog(getApplicationContext(), getSupportFragmentManager());
		}

        bindSupportButton();

        refreshServers();
        refreshIpInfo();
		refreshState();
		ServerListener serverListener = getDependencies();
		if (serverListener != null) {
			VpnState state = serverListener.getStatus().getState();
			updateUi(state, state);
		}

		refreshAll();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Each handled action is overwritten with ACTION_VIEW, so a later onStart with the same
		// intent skips it; a null action matches neither string.
		if (getIntent() != null) {
		    if ("com.calrator.ACTION_START_FEEDBACK".equalsIgnoreCase(getIntent().getAction())) {
		        Intent intent = new Intent(getApplicationContext(), FeedbackActivity.class);
		        startActivity(intent);
		        getIntent().setAction(Intent.ACTION_VIEW);
            }
            if ("com.calrator.ACTION_CHECK_SUBSCRIPTION".equalsIgnoreCase(getIntent().getAction())) {
		        Logger2.debug(getClass(), "action is check auto subscription");
		        openSubscription();
		        // Replaced like the feedback action, so returning here does not reopen the screen.
		        getIntent().setAction(Intent.ACTION_VIEW);
            }
        }

		// The server-list refresh is requested on every start, whatever the intent held.
		VpnServersListManagerService.start(this);
	}

	@Override
    protected boolean shouldConnectVpn() {
	    return true;
    }

	/**
	 * The screen has no pull-to-refresh layout; a refresh request redraws its data.
	 */
	@Override
	public void onRefresh() {
		refreshAll();
	}

	@SuppressWarnings("UnusedDeclaration")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserInfoUpdatedEvent event) {
        refreshEmail();
        updateStatusText();
    }

	@SuppressWarnings("UnusedDeclaration")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SubscriptionCheckedEvent event) {
	    // After a failed check only the progress dialog is hidden.
	    if (event.isSuccess()) {
	        updateStatusText();
	        bindSupportButton();
	        refreshServers();
	        refreshState();
	        disconnectFromUi();
        }
		hideProgressDialog();
	}

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServersUpdatedEvent event) {
        if (event.isUpdated()) {
            refreshServers();
            refreshState();
        }
        hideProgressDialog();
    }

    @SuppressWarnings("UnusedDeclaration")
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(IpDataLoadedEvent event) {
        refreshIpInfo();
        setLoadingVisible(false);
		EventBus2.getDefault().removeStickyEvent(event);
        hideProgressDialog();
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(IpDataLoadingEvent event) {
        setLoadingVisible(true);
        EventBus2.getDefault().removeStickyEvent(event);
    }

	@SuppressWarnings("UnusedDeclaration")
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(ShowSubscriptionDialogEvent event) {
		subscriptionDialogs.show(getSupportFragmentManager());
		EventBus2.getDefault().removeStickyEvent(event);
	}

	@SuppressWarnings("UnusedDeclaration")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StateChangeEvent event) {
		// The originator and the last originator are each narrowed to User or Service and are null
		// when they are of the other type.
		Originator.User userReason = (event.getTransition().getOriginator() instanceof Originator.User) ?
				(Originator.User)event.getTransition().getOriginator() :
				null;

		Originator.User lastUserReason = (event.getTransition().getLastOriginator() instanceof Originator.User) ?
				(Originator.User)event.getTransition().getLastOriginator() :
				null;

		Originator.Service lastNetworkReason = (event.getTransition().getLastOriginator() instanceof Originator.Service) ?
				(Originator.Service)event.getTransition().getLastOriginator() :
				null;

		VpnEvent reason = event.getTransition().getError();

		if (event.getState() == VpnState.DISCONNECTED) {
			if (reason == VpnEvent.TUN_SETUP_ERROR) {
				DialogUtils.showVpnSetupErrorDialog(getApplicationContext(), getSupportFragmentManager());
			}
		}

		handleReconnect(event, userReason, lastUserReason, reason);
		handleNetworkDrop(event, lastNetworkReason, reason);
		// a session the service started (a network change, a reconnect) is shown as it goes
		if (event.getTransition().getOriginator() instanceof Originator.Service) {
			updateUi(event.getState(), event.getPreviousState());
		}

		refreshUsage();

		// The event handler runs last, after every redraw above.
		vpnEventHandler.handle(event, getSupportFragmentManager());
	}

	@SuppressWarnings("UnusedDeclaration")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UsageChangedEvent event) {
		refreshUsage();
	}

	@SuppressWarnings("UnusedDeclaration")
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(ServersPickerEvent event) {
	    EventBus2.getDefault().removeStickyEvent(event);
	    // A null or empty code is logged and ignored; otherwise it is saved as the current server
	    // and the server name is redrawn.
	    if (event.getCountryCode() == null || TextUtils.isEmpty(event.getCountryCode())) {
	        Logger2.error(getClass(), "ServersPickerEvent null or empty");
        } else {
	        Logger2.info(getClass(), "ServersPickerEvent countryCode: " + event.getCountryCode());
	        VpnPrefs.saveCurrentVpnServer(this, event.getCountryCode());
	        refreshServers();
        }
    }
}
