/*
 * Builds, from a context, the pending intent that AbstractVpnService's Builder sets as its
 * configure intent before establishing the VPN.
 */
package de.blinkt.openvpn.core;

import android.app.PendingIntent;
import android.content.Context;

public interface IVpnConfigureIntentFactory {
    PendingIntent createConfigureIntent(Context context);
}
