package com.calrator.androidclient.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.core.androidclient.util.ConfigHelper;
import com.calrator.androidclient.R;
import com.calrator.androidclient.activities.IMainFragmentSwitcher;
import com.calrator.androidclient.util.Constants;

public abstract class MonitorServiceFragment extends HideKeyboardFragment
{
    private static final String LOG_TAG = MonitorServiceFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The instance is not retained across configuration changes, so a recreated fragment runs
        // onActivityCreated and re-checks expiry.
        setRetainInstance(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (Constants.DEBUG) Log.i(LOG_TAG, "onActivityCreated(), instance state: " + savedInstanceState +
                ", userVisibleHint: " + getUserVisibleHint());

        ConfigHelper config = ConfigHelper.getConfig(getActivity());
        initViews(config);
    }

    protected void initViews(ConfigHelper config)
    {
        // getValidTo is in seconds; multiplying converts to milliseconds, e.g. 100 becomes 100000,
        // and the long literal keeps the product in long arithmetic.
        long validTo = config.getValidTo() * 1000L;
        // A stored value of zero or below always disables the views; otherwise they stay enabled
        // up to and including the expiry instant.
        if (validTo > 0 && validTo >= System.currentTimeMillis())
        {
            setViewsEnabled(true);
        }
        else
        {
            setViewsEnabled(false);
        }

        setContactUsTextView();
    }

    protected void setContactUsTextView()
    {
        // Every subclass layout must contain tv_copyright, otherwise this throws
        // NullPointerException.
        TextView tvCopyright = (TextView) getView().findViewById(R.id.tv_copyright);
        tvCopyright.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignores clicks after the fragment has left its activity; the cast requires the
                // activity to implement IMainFragmentSwitcher.
                if (getActivity() != null && getView() != null)
                {
                    ((IMainFragmentSwitcher) getActivity()).switchToContactSupport(null);
                }
            }
        });
    }

    protected abstract void setViewsEnabled(boolean enabled);
}
