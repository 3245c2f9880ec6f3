package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * The intent of the app's home screen, the one its launcher entry opens.
 */
public interface HomeIntentProvider {

    Intent createIntent(Context context);
}
