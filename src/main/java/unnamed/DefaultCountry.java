package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/** Device facts: the current process's name and the country of the SIM and of the locale. */
public final class DefaultCountry {

    private DefaultCountry() {
    }

    /**
     * The name of the process this code runs in, e.g. "com.calrator" for the app's main process and
     * "com.calrator:vpn" for the VPN service's, as set by android:process in the manifest.
     * Found with Application.getProcessName() (API 28+), else among the running app processes of
     * ActivityManager, else in /proc/self/cmdline; the package name when all of these fail.
     */
    public static String getProcessName(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            name = fromActivityManager(context);
        }
        if (TextUtils.isEmpty(name)) {
            name = fromProcFile();
        }
        if (TextUtils.isEmpty(name)) {
            name = context.getPackageName();
        }
        return name;
    }

    private static String fromActivityManager(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes == null) {
                return null;
            }
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        } catch (RuntimeException ignored) {
            // no answer from the system: try the next way
        }
        return null;
    }

    private static String fromProcFile() {
        try (InputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = 0;
            int n;
            while (length < buffer.length && (n = in.read(buffer, length, buffer.length - length)) > 0) {
                length += n;
            }
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            String name = new String(buffer, 0, end, "UTF-8").trim();
            return name.isEmpty() ? null : name;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The ISO 3166 country code of the SIM's provider, upper case (e.g. "US"), or null when there
     * is no SIM or no telephony.
     */
    public static String getSimCountry(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony == null) {
                return null;
            }
            String country = telephony.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                return null;
            }
            return country.trim().toUpperCase(Locale.US);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The country of the current locale of the app's resources (e.g. "US"); the default locale's
     * when the resources give none. It may be empty, for a locale without a country.
     */
    public static String getLocaleCountry(Context context) {
        Locale locale = null;
        if (context != null && context.getResources() != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                if (!context.getResources().getConfiguration().getLocales().isEmpty()) {
                    locale = context.getResources().getConfiguration().getLocales().get(0);
                }
            } else {
                locale = legacyLocale(context);
            }
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getCountry().toUpperCase(Locale.US);
    }

    /**
     * The country to assume when none is chosen: the SIM's, else the locale's, of the running
     * application; the default locale's before the application exists.
     */
    public static String getCountryCode() {
        Context context = CoreApplication.instance;
        if (context == null) {
            return Locale.getDefault().getCountry().toUpperCase(Locale.US);
        }
        String country = getSimCountry(context);
        return country != null ? country : getLocaleCountry(context);
    }

    @SuppressWarnings("deprecation")
    private static Locale legacyLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
