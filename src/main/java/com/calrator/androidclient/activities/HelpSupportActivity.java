/*
 * Help screen whose buttons open two external web links, open feedback, or restore purchases.
 * Purchase restoring comes from PurchaseRestoreActivity, and this screen turns off that base
 * class's refresh and automatic VPN connection. onCreate wires every button to the single onClick,
 * which dispatches on the view id.
 */
package com.calrator.androidclient.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import unnamed.Ids;
import unnamed.Layouts;
import unnamed.Strings;

public class HelpSupportActivity extends PurchaseRestoreActivity implements View.OnClickListener {

    /**
     * Left empty because isRefreshEnabled returns false.
     */
    @Override
    public void onRefresh() {}

    protected boolean isRefreshEnabled() {
        return false;
    }

    /** The help screen never connects by itself. */
    @Override
    protected boolean shouldConnectVpn() {
        return false;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == Ids.helpPrimaryLinkButton) {
            // The URL comes from a string resource. ACTION_VIEW lets the system pick an app able
            // to show it.
            Uri uri = Uri.parse(getString(Strings.helpPrimaryLinkUrl));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } else if (id == Ids.helpSecondaryLinkButton) {
            Uri uri = Uri.parse(getString(Strings.helpSecondaryLinkUrl));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } else if (id == Ids.helpFeedbackButton) {
            startActivity(new Intent(getApplicationContext(), FeedbackActivity.class));

        } else if (id == Ids.helpRestorePurchaseButton) {
            // Reuses the restore flow inherited from PurchaseRestoreActivity.
            checkPurchases();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityHelpSupport);

        WindowHelper.applyInsets(this);

        // The restore button is found before the toolbar setup and is shown and wired at the end
        // of onCreate.
        LinearLayout purchaseButton = (LinearLayout) findViewById(Ids.helpRestorePurchaseButton);

        Toolbar toolbar = (Toolbar) findViewById(Ids.helpToolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            if (toolbar != null) {

                // The toolbar's navigation icon closes the screen rather than navigating to a
                // parent.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        finish();
                    }

                });
            }
        }

        // The restore row is forced visible on this screen.
        purchaseButton.setVisibility(View.VISIBLE);
        purchaseButton.setOnClickListener(this);
        findViewById(Ids.helpPrimaryLinkButton).setOnClickListener(this);
        findViewById(Ids.helpSecondaryLinkButton).setOnClickListener(this);
        findViewById(Ids.helpFeedbackButton).setOnClickListener(this);
    }

}
