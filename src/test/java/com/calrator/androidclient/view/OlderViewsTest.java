package com.calrator.androidclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrator.androidclient.activities.ConnectionActivity;
import com.calrator.androidclient.activities.MainScreen;
import com.calrator.androidclient.activities.SettingsActivity;
import com.calrator.androidclient.view.preference.TwoLinePreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.Ids;
import unnamed.Strings;

/** The older views the running program has a place for, or whose rule stands on its own. */
@RunWith(RobolectricTestRunner.class)
public class OlderViewsTest {

    @BeforeClass
    public static void startServer() {
        MainScreen.server();
    }

    /** Settings, opened from the main screen's menu, lists its toggles with titles that wrap. */
    @Test
    @SuppressWarnings("deprecation")
    public void settingsTitlesWrap() {
        ActivityController<ConnectionActivity> main = MainScreen.open();
        shadowOf(main.get()).clickMenuItem(Ids.SETTINGS_ITEM);
        SettingsActivity settings = MainScreen.next(SettingsActivity.class).get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(Ids.settingsFragmentContainer);
        Object protection = fragment.findPreference(settings.getString(Strings.prefKeyProtection));
        assertTrue(protection instanceof TwoLinePreference);

        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == protection) {
                TextView title = adapter.getView(i, null, list).findViewById(android.R.id.title);
                assertTrue(title.getMaxLines() > 1);
                return;
            }
        }
        throw new AssertionError("no row for the protection toggle");
    }

    /** Along the scrolling axis the list is as long as its items together, not its spec. */
    @Test
    public void wrappingManagerSumsItemWidths() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        WrappingLinearLayoutManager manager = new WrappingLinearLayoutManager() { };
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(manager);
        final int[] widths = {40, 60, 50};
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(widths[position], 30));
            }

            @Override
            public int getItemCount() {
                return widths.length;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(150, list.getMeasuredWidth());
        assertEquals(30, list.getMeasuredHeight());

        list.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(120, list.getMeasuredWidth());
    }
}
