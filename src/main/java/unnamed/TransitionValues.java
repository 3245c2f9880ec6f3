/*
 * Holds a view together with a map of named property values recorded for it. Two instances are
 * equal when they point to the same view object and hold equal maps, and hashCode combines the
 * same two parts. toString prints the view and one line per map entry.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues {

    public View view;

    public final Map<String, Object> values = new HashMap<String, Object>();

    final ArrayList<View> targetIds = new ArrayList<View>();

    /**
     * Two TransitionValues objects are equal if they are both non-null and have the same
     * {@link #view} and {@link #values} properties.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof TransitionValues) {
            TransitionValues that = (TransitionValues) other;
            // The view is compared by identity and the values by map equality, so two captures of
            // the same view with equal entries count as equal.
            return view == that.view && values.equals(that.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: the view's hash is combined with the map's hash, which is the sum of
        // its entries' hashes.
        return 31 * view.hashCode() + values.hashCode();
    }

    @Override
    public String toString() {
        String returnValue = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        // Entries print in the HashMap's iteration order, which is unspecified.
        for (String s : values.keySet()) {
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }

}
