package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Where the installed app came from: the package name of the store that installed it, or
 * "unknown" for an app installed by other means.
 */
public class ProductSource {
    private final Context context;

    public ProductSource(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String toString() {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return TextUtils.isEmpty(installer) ? "unknown" : installer;
    }
}
