package com.calrator.androidclient.fragments;

import android.support.v4.app.Fragment;

import unnamed.KeyboardUtils;

/**
 * Support fragment that hides the soft keyboard when it leaves the screen: on pause, and when a
 * pager marks it as no longer visible to the user.
 */
public abstract class HideKeyboardFragment extends Fragment
{
    @Override
    public void onPause()
    {
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser)
        {
            KeyboardUtils.hideKeyboard(getActivity(), getView());
        }
    }
}
