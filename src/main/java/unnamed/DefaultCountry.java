package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

    /**
     * True when there is a server to connect to: one stored for the chosen country, or for the
     * default country when none is chosen. False before the application exists.
     */
    public static boolean isSelected() {
        Context context = CoreApplication.instance;
        return context != null && VpnPrefs.getCurrentVpnServer(context) != null;
    }

    /**
     * False on BlackBerry devices, whose Android runtime offers no VpnService.
     */
    public static boolean isDeviceSupported() {
        return !"BlackBerry".equalsIgnoreCase(Build.MANUFACTURER)
                && !"BlackBerry".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * The server's country name in the language of the app's locale (e.g. "Germany" for "DE");
     * the code itself when the platform knows no name for it.
     */
    public static String getServerDisplayName(Context context, VpnServer2 server) {
        String code = server.getCountryCode();
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        Locale locale = context.getResources().getConfiguration().locale;
        String name = new Locale("", code).getDisplayCountry(locale != null ? locale : Locale.getDefault());
        return TextUtils.isEmpty(name) ? code : name;
    }

    /**
     * Whether asking the server for the external IP data makes sense now: the device has a
     * connected network.
     */
    @SuppressWarnings("deprecation")
    public static boolean shouldRequestIpData(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    private static Locale legacyLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
