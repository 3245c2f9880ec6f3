// Stand-in for OpenIAB: the Samsung store entry of OpenIabHelper.Options.availableStores.
package org.onepf.oms.appstore;

import android.app.Activity;

import org.onepf.oms.Appstore;
import org.onepf.oms.OpenIabHelper;

public class SamsungApps implements Appstore {
    public static final String NAME_SAMSUNG = "com.samsung.apps";

    /**
     * Both arguments are ignored in this stub, unlike OpenIAB's SamsungApps, which keeps them.
     */
    public SamsungApps(Activity activity, OpenIabHelper.Options options) {
    }

    @Override
    public String getAppstoreName() {
        return NAME_SAMSUNG;
    }
}
