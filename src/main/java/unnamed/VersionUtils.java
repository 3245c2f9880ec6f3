/*
 * Returns BuildConfig.VERSION_NAME, or null if the BuildConfig class cannot be loaded at run time.
 */
package unnamed;

public abstract class VersionUtils {
    public static String getVersionName() {
        try {
            return BuildConfig.VERSION_NAME.toString();
        } catch (NoClassDefFoundError ex) {
            return null;
        }
    }
}
