/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.LogItem (the OpenVPN engine, which no package
 * registry serves): one engine log line, either a plain text or a string resource.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.res.Resources;

public class LogItem {
    private final String message;
    private final int resId;

    public LogItem(String message) {
        this.message = message;
        this.resId = 0;
    }

    public LogItem(int resId) {
        this.message = null;
        this.resId = resId;
    }

    /** The text of the line; a resource line is read from the context's resources. */
    public String getString(Context context) {
        if (message != null) {
            return message;
        }
        if (context != null) {
            try {
                return context.getString(resId);
            } catch (Resources.NotFoundException e) {
                // falls through to the raw form below
            }
        }
        return "Log (no context) resid " + resId;
    }

    @Override
    public String toString() {
        return getString(null);
    }
}
