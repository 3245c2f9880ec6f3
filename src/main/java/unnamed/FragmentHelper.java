package unnamed;

import android.content.Context;
import android.view.View;

/**
 * What the app's fragments share beyond the framework: hiding the soft keyboard from a view of
 * theirs.
 */
public class FragmentHelper {
    private final Context context;

    public FragmentHelper(Context context, ApiServiceProvider apiProvider) {
        this.context = context.getApplicationContext();
    }

    /** Hides the soft keyboard shown for the view's window; a null view does nothing. */
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(context, view);
    }
}
