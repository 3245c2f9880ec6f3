/*
 * Drives the app under Robolectric from the main screen's menu into SettingsActivity and checks
 * that the protection toggle is a TwoLinePreference whose title row allows more than one line.
 * MainScreen.server is called once before the class's tests, and MainScreen.open and
 * MainScreen.next supply the activities.
 */
package com.calrator.androidclient.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrator.androidclient.activities.ConnectionActivity;
import com.calrator.androidclient.activities.MainScreen;
import com.calrator.androidclient.activities.SettingsActivity;
import com.calrator.androidclient.view.preference.TwoLinePreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.Ids;
import unnamed.Strings;

/** The older views where the running program has a place for them. */
@RunWith(RobolectricTestRunner.class)
public class OlderViewsTest {

    /**
     * Runs once for the whole class, so whatever MainScreen.server sets up is shared by every test
     * here.
     */
    @BeforeClass
    public static void startServer() {
        MainScreen.server();
    }

    /** Settings, opened from the main screen's menu, lists its toggles with titles that wrap. */
    @Test
    @SuppressWarnings("deprecation")
    public void settingsTitlesWrap() {
        ActivityController<ConnectionActivity> main = MainScreen.open();
        // The click on the activity's shadow is what is meant to start SettingsActivity, which the
        // next line looks up.
        shadowOf(main.get()).clickMenuItem(Ids.SETTINGS_ITEM);
        SettingsActivity settings = MainScreen.next(SettingsActivity.class).get();
        // The cast fails with ClassCastException if a fragment of another type sits in that
        // container.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(Ids.settingsFragmentContainer);
        // Looked up by the key's string resource; a missing preference gives null, which also
        // fails the instanceof check.
        Object protection = fragment.findPreference(settings.getString(Strings.prefKeyProtection));
        assertTrue(protection instanceof TwoLinePreference);

        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // The row is matched by identity with the preference object rather than by position, so
        // reordering the screen does not break the test.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == protection) {
                // A null convertView makes the adapter build a fresh row, so the title's line
                // limit comes from the preference's own layout.
                TextView title = adapter.getView(i, null, list).findViewById(android.R.id.title);
                assertTrue(title.getMaxLines() > 1);
                return;
            }
        }
        // Reached only when no adapter item is the protection preference itself.
        throw new AssertionError("no row for the protection toggle");
    }
}
