// Stand-in for OpenIAB: the response codes, item types and listener interfaces of IabHelper (the
// billing itself is OpenIabHelper's).
package org.onepf.oms.appstore.googleUtils;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final int IABHELPER_USER_CANCELLED = -1005;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final String[] RESPONSE_DESCRIPTIONS = (
            "0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                    + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");

    protected IabHelper() {
    }

    /** E.g. 1 gives "1:User Canceled". */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_DESCRIPTIONS.length) {
            return RESPONSE_DESCRIPTIONS[code];
        }
        if (code == IABHELPER_USER_CANCELLED) {
            return code + ":User cancelled";
        }
        // In this stub, every helper code of -1000 or below except -1005 gives "code:Unknown". The
        // library instead describes its own helper errors, such as -1001, and answers "Unknown IAB
        // Helper Error" for the rest.
        return code + ":Unknown";
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
