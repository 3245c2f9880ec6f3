/*
 * Base application class that builds the dependency graphs, wires the shared event bus into them
 * and reacts to app-wide VPN events. onCreate must run initComponents before it registers on the
 * bus or calls onAppStart, because the subscribers and onAppStart read appComponent, settings and
 * vpnComponent. onAppStart runs in one process only; it gives the server provider the bus,
 * registers a VPN event listener, clears the first-start flag and sets up file logging. The
 * subscribers push server-list updates to the VPN stack, show a notification on unexpected
 * disconnects, record every state change, and on a successful logout clear data and restart at the
 * welcome screen a subclass supplies.
 */
package com.calrator.androidclient;

import android.content.Intent;
import android.util.Log;

import com.calrator.androidclient.firebase.FirebaseVpnServerProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityModule;
import unnamed.CoreApplication;
import unnamed.AppComponent;
import unnamed.AppComponent3;
import unnamed.AppInitializer;
import unnamed.ConsoleLogger;
import unnamed.ContextModule;
import unnamed.DaggerVpnComponent;
import unnamed.DefaultCountry;
import unnamed.EventBus2;
import unnamed.EventBusModule;
import unnamed.FileLogger;
import unnamed.FileSizeRotationPolicy;
import unnamed.FixedFileNameProvider;
import unnamed.LogConfig;
import unnamed.LogFiles;
import unnamed.LogInitializer;
import unnamed.Logger2;
import unnamed.Logger3;
import unnamed.LoggerAdapter;
import unnamed.LogoutEvent;
import unnamed.PatternFormatter;
import unnamed.ServerListener;
import unnamed.ServersUpdatedEvent;
import unnamed.StateChangeEvent;
import unnamed.Subscribe;
import unnamed.VpnComponent;
import unnamed.VpnEvent;
import unnamed.VpnEventListener;
import unnamed.VpnModule;
import unnamed.VpnPrefs;
import unnamed.VpnServer2;
import unnamed.VpnSettings;
import unnamed.VpnState;

public abstract class BaseApplication extends CoreApplication {
	/**
	 * Built in initComponents from context, event-bus and VPN modules; it is null until onCreate
	 * has run that method.
	 */
	protected VpnComponent vpnComponent;

	@Override
	public VpnComponent getVpnComponent() {
		return vpnComponent;
	}

	@Override
	protected void onAppStart() {
		super.onAppStart();

		// The provider singleton gets the same bus instance this class and its listener register
		// on.
		FirebaseVpnServerProvider.INSTANCE.setEventBus(getEventBus());
		vpnEventListener = new VpnEventListener(this);
		getEventBus().register(vpnEventListener);

		// Runs on every start of this process, so the first-start flag is false from the first
		// launch onward.
		getAppComponent().resourceHelper().setFirstStart(false);
		AppInitializer.from(this).start();
		setupLogging();
	}

	/**
	 * Sends Logger2 through a LoggerAdapter and writes VERBOSE and higher to one fixed-name file
	 * in the app's log directory, rotated at 102400 bytes (100 KiB). Each line holds month/day,
	 * time to milliseconds, level/tag and the message.
	 */
	private void setupLogging() {
		// the VPN service process does not configure file logging
		if (!DefaultCountry.getProcessName(this).endsWith(":vpn")) {
			List loggers = new ArrayList<>();
			loggers.add(new LoggerAdapter());
			Logger2.setLoggers(loggers);
			LogConfig config = new LogConfig.Builder().setPriority(Log.VERBOSE).build();
			File fileTemp = LogFiles.getLogFile(this);
			File dir = LogFiles.getLogDir(this);
			new ConsoleLogger();
			Logger3 logger3 = new FileLogger.Builder(dir.getAbsolutePath())
			                    .setFileNameProvider(new FixedFileNameProvider(fileTemp.getName()))
			                    .setRotationPolicy(new FileSizeRotationPolicy(102400L))
			                    .setFormatter(new PatternFormatter("{d MM/dd HH:mm:ss.SSS} {l}/{t}: {m}"))
			                    .build();
			// LogInitializer takes an array, so the single file logger is put in a list and
			// converted.
			List<Logger3> file = new ArrayList<>();
			file.add(logger3);
			LogInitializer.init(config, file.toArray(new Logger3[file.size()]));
			Logger2.debug(getClass(), "Logs configured, file to save: " + fileTemp.getAbsolutePath());
		}
	}

	/**
	 * Taken from appComponent in initComponents; getSettings, getComponent and
	 * getActivityComponent all return this same object.
	 */
	protected VpnSettings settings;
	
	protected AppComponent3 appComponent;

	public AppComponent3 getAppComponent() {
		return appComponent;
	}

	public VpnSettings getSettings() {
		return settings;
	}

	/**
	 * The activity component, under the names the screens use; the same object as getSettings().
	 */
	public VpnSettings getComponent() {
		return settings;
	}

	public VpnSettings getActivityComponent() {
		return settings;
	}

	private VpnEventListener vpnEventListener;
	
	@Override
	public void onCreate() {
		// initComponents comes first because registering this object and onAppStart both use the
		// components; appStarter().start() runs in every process.
		super.onCreate();

		initComponents();
		
		getEventBus().register(this);

		// Only the process named exactly "com.calrator" runs onAppStart. Other processes skip
		// the event listener, the first-start reset and file logging.
		if (DefaultCountry.getProcessName(this).equals("com.calrator")) {
			onAppStart();
		}

		appComponent.appStarter().start();
	}

	/**
	 * The app graph is built first because settings come from it; the VPN graph's event-bus module
	 * then gets the same bus as the application.
	 */
	private void initComponents() {
		appComponent = AppComponent.builder()
				.activityModule(new ActivityModule(this))
				.build();

		settings = appComponent.settings();

		vpnComponent = DaggerVpnComponent.builder()
				.contextModule(new ContextModule(this))
				.eventBusModule(new EventBusModule(getEventBus(), this))
				.vpnModule(new VpnModule(this))
				.build();
	}

	/**
	 * Runs on a background thread. Nothing happens when the event reports no update, when no
	 * current server is stored, or when the VPN component has no server listener yet; otherwise
	 * the stored current server is handed to the listener.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(ServersUpdatedEvent event) {
		if (event.isUpdated()) {
			Logger2.info(getClass(), "Vpn servers have been updated, notify vpn logic stack about this");
			VpnServer2 server = VpnPrefs.getCurrentVpnServer(this);
			ServerListener eventListener = vpnComponent.getServerListener();

			if (eventListener != null && server != null) {
				eventListener.onServerChanged(server);
			}
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StateChangeEvent event) {
		if (event.getTransition().getTargetState() == VpnState.DISCONNECTED) {
			VpnEvent reason = event.getTransition().getError();
			// A notification is shown only for disconnects flagged unexpected while the
			// subscription is valid. The flag passed is false for AUTH_FAILED and true for any
			// other reason, including no error (null).
			if (event.isUnexpected() && VpnPrefs.isSubscriptionValid(this)) {
				appComponent.notificationHelper().showDisconnectedNotification(reason != VpnEvent.AUTH_FAILED);
			}
		}

		// Every state change, not only disconnects, goes to the connection tracker with the
		// listener's current server, once a listener exists.
		ServerListener eventListener = vpnComponent.getServerListener();
		if (eventListener != null) {
			appComponent.connectionTracker().track(event, eventListener.getCurrentServer());
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(LogoutEvent logoutEvent) {
		Logger2.info(getClass(), "Logging out...");
		// The event is sticky, so it is removed first to stop a later subscriber from receiving it
		// again.
		EventBus2.getDefault().removeStickyEvent(logoutEvent);
		// Data is cleared and the task restarted only for a successful logout while a session
		// token exists; a failed logout, or one arriving with no token, does nothing more than
		// log.
		if (logoutEvent.isSuccess() && appComponent.session().getToken() != null) {
			appComponent.dataCleaner().clear();
			// The flags open the welcome screen in a fresh task and drop every existing activity,
			// so back cannot return to signed-in screens; NEW_TASK is also required because this
			// starts from the application context.
			Intent intent = getWelcomeIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}
	}

	/**
	 * Provide an intent for welcome activity
	 * @return intent to open the welcome activity after logging out
	 */
	abstract Intent getWelcomeIntent();
}
