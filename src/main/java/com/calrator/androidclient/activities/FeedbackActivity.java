/*
 * Shows a SupportFragment inside a container next to a floating send button. A click on the button
 * is forwarded to the fragment's submit. The fragment is added only on first creation, because the
 * fragment manager recreates it after a restore.
 */
package com.calrator.androidclient.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import unnamed.SupportFragment;
import unnamed.Ids;
import unnamed.Layouts;

public class FeedbackActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Starts the screen without flags, so the caller's task and back stack are used.
     */
    public static void startFeedbackActivity(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    public void onClick(View view) {
        if (Ids.feedbackSendButton == view.getId()) {
            // The lookup returns null if the fragment is not attached yet, and the click is then
            // ignored.
            SupportFragment feedbackFragment = (SupportFragment) getSupportFragmentManager().findFragmentById(Ids.feedbackFragmentContainer);

            if (feedbackFragment != null)
                feedbackFragment.submit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityFeedback);

        // Adding again after a restore would stack a second fragment on the recreated one.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(Ids.feedbackFragmentContainer, new SupportFragment())
                    .commit();
        }

        FloatingActionButton sendButton = (FloatingActionButton) findViewById(Ids.feedbackSendButton);
        if (sendButton != null)
            sendButton.setOnClickListener(this);

        setupToolbar(Ids.feedbackToolbar);
    }

}
