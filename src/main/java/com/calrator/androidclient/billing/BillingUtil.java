/*
 * Holds one static method that takes a purchase and a signature; its body returns null.
 */
package com.calrator.androidclient.billing;

import org.onepf.oms.appstore.googleUtils.Purchase;

public class BillingUtil {
    private static final String LOG_TAG = BillingUtil.class.getSimpleName();

    public static String generateEncodedJSON(Purchase purchase, String signature) {
        return null;
    }
}
