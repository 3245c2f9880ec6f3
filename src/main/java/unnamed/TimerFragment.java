/*
 * Shows a countdown of the subscription's remaining time, redrawn once a second between onStart
 * and onStop. onStart asks TimerPresenter to refresh the end time from the server and starts the
 * tick on a main-thread Handler. The SubscriptionCheckedEvent that ends the refresh triggers an
 * immediate redraw. Every redraw reads the stored end time through the presenter.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrator.androidclient.R;

import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.TimeUnit;

/**
 * Counts down the time left on the subscription, once a second while shown. The end time is
 * refreshed from the server when the fragment starts.
 */
public class TimerFragment extends BaseFragment {
    private static final long TICK_MILLIS = 1000L;

    TimerPresenter presenter;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showRemaining();
            // Reposts itself on each run, so the loop continues until onStop removes the callback;
            // without that removal it would keep posting after the fragment stops.
            handler.postDelayed(this, TICK_MILLIS);
        }
    };
    private TextView timerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timer_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timerView = (TextView) view.findViewById(R.id.timer_text);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.refresh();
        handler.post(tick);
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(tick);
        super.onStop();
    }

    /** The refreshed end time is shown at once. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SubscriptionCheckedEvent event) {
        showRemaining();
    }

    private void showRemaining() {
        // Guards against drawing before onViewCreated has set the view.
        if (timerView == null) {
            return;
        }
        long left = presenter.getRemainingMillis(System.currentTimeMillis());
        // getRemainingMillis clamps at 0, so an ended or unknown end time shows the expired text
        // instead of negative values.
        if (left == 0L) {
            timerView.setText(R.string.subscription_expired);
            return;
        }
        long days = TimeUnit.MILLISECONDS.toDays(left);
        // Each unit is the remainder left after the larger one; for example, 90,061,000 ms shows
        // as 1 day, 1 hour, 1 minute and 1 second.
        long hours = TimeUnit.MILLISECONDS.toHours(left) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(left) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(left) % 60;
        timerView.setText(getString(R.string.time_left, days, hours, minutes, seconds));
    }
}
