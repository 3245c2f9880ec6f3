/*
 * Hosts the messages list fragment, forwards message deletions to it, returns to MainActivity from
 * the home button, and reports start and stop to AnalyticsHelper. The fragment is added once under
 * its tag, and onMessageDeleted uses that same tag to find it again.
 */
package com.calrator.androidclient.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;

import com.core.androidclient.util.info.InfoUtil;
import com.calrator.androidclient.R;
import com.calrator.androidclient.fragments.MessagesListFragment;
import com.calrator.androidclient.util.AnalyticsHelper;

public class MessagesActivity extends FragmentActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_fragment_container);
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new MessagesListFragment(), MessagesListFragment.FRAGMENT_TAG).commit();
        }
	}

    public void onMessageDeleted(View view) {
        MessagesListFragment messagesListFragment = (MessagesListFragment)getSupportFragmentManager().findFragmentByTag(MessagesListFragment.FRAGMENT_TAG);
        messagesListFragment.onMessageDeleted(view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;

        if (item.getItemId() == android.R.id.home) {
            InfoUtil.hideSoftInput(this, getWindow().getDecorView().getRootView());
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK clears the current task before MainActivity
            // starts, so it becomes the only activity and back does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onStart() {
        AnalyticsHelper.onActivityStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        AnalyticsHelper.onActivityStop(this);
        super.onStop();
    }
}
