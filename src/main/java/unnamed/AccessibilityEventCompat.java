/*
 * Static helpers that read and write the content-change-type flags of an AccessibilityEvent; the
 * public methods pass their arguments unchanged to a nested class that makes the platform calls.
 */
package unnamed;

import android.view.accessibility.AccessibilityEvent;

abstract public class AccessibilityEventCompat {

    /**
     * Keeps the direct AccessibilityEvent calls in one place, so the public methods stay thin
     * forwarders.
     */
    abstract static class AccessibilityEventApi {

        static void setContentChangeTypes(AccessibilityEvent event, int changeTypes) {

            event.setContentChangeTypes(changeTypes);
        }

        static int getContentChangeTypes(AccessibilityEvent event) {

            return event.getContentChangeTypes();
        }
    }

    public static void setContentChangeTypes(AccessibilityEvent event, int changeTypes) {
        AccessibilityEventApi.setContentChangeTypes(event, changeTypes);
    }

    public static int getContentChangeTypes(AccessibilityEvent event) {

        return AccessibilityEventApi.getContentChangeTypes(event);
    }
}
