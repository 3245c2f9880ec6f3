// Stand-in for OpenIAB: the SK T-Store entry of OpenIabHelper.Options.availableStores.
package org.onepf.oms.appstore;

import android.content.Context;

import org.onepf.oms.Appstore;

public class TStore implements Appstore {
    public static final String NAME_TSTORE = "com.tmobile.store";

    public TStore(Context context, String appId) {
    }

    @Override
    public String getAppstoreName() {
        return NAME_TSTORE;
    }
}
