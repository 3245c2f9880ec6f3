/*
 * Shows the rate dialog when a VPN connection ends because the user stopped it.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

import com.calrator.androidclient.fragments.rate.BaseRateDialogFragment;
import com.calrator.androidclient.fragments.rate.RateDialogFragment;
import com.calrator.androidclient.util.AppSettings;

import java.util.concurrent.TimeUnit;

/**
 * Reacts to VPN state changes on the connection screen: when the user ends a connection, it asks
 * for a rating, at most once per {@link #RATE_INTERVAL_MS}.
 */
public class VpnEventHandler {
    /**
     * 30 days, that is 2,592,000,000 ms.
     */
    static final long RATE_INTERVAL_MS = TimeUnit.DAYS.toMillis(30);

    private final AppSettings.AppRatePrefs appRatePrefs;

    public VpnEventHandler(AppSettings.AppRatePrefs appRatePrefs) {
        this.appRatePrefs = appRatePrefs;
    }

    public void handle(StateChangeEvent event, FragmentManager fragmentManager) {
        // Only a DISCONNECTING to DISCONNECTED change that was expected qualifies; drops and other
        // states return early.
        if (event.getState() != VpnState.DISCONNECTED || event.getPreviousState() != VpnState.DISCONNECTING
                || event.isUnexpected()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: last asked 10 days ago, so 10 days is below 30 and nothing is shown. The dialog
        // is also skipped once state is saved, since showing it then would throw, and when one
        // with the tag is already shown.
        if (now - appRatePrefs.getLastRateDate() < RATE_INTERVAL_MS
                || fragmentManager.isStateSaved()
                || fragmentManager.findFragmentByTag(BaseRateDialogFragment.getFragmentTag()) != null) {
            return;
        }
        // The date is stored before showing, so a dismissed dialog still waits the full interval.
        appRatePrefs.setLastRateDate(now);
        RateDialogFragment.newInstance().show(fragmentManager, BaseRateDialogFragment.getFragmentTag());
    }
}
