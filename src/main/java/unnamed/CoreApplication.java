package unnamed;

import android.app.Application;

/**
 * The application base: keeps the running instance for code without a context, and gives the
 * VPN component and the one event bus to the rest of the app.
 */
public abstract class CoreApplication extends Application {
	public static CoreApplication instance;

	public abstract VpnComponent getVpnComponent();

	public abstract String getAppName();

	public EventBus2 getEventBus() {
		return EventBus2.getDefault();
	}

	/**
	 * Start-up work of the main process; subclasses add theirs after calling this.
	 */
	protected void onAppStart() {
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
	}
}
