/*
 * Turns app events into Google Analytics event hits and sends each hit to every tracker in the
 * list it was built with. Purchase steps go through sendPurchase under the purchase category, with
 * the billing system as label. VPN state changes go through track under the connection category.
 * Screen starts and stops go to the activity's GoogleAnalytics instance instead of that list.
 * Every hit ends in send, so an empty list drops all events without error.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.calrator.androidclient.net.models.ProductsInfoResponse.ProductInfo;
import com.calrator.androidclient.util.Constants;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.List;

/**
 * The app's analytics: screen starts and stops, the web purchase steps and the VPN connection
 * changes go to every Google Analytics tracker it was given. The store purchase steps come from
 * {@link PurchaseAnalytics}.
 */
public class Tracker extends PurchaseAnalytics {
    /**
     * Actions used only here; the started, succeeded and failed purchase actions come from
     * Constants.Analytics.
     */
    private static final String EVENT_PURCHASE_FINISHED = "PURCHASE_FINISHED";
    private static final String EVENT_PURCHASE_VERIFIED = "PURCHASE_VERIFIED";
    private static final String EVENT_SUBSCRIBED = "SUBSCRIBED";
    private static final String EVENT_VERIFICATION_FAILED = "VERIFICATION_FAILED";

    private final Context context;
    private final List<com.google.android.gms.analytics.Tracker> trackers;

    public Tracker(Context context, List<com.google.android.gms.analytics.Tracker> trackers) {
        this.context = context;
        this.trackers = trackers;
    }

    /** Call from onStart, paired with {@link #stopTracking(Activity)}. */
    public void startTracking(Activity activity) {
        // Goes to the GoogleAnalytics singleton, not to the trackers list; each start needs its
        // matching stopTracking call.
        GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
    }

    public void stopTracking(Activity activity) {
        GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
    }

    public void trackPurchaseStart(ProductInfo product, BillingSystem billingSystem) {
        sendPurchase(Constants.Analytics.EVENT_PURCHASE_STARTED, product, billingSystem, null);
    }

    public void trackPurchaseSuccess(ProductInfo product, BillingSystem billingSystem) {
        sendPurchase(Constants.Analytics.EVENT_PURCHASE_SUCCEEDED, product, billingSystem, null);
    }

    public void trackPurchaseFinish(ProductInfo product, BillingSystem billingSystem) {
        sendPurchase(EVENT_PURCHASE_FINISHED, product, billingSystem, null);
    }

    public void trackPurchaseVerified(ProductInfo product, BillingSystem billingSystem) {
        sendPurchase(EVENT_PURCHASE_VERIFIED, product, billingSystem, null);
    }

    public void trackSubscription(ProductInfo product, BillingSystem billingSystem) {
        sendPurchase(EVENT_SUBSCRIBED, product, billingSystem, null);
    }

    public void trackPurchaseFailure(ProductInfo product, PaymentErrorType errorType, String message,
                                     BillingSystem billingSystem) {
        // The reason is plain string concatenation: an error type printing as E with message
        // "timeout" gives "E: timeout", and a null message gives "E: null".
        sendPurchase(Constants.Analytics.EVENT_PURCHASE_FAILED, product, billingSystem, errorType + ": " + message);
    }

    public void trackVerificationFailure(ProductInfo product, PaymentErrorType errorType, String message,
                                         BillingSystem billingSystem) {
        sendPurchase(EVENT_VERIFICATION_FAILED, product, billingSystem, errorType + ": " + message);
    }

    /**
     * Reports a VPN state change: a start, a connection, or an end (a drop when it came unasked).
     * Other states send nothing. The server may be null.
     */
    public void track(StateChangeEvent event, VpnServer2 server) {
        final String action;
        // Only the three target states below produce a hit; any other state returns before a
        // builder is made, so nothing is sent.
        switch (event.getTransition().getTargetState()) {
            case CONNECTING:
                action = Constants.Analytics.EVENT_CONNECT_STARTED;
                break;
            case CONNECTED:
                action = Constants.Analytics.EVENT_CONNECT_SUCCEEDED;
                break;
            case DISCONNECTED:
                // A disconnect the user did not ask for counts as a drop; an expected one as a
                // finished connection.
                action = event.isUnexpected()
                        ? Constants.Analytics.EVENT_CONNECT_DROPPED
                        : Constants.Analytics.EVENT_CONNECT_FINISHED;
                break;
            default:
                return;
        }
        HitBuilders.EventBuilder builder =
                new HitBuilders.EventBuilder(Constants.Analytics.CATEGORY_CONNECTION, action);
        // Without a server the hit is still sent, just without the server-code dimension.
        if (server != null) {
            builder.setCustomDimension(Constants.Analytics.PARAM_VPN_SERVER_CODE, server.getCountryCode());
        }
        // The transition's error, when present, goes in as its String.valueOf text under the
        // reason dimension.
        VpnEvent error = event.getTransition().getError();
        if (error != null) {
            builder.setCustomDimension(Constants.Analytics.PARAM_REASON, String.valueOf(error));
        }
        send(builder.build());
    }

    private void sendPurchase(String action, ProductInfo product, BillingSystem billingSystem, String reason) {
        // String.valueOf keeps a null billing system from throwing; the label becomes "null".
        HitBuilders.EventBuilder builder =
                new HitBuilders.EventBuilder(Constants.Analytics.CATEGORY_PURCHASE, action)
                        .setLabel(String.valueOf(billingSystem));
        builder.setCustomDimension(Constants.Analytics.PARAM_SUBSCRIPTION_DAYS, product.getSku());
        // Only the two failure methods pass a reason; the others send no reason dimension.
        if (reason != null) {
            builder.setCustomDimension(Constants.Analytics.PARAM_REASON, reason);
        }
        send(builder.build());
    }

    private void send(java.util.Map<String, String> hit) {
        // The same built map goes to each tracker in list order.
        for (com.google.android.gms.analytics.Tracker tracker : trackers) {
            tracker.send(hit);
        }
    }
}
