/*
 * Mirrors drawable resource ids from R.drawable as constants of this class under the same names.
 */
package unnamed;

import com.calrator.androidclient.R;

/**
 * Drawable resource identifiers, as aapt assigns them in {@code R.drawable}.
 */
public final class Drawables {
    /**
     * Each value equals its R.drawable field, so Drawables.x and R.drawable.x name the same
     * resource.
     */
    public static final int basic_auto_connect = R.drawable.basic_auto_connect;
    public static final int basic_consectetur = R.drawable.basic_consectetur;
    public static final int basic_final_page = R.drawable.basic_final_page;
    public static final int basic_instant_gratification = R.drawable.basic_instant_gratification;
    public static final int basic_lorem = R.drawable.basic_lorem;
    public static final int ic_notification = R.drawable.ic_notification;
    public static final int large_icon = R.drawable.large_icon;
    public static final int paymentwall_logo = R.drawable.paymentwall_logo;
    public static final int paypal_logo = R.drawable.paypal_logo;

    /**
     * Private, so the class holds only these constants.
     */
    private Drawables() {
    }
}
