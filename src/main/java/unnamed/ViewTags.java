/*
 * Stores a presenter on a view under the ViewTagIds.presenter key; read it back with getTag on the
 * same key.
 */
package unnamed;

import android.view.View;

public abstract class ViewTags {

    public static void setPresenterTag(View view, ViewPresenter presenter) {

        view.setTag(ViewTagIds.presenter, presenter);
    }
}
