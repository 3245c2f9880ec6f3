/*
 * Callbacks that receive a root View when it is shown, hidden or clicked.
 */
package unnamed;

import android.view.View;

public interface ViewCallbacks {

    void onViewShown(View root);

    void onViewHidden(View root);

    void onViewClicked(View root);
}
