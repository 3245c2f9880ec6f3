/*
 * Turns VPN traffic counts into the text of the ongoing OPEN_VPN notification. Each byte-count
 * callback formats totals and per-update rates into a status line. It posts that line through the
 * loaded notification helper, titled with the localized name of the connected server, replacing
 * the previous OPEN_VPN notification.
 */
package com.calrator.androidclient.services.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.core.androidclient.openvpn.core.VpnStatus;
import com.core.androidclient.services.notification.INotificationHelper;
import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.Constants;
import com.core.androidclient.util.info.InfoUtil;
import com.calrator.androidclient.R;
import com.calrator.androidclient.util.VpnShieldComponentLoader;

import java.util.Locale;

public class VpnNotificationManager implements VpnStatus.ByteCountListener {

    private static final String LOG_TAG = VpnNotificationManager.class.getSimpleName();
    
    private Context mContext;

    public VpnNotificationManager(Context context) {
        this.mContext = context;
    }

    public Notification showNotification(String msg, String tickerText){
        if (Constants.DEBUG) {
            Log.i(LOG_TAG, "showNotification msg: " + msg + " , ticker: " + tickerText);
        }
        String connectedServerName = InfoUtil.getLocalizedCountryName(mContext,
                ConfigHelper.readConnectedVPNServer(mContext));
        String title = mContext.getString(R.string.notification_title, "[" + connectedServerName + "]");
        Notification notification = VpnShieldComponentLoader.getInstance(mContext).getNotificationHelper()
                .showOngoingNotification(title, msg, tickerText, INotificationHelper.Category.OPEN_VPN);
        return notification;
    }

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        // Totals are shown in binary byte units. The per-update differences are halved first, then
        // shown in decimal bits.
        String netstat = String.format(mContext.getString(R.string.status_line_bytecount),
                humanReadableByteCount(in, false),
                humanReadableByteCount(diffIn / 2, true),
                humanReadableByteCount(out, false),
                humanReadableByteCount(diffOut / 2, true));

        // A null ticker keeps each refresh from showing status-bar text.
        showNotification(netstat, null);
    }
    
    /**
     * Example: 1536 bytes with mbit false gives unit 1024, exp = floor(log 1536 / log 1024) = 1,
     * prefix K, result "1.5 KB". With mbit true, 250 bytes become 2000 bits, unit 1000, exp 1,
     * prefix k, result "2.0 kbit". Values under one unit are returned whole, and the decimal
     * separator follows the default locale.
     */
    @SuppressLint("DefaultLocale") public static String humanReadableByteCount(long bytes, boolean mbit) {
        if (mbit){
            bytes = bytes * 8;
        }
        int unit = mbit ? 1000 : 1024;
        if (bytes < unit)
            return bytes + (mbit ? " bit" : " B");
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (mbit ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
        if (mbit)
            return String.format(Locale.getDefault(), "%.1f %sbit", bytes / Math.pow(unit, exp), pre);
        else
            return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
