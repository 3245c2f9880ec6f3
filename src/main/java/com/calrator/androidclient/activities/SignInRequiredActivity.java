/*
 * Base for screens that need a signed-in session. Members are injected right after the
 * superclass's onCreate. Each resume either starts login behind a wait dialog when the session
 * token is empty, or asks appConfig to fetch the profile. onVpnReady runs at most once per reset
 * of vpnReadyNotified, and only when getDependencies returns non-null; this is checked in
 * initVpnConnection and again on every resume.
 */
package com.calrator.androidclient.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.calrator.androidclient.util.AppSettings;

import unnamed.DialogUtils;
import unnamed.DialogHelper;
import unnamed.Preconditions;
import unnamed.Strings;

public abstract class SignInRequiredActivity extends PurchaseRestoreActivity {

    public DialogHelper loginHelper;
    public AppSettings.LoginPrefs configSignIn;
    private boolean vpnReadyNotified;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so ToolbarActivity's fields are already set; loginHelper
        // and configSignIn stay null until this call, and their getters fail before it.
        getApp().getSettings().injectAuthenticatedActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ensureSignedIn runs first, so the login dialog goes up before any onVpnReady work.
        ensureSignedIn();
        notifyVpnReady();
    }

    /**
     * Looks for the VPN logic. onVpnReady is called once, when it is found: here, or on a later
     * resume if it was not running yet.
     */
    protected void initVpnConnection(final Bundle savedInstanceState) {
        vpnReadyNotified = false;
        notifyVpnReady();
    }

    private void notifyVpnReady() {
        // Only initVpnConnection clears the flag; once it is true, later resumes skip the check.
        if (!vpnReadyNotified && getDependencies() != null) {
            vpnReadyNotified = true;
            onVpnReady();
        }
    }

    /**
     * Called once the VPN logic is available to this screen.
     */
    public void onVpnReady() {
    }

    protected void hideProgressDialog() {
        DialogUtils.dismissProgress(getSupportFragmentManager());
    }

    public final void ensureSignedIn() {
        // TextUtils.isEmpty treats both null and "" as no session, so either case starts login.
        if (TextUtils.isEmpty(getConfigSignIn().getSessionToken())) {
            // Open dialogs are dismissed first so the signing-in dialog does not stack on top of
            // them.
            DialogUtils.dismissDialogs(getSupportFragmentManager());
            DialogUtils.showTextDialog(this, getSupportFragmentManager(), getString(Strings.signing_in),
                    getString(Strings.please_wait));
            getLoginHelper().startLogin();
        } else {
            appConfig.fetchProfile();
        }
    }

    public final DialogHelper getLoginHelper() {
        DialogHelper loginHelper = this.loginHelper;
        if (loginHelper != null) {
            return loginHelper;
        }
        Preconditions.fail("loginHelper");
        return null;
    }

    public final AppSettings.LoginPrefs getConfigSignIn() {
        AppSettings.LoginPrefs loginPrefs = this.configSignIn;
        if (loginPrefs != null) {
            return loginPrefs;
        }
        Preconditions.fail("configSignIn");
        return null;
    }
}
