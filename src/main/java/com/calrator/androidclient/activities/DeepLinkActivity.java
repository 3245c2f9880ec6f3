/*
 * Resolves the link this activity was opened with and hands it to a stack of activities, then
 * closes itself without animation. onCreate asks Firebase Dynamic Links for a pending link. The
 * success and failure callbacks each pick a Uri, using the intent's raw data when Firebase gives
 * none, and pass it to routeDeepLink. routeDeepLink asks DeepLinkParser for a router and falls
 * back to the main screen for unknown links. Subscription links are rerouted to end at
 * ConnectionActivity. Whichever callback runs finishes the activity afterwards.
 */
package com.calrator.androidclient.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calrator.androidclient.BaseApplication;

import unnamed.DeepLinkParser;
import unnamed.DeepLinkRouter;
import unnamed.DeepLinkType;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import unnamed.Logger2;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class DeepLinkActivity extends AppCompatActivity {
    /**
     * The key is prefixed with the class name so it cannot clash with other extras. It carries the
     * Uri to the last activity of the started stack.
     */
    public static final String EXTRA_DEEPLINK = DeepLinkActivity.class.getName() + ".EXTRA_DEEPLINK";
    private static final Class<? extends DeepLinkActivity> activityClass = DeepLinkActivity.class;

    /**
     * Passing 0, 0 to overridePendingTransition right after finish() suppresses the exit
     * animation, so the user never sees this screen close.
     */
    private void finishWithoutTransition() {
        finish();
        overridePendingTransition(0, 0);
    }

    private void routeDeepLink(Uri deepLink) {
        // A null router means the parser did not recognise the link.
        DeepLinkRouter router = DeepLinkParser.INSTANCE.parse(deepLink,this);
        if (router == null) {
            Logger2.info(activityClass, "received unknown deep link, just open main screen: " + deepLink);
            // Main is opened only when nothing sits below this activity in the task; otherwise
            // finishing returns the user to the screen underneath.
            openMainIfTaskRoot();
            return;
        }

        final boolean isSubscriptionDeepLink = DeepLinkParser.INSTANCE
                .matches(deepLink, DeepLinkType.SUBSCRIPTION.getPath());
        if (isSubscriptionDeepLink) {
            // Subscription deep links are handled by ConnectionActivity alone.
            router = DeepLinkRouter.getInstance(getApplicationContext());
            final Intent connectionIntent = new Intent(getApplicationContext(), ConnectionActivity.class);
            connectionIntent.setAction("com.calrator.ACTION_CHECK_SUBSCRIPTION");
            router.addNextIntent(connectionIntent);
        }

        // With three queued intents, for example, index 2 receives the Uri. A router holding a
        // single intent gets no extra.
        if (router.getIntentCount() >= 2) {
            // Pass deep link to the last activity at which user will indeed arrive.
            final Intent lastIntent = router.getIntentAt(router.getIntentCount() - 1);
            lastIntent.putExtra(EXTRA_DEEPLINK, deepLink);
        }
        // Launches every queued intent together as one back stack.
        router.startActivities();
    }

    static void finishActivityInstance(DeepLinkActivity activity) {
        activity.finishWithoutTransition();
    }

    /**
     * Static wrappers such as this one let the anonymous Firebase listeners below reach the
     * private instance methods.
     */
    static void openDeepLink(DeepLinkActivity activity, Uri deepLink) {
        activity.routeDeepLink(deepLink);
    }

    static Class<? extends DeepLinkActivity> getActivityClass() {
        return activityClass;
    }

    private void openMainIfTaskRoot() {
        if (isTaskRoot()) {
            MainActivity.startMainActivity(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((BaseApplication) getApplicationContext()).getSettings().inject(this);


        // Listeners registered with this activity are removed when it stops, so a late callback
        // cannot route or finish a stopped screen.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData sv) {
                        // sv is null when Firebase finds no dynamic link in the intent; getLink
                        // may also return null.
                        Uri deepLink = null;
                        if (sv != null) {
                            deepLink = sv.getLink();
                        }

                        if (deepLink != null) {
                            final Intent intent = getIntent();

                            Logger2.debug(getActivityClass(), "Received deeplink: " + deepLink + " with intent: " + intent);

                            openDeepLink(DeepLinkActivity.this, deepLink);
                        }
                        else {
                            Logger2.warn(getClass(), "Deeplink is null");

                            // Falls back to the intent's own data Uri. If that is null too,
                            // nothing is started before finishing.
                            Intent intent = getIntent();
                            Uri intentData = intent.getData();
                            if (intentData != null) {
                                Logger2.debug(getClass(), "Trying to open raw intent data as deeplink: " + intentData);
                                openDeepLink(DeepLinkActivity.this, intentData);
                            }
                        }

                        // Runs on every success path, so this activity never stays open.
                        finishActivityInstance(DeepLinkActivity.this);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger2.warn(getClass(), "Can't parse FirebaseDeepLink - connection to google api client failed: " + e);
                        // We still can try to open passed deeplink in case of any GMS error
                        Intent intent = getIntent();
                        // A Google Play services failure still allows routing the plain intent
                        // data.
                        Uri deepLink = intent.getData();
                        if (deepLink != null) {
                            openDeepLink(DeepLinkActivity.this, deepLink);
                        } else {
                            // No deep link at all: this activity was not started from a deep link.
                            Logger2.error(getActivityClass(), "Activity was started not from deeplink, this is unexpected usecase, please check code!");

                            // Unlike the unknown-link path, this starts main without checking
                            // isTaskRoot.
                            MainActivity.startMainActivity(DeepLinkActivity.this);
                        }
                        finishActivityInstance(DeepLinkActivity.this);
                    }
                });

    }
}
