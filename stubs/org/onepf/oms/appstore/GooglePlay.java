// Stand-in for OpenIAB: the Google Play store entry of OpenIabHelper.Options.availableStores.
package org.onepf.oms.appstore;

import android.content.Context;

import org.onepf.oms.Appstore;

public class GooglePlay implements Appstore {
    public static final String NAME_GOOGLE = "com.google.play";

    public GooglePlay(Context context, String publicKey) {
    }

    @Override
    public String getAppstoreName() {
        return NAME_GOOGLE;
    }
}
