package unnamed;

import androidx.fragment.app.Fragment;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.util.AppSettings;

import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the app's screens-in-a-screen. Subclasses inject themselves in onCreate through
 * appComponent(); their event subscriber methods receive events while the fragment is started.
 */
public abstract class BaseFragment extends Fragment {
    Tracker tracker;
    FragmentHelper fragmentHelper;
    AppSettings appSettings;

    /** The activity-level component of the application. */
    protected ActivityComponent appComponent() {
        return ((BaseApplication) requireContext().getApplicationContext()).getActivityComponent();
    }

    /** Hides the soft keyboard, if shown for this fragment's view. */
    protected void hideKeyboard() {
        fragmentHelper.hideKeyboard(getView());
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus2 bus = EventBus2.getDefault();
        if (!bus.isRegistered(this)) {
            try {
                bus.register(this);
            } catch (EventBusException e) {
                // The subclass has no subscriber methods: it gets no events.
                Logger2.debug(getClass(), "No event subscribers");
            }
        }
    }

    @Override
    public void onStop() {
        EventBus2.getDefault().unregister(this);
        super.onStop();
    }
}
