/*
 * Stand-in for ics-openvpn's de.blinkt.openvpn.core.LogItem (the OpenVPN engine, which no package
 * registry serves): one engine log line, either a plain text or a string resource with arguments.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.res.Resources;

import java.util.Arrays;

public class LogItem {
    public enum LogLevel { INFO, ERROR, WARNING, VERBOSE, DEBUG }

    private final LogLevel level;
    private final String message;
    private final int resId;
    private final Object[] args;
    private final long logtime = System.currentTimeMillis();

    public LogItem(LogLevel level, String message) {
        this.level = level;
        this.message = message;
        this.resId = 0;
        this.args = null;
    }

    public LogItem(LogLevel level, int resId, Object... args) {
        this.level = level;
        this.message = null;
        this.resId = resId;
        this.args = args;
    }

    /** The text of the line; a resource line is formatted with the context's resources. */
    public String getString(Context context) {
        if (message != null) {
            return message;
        }
        if (context != null) {
            try {
                return args == null || args.length == 0
                        ? context.getString(resId) : context.getString(resId, args);
            } catch (Resources.NotFoundException e) {
                // falls through to the raw form below
            }
        }
        return "Log (no context) resid " + resId + (args == null ? "" : " " + Arrays.toString(args));
    }

    public LogLevel getLogLevel() {
        return level;
    }

    public long getLogtime() {
        return logtime;
    }

    @Override
    public String toString() {
        return getString(null);
    }
}
