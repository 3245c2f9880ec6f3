package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's screens: an AppCompat activity (support action bar, fragment manager,
 * activity result launchers).
 */
public abstract class BaseActivity extends AppCompatActivity {
}
