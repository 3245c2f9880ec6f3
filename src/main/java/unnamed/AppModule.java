package unnamed;

import android.content.Context;

import com.calrator.androidclient.R;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the component the app's {@link Tracker} and the Google Analytics trackers it sends to.
 */
public class AppModule {

    /** The Google Analytics trackers every {@link Tracker} sends to: the app's configured one. */
    List<com.google.android.gms.analytics.Tracker> provideTrackerList(Context context) {
        List<com.google.android.gms.analytics.Tracker> trackers = new ArrayList<>();
        trackers.add(GoogleAnalytics.getInstance(context).newTracker(R.xml.analytics));
        return trackers;
    }

    Tracker provideTracker(Context context, List<com.google.android.gms.analytics.Tracker> trackers) {
        return new Tracker(context, trackers);
    }
}
