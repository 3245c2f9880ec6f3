package unnamed;

/**
 * The activity component as the application hands it out (BaseApplication.getSettings(),
 * getComponent(), getActivityComponent()): AppComponent3.settings() returns the one instance.
 */
public interface VpnSettings extends ActivityComponent {
}
