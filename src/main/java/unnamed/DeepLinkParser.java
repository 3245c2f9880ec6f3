package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Maps a deep link to the back stack of its {@link DeepLinkType}. A web link's path is the Uri's
 * path; an app-scheme link's is its host and path (https://example.org/account/change-email and
 * vpnshield://account/change-email both name "account/change-email"). Outer slashes do not count.
 */
public final class DeepLinkParser {
    public static final DeepLinkParser INSTANCE = new DeepLinkParser();

    private DeepLinkParser() {
    }

    /** The stack the link opens, or null when no type has its path. */
    public DeepLinkRouter parse(Uri deepLink, Context context) {
        for (DeepLinkType type : DeepLinkType.values()) {
            if (matches(deepLink, type.getPath())) {
                return new DeepLinkRouter(type.buildStack(context, deepLink));
            }
        }
        return null;
    }

    /** True when the link's path is the given one, case ignored. */
    public boolean matches(Uri deepLink, String path) {
        return deepLink != null && path != null && path.equalsIgnoreCase(pathOf(deepLink));
    }

    private static String pathOf(Uri deepLink) {
        String path = deepLink.getPath() == null ? "" : deepLink.getPath();
        String scheme = deepLink.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)
                && !TextUtils.isEmpty(deepLink.getHost())) {
            path = deepLink.getHost() + path;
        }
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') {
            start++;
        }
        while (end > start && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(start, end);
    }
}
