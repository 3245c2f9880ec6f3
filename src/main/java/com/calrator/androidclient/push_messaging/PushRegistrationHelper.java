package com.calrator.androidclient.push_messaging;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.core.androidclient.net.HttpRequestCallback;
import com.core.androidclient.util.DialogUtils;
import com.core.androidclient.util.info.InfoUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calrator.androidclient.net.RegisterGCMTask;
import com.calrator.androidclient.util.Constants;
import com.calrator.androidclient.util.VPNShieldConfig;

import java.io.IOException;

/**
 * Gets a GCM registration id and reports it to the server through RegisterGCMTask. The id is
 * stored only once the server accepts it, in onRequestFinished.
 */
public class PushRegistrationHelper implements HttpRequestCallback
{
    private static final String LOG_TAG = PushRegistrationHelper.class.getSimpleName();

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final String ENDPOINT = "register_gcm.php";

    // check for play services
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Shared by checkRegistration, the registration thread and the failure branch of
     * onRequestFinished.
     */
    GoogleCloudMessaging gcm;
    private Context mContext;
    private Activity mActivity;

    /**
     * Dialogs need the activity. Unregistering and saving the id use the application context.
     */
    public PushRegistrationHelper(Activity activity)
    {
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    protected boolean checkPlayServices()
    {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        boolean result;
        if (resultCode == ConnectionResult.SUCCESS)
        {
            result = true;
        }

        else
        {
            // Recoverable errors show the Play Services dialog. Its result returns to the activity
            // under PLAY_SERVICES_RESOLUTION_REQUEST.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
                GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            else
            {
                // Unsupported devices fail without any message in release builds.
                if (Constants.DEBUG)
                {
                    Log.e(LOG_TAG, "This device is not supported.");
                    DialogUtils.showAlerDialogFragment(mActivity.getFragmentManager(), "Error", "Debug info: this device is not supported for GCM");
                }
            }

            // False in every failure case, even when a dialog was offered. Registration then waits
            // until checkRegistration is called again.
            result = false;
        }

        return result;
    }

    /**
     * Registers the device for GCM if Play Services are available and no
     * valid registration ID is stored.
     */
    public void checkRegistration()
    {
        // Make sure the device has the proper dependencies.
        if (checkPlayServices())
        {
            gcm = GoogleCloudMessaging.getInstance(mActivity);
            String mRegId = getRegistrationId();

            // An empty id covers both "never registered" and "app version changed".
            if (TextUtils.isEmpty(mRegId))
            {
                registerInBackground();
            }
        }
    }

    // ----------------------- private methods

    /**
     * Gets GCM reg. ID from {@link VPNShieldConfig.Gcm}, if it exists. Otherwise return
     * empty string.
     */
    private String getRegistrationId()
    {
        String registrationId = VPNShieldConfig.Gcm.getPrefsGcmRegId(mActivity);
        if (registrationId.isEmpty())
        {
            if (Constants.DEBUG)
            {
                Log.i(LOG_TAG, "Registration not found.");
            }
            registrationId = "";
        }
        else
        {
            // Check if app was updated; if so, it must clear the registration ID
            // since the existing regID is not guaranteed to work with the new
            // app version.
            int registeredVersion = VPNShieldConfig.Gcm.getAppVersion(mActivity);
            int currentVersion = InfoUtil.getAppVesionCode(mActivity);
            // Any version change, including a downgrade, triggers re-registration and records the
            // current version code.
            if (registeredVersion != currentVersion)
            {
                if (Constants.DEBUG)
                {
                    Log.i(LOG_TAG, "App version changed, .");
                }
                VPNShieldConfig.Gcm.saveAppVersion(mActivity, currentVersion);
                VPNShieldConfig.Gcm.savePrefsRegId(mContext, "");
                registrationId = "";
            }
        }

        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p/>
     * The registration ID is then sent to the server; it is stored once the
     * server accepts it.
     */
    private void registerInBackground()
    {
        // gcm.register blocks on the network, so it runs on its own thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (gcm == null)
                    {
                        gcm = GoogleCloudMessaging.getInstance(mActivity);
                    }
                    // On IOException nothing is stored, so the next checkRegistration tries again.
                    String regid = gcm.register(GCM_SENDER_ID);
                    Log.i(LOG_TAG, "Device registered");

                    // The id is not saved here; it is stored only when the task reports success in
                    // onRequestFinished.
                    RegisterGCMTask task = new RegisterGCMTask(PushRegistrationHelper.this, mActivity, regid, ENDPOINT);
                    task.execute();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Unregisters the device with GCM .
     * <p/>
     * Sets GCM reg. ID from {@link VPNShieldConfig.Gcm} to empty string
     */
    public void unregisterPush()
    {
        // Unregistering at GCM needs Play Services and blocks on the network. The stored id is
        // cleared in every case, even when the GCM call fails.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext) == ConnectionResult.SUCCESS)
        {
            try
            {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mContext);
                gcm.unregister();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        VPNShieldConfig.Gcm.savePrefsRegId(mContext, "");
    }

    @Override
    public void onRequestFinished(Boolean success, String result, String className, Object optional_data)
    {
        // if token received
        if (RegisterGCMTask.class.getName().equals(className))
        {
            if (success)
            {
                // optional_data must hold the registration id as a String; any other type throws
                // ClassCastException.
                VPNShieldConfig.Gcm.savePrefsRegId(mContext, (String) optional_data);
            }
            else
            {
                // server registration failed, so drop the GCM registration
                try
                {
                    gcm.unregister();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
