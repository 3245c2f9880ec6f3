/*
 * Gives the strongSwan library an intent that opens this app's MainActivity, so library code can
 * bring up the app screen.
 */
package com.calrator.androidclient.util;

import android.content.Context;
import android.content.Intent;

import com.calrator.androidclient.activities.MainActivity;

import org.strongswan.android.utils.IntentFactory;

public class IntentFactoryImpl implements IntentFactory {

    @Override
    public Intent getMainActivity(Context context) {
        return new Intent(context, MainActivity.class);
    }

}
