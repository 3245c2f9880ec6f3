/*
 * Wraps a platform PointerIcon behind a getter typed as Object, fetching system icons only on API
 * 24 and later. Below that level it wraps null, so callers get null from getPointerIcon and must
 * handle it. A nested class holds the direct PointerIcon calls.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.PointerIcon;

public final class PointerIconCompat {

    private final PointerIcon pointerIcon;

    private PointerIconCompat(PointerIcon pointerIcon) {

        this.pointerIcon = pointerIcon;
    }

    public static PointerIconCompat getSystemIcon(Context context, int iconId) {

        // PointerIcon exists only from API 24, so the check keeps older devices away from it.
        if (Build.VERSION.SDK_INT >= 24) {
            return new PointerIconCompat(PointerIconApi.getSystemIcon(context, iconId));
        }
        return new PointerIconCompat(null);
    }

    public Object getPointerIcon() {

        return pointerIcon;
    }

    static abstract class PointerIconApi {

        static PointerIcon createCustom(Bitmap bitmap, float hotspotX, float hotspotY) {

            return PointerIcon.create(bitmap, hotspotX, hotspotY);
        }

        static PointerIcon getSystemIcon(Context context, int style) {

            return PointerIcon.getSystemIcon(context, style);
        }

        static PointerIcon loadIcon(Resources resources, int resourceId) {

            return PointerIcon.load(resources, resourceId);
        }
    }
}
