/*
 * Gathers facts about the device, OS, locale and app install into a DeviceInfo in one static call.
 * get fills the builder chain from Build, the default locale, the resource configuration and the
 * secure ANDROID_ID, then reads the package's version. A failure to read the version is logged and
 * leaves those fields unset instead of failing the call. Helpers decide the app locale, phone
 * versus tablet, and a root guess.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.pm.PackageInfoCompat;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * Reads the facts about this device and app install that requests and support reports carry.
 */
public final class DeviceInfoProvider {

    /** Where an su binary lies on a rooted device. */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su", "/data/local/bin/su"
    };

    private DeviceInfoProvider() {
    }

    /** A new DeviceInfo filled from the system, the app's package and its resources. */
    public static DeviceInfo get(Context context) {
        DeviceInfo info = new DeviceInfo()
                .setOs("Android")
                .setOsVersion(Build.VERSION.RELEASE)
                .setOsLang(Locale.getDefault().toString())
                .setAppLang(appLocale(context).toString())
                .setDeviceManufacturer(Build.MANUFACTURER)
                .setDeviceModel(Build.MODEL)
                .setDeviceType(isTablet(context) ? "tablet" : "phone")
                .setDeviceRooted(isRooted())
                .setFirmwareBuildTags(Build.TAGS)
                .setFirmwareBuildDescription(Build.DISPLAY)
                .setCpuAbi(Arrays.toString(Build.SUPPORTED_ABIS))
                .setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // The version lookup stands alone in the try, so a failed package lookup costs only the
        // two version fields.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.setAppVersion(packageInfo.versionName);
            // The long version code is cast to int, so only its low 32 bits survive; codes that
            // fit in an int pass through unchanged.
            info.setAppVersionCode((int) PackageInfoCompat.getLongVersionCode(packageInfo));
        } catch (Exception e) {
            Logger2.warn(DeviceInfoProvider.class, "Can't read the app version", e);
        }
        return info;
    }

    @SuppressWarnings("deprecation")
    private static Locale appLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // From API 24 the first configured locale is the primary one; older systems, or an empty
        // list, fall back to the single locale field and then to the JVM default.
        if (Build.VERSION.SDK_INT >= 24 && !configuration.getLocales().isEmpty()) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale != null ? configuration.locale : Locale.getDefault();
    }

    private static boolean isTablet(Context context) {
        // A smallest width of 600dp or more counts as a tablet, so 411 gives phone and 800 gives
        // tablet.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A test-keys build, or an su binary in one of the usual places. */
    private static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
