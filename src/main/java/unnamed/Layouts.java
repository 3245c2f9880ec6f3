/*
 * Gives the app's layout resource ids one public name each, copied from R.layout, so other classes
 * can refer to layouts through this class. It holds only constants and cannot be instantiated.
 */
package unnamed;

import com.calrator.androidclient.R;

/**
 * Layout resource identifiers, as aapt assigns them in {@code R.layout}.
 */
public final class Layouts {
    public static final int ACCOUNT_ACTIVITY = R.layout.account_activity;
    public static final int CONNECTION_ACTIVITY = R.layout.connection_activity;
    public static final int LOGIN_FRAGMENT = R.layout.login_fragment;
    /**
     * The constants from here on take the layout file's name in camel or snake case rather than
     * upper case; like the ones above, each only repeats the matching R.layout value.
     */
    public static final int activityFeedback = R.layout.activity_feedback;
    public static final int activityHelpSupport = R.layout.activity_help_support;
    public static final int activityOpenWebpage = R.layout.activity_open_webpage;
    public static final int activityServers = R.layout.activity_servers;
    public static final int activitySettings = R.layout.activity_settings;
    public static final int activity_intro = R.layout.activity_intro;
    public static final int activity_subscription = R.layout.activity_subscription;
    public static final int activity_subscription_payment = R.layout.activity_subscription_payment;
    public static final int activity_welcome = R.layout.activity_welcome;
    public static final int dialog_rate = R.layout.dialog_rate;
    public static final int item_intro = R.layout.item_intro;

    /**
     * The class only holds constants, so the private constructor stops anyone creating an
     * instance.
     */
    private Layouts() {
    }
}
