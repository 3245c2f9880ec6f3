// Stand-in for OpenIAB: the Amazon store entry of OpenIabHelper.Options.availableStores.
package org.onepf.oms.appstore;

import android.content.Context;

import org.onepf.oms.Appstore;

public class AmazonAppstore implements Appstore {
    public static final String NAME_AMAZON = "com.amazon.apps";

    public AmazonAppstore(Context context) {
    }

    @Override
    public String getAppstoreName() {
        return NAME_AMAZON;
    }
}
