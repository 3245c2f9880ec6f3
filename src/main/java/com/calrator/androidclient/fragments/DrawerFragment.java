/*
 * Hosts the navigation drawer and keeps its messages badge in step with the message DAO.
 * onActivityCreated fetches the DAO, builds an Observer and then the badge helper, in that order.
 * onStart adds the observer to the DAO and onStop removes it, so badge refreshes only arrive while
 * the fragment is started.
 */
package com.calrator.androidclient.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrator.androidclient.R;
import com.calrator.androidclient.dao.MessageDao;
import com.calrator.androidclient.util.VpnShieldComponentLoader;
import com.calrator.androidclient.view.MessagesBadgeViewHelper;

import java.util.Observable;
import java.util.Observer;

public class DrawerFragment extends Fragment {

    private MessageDao mMessageDao;
    private Observer mMessageViewBadgeObserver;
    private MessagesBadgeViewHelper mMessagesBadgeViewHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_drawer, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMessageDao();
        initNotificationsCountObserver();
        initNotificationsMenuItem();
    }

    private void initNotificationsCountObserver() {
        // update may be called on whichever thread notified the DAO, so the refresh is posted to
        // the UI thread; the null check skips the refresh if no helper exists yet.
        mMessageViewBadgeObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                //This observable notifies the class that messages were updated.
                //Refresh the badge on the UI thread
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMessagesBadgeViewHelper != null) {
                            mMessagesBadgeViewHelper.updateIconBadgeFromDao(mMessageDao);
                        }
                    }
                });
            }
        };
    }
    @Override
    public void onStart() {
        super.onStart();
        // mMessageDao is set here because onActivityCreated, which calls initMessageDao, runs
        // before onStart.
        mMessageDao.addObserver(mMessageViewBadgeObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        mMessageDao.deleteObserver(mMessageViewBadgeObserver);
    }

    public void initMessageDao() {
        mMessageDao = VpnShieldComponentLoader.getInstance(getActivity()).getDaoSession().getMessageDao();
    }

    public void initNotificationsMenuItem() {
        // The helper is built on the inflated drawer view, and the badge is filled from the DAO at
        // once, so it shows a count before any change notification arrives.
        mMessagesBadgeViewHelper = new MessagesBadgeViewHelper(getView(), false);
        mMessagesBadgeViewHelper.setHideIconOnZeroBadge(false).updateIconBadgeFromDao(mMessageDao);
    }

}
