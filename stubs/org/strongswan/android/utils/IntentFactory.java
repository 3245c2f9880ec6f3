/*
 * Stand-in for the strongSwan engine fork's org.strongswan.android.utils.IntentFactory (no package
 * registry serves the engine): the app gives the engine the intent that opens its main screen
 * (implemented by com.calrator.androidclient.util.IntentFactoryImpl). The stand-in engine shows no
 * notification, so nothing in it calls this.
 */
package org.strongswan.android.utils;

import android.content.Context;
import android.content.Intent;

public interface IntentFactory {
    Intent getMainActivity(Context context);
}
