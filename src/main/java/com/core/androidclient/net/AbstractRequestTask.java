/*
 * Runs one JSON HTTP request as an AsyncTask and hands the raw response to a callback.
 * performRequest and performPutRequest, for use by subclasses, add session fields and, when asked,
 * device fields to the shared request object. They then send it through the HttpRequestHelper
 * singleton, trying up to three times. onPreExecute shows a progress dialog when a message was
 * given, and onPostExecute or onCancelled dismisses it. onPostExecute then passes the success
 * flag, the response, and the subclass's name and extra data to the callback.
 */
package com.core.androidclient.net;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.core.androidclient.util.ConfigHelper;
import com.core.androidclient.util.Constants;
import com.core.androidclient.util.DialogUtils;
import com.core.androidclient.util.info.InfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public abstract class AbstractRequestTask extends AsyncTask<Void, Void, String> {

    /**
     * Uses the runtime subclass's simple name, so log lines name the concrete task rather than
     * this base class.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    protected HttpRequestCallback callback;
    protected HttpRequestHelper requestHelper;
    private ProgressDialog mProgressDialog;
    protected Context context;
    protected JSONObject request;
    private String mDialogMessage;
    protected boolean showProgressDialog;

    /**
     * Passed to the callback as the result in onPostExecute; nothing in this class sets it, so it
     * stays false unless a subclass assigns it.
     */
    protected boolean resultSuccess;

    public AbstractRequestTask(HttpRequestCallback callback, Context context,
                               String dialogMessage) {
        this.context = context;
        this.callback = callback;
        this.mDialogMessage = dialogMessage;

        this.requestHelper = HttpRequestHelper.getInstance();
        this.request = new JSONObject();
        // A dialog is enabled only for a non-empty message; a null or empty message leaves the
        // flag false.
        this.showProgressDialog = !TextUtils.isEmpty(dialogMessage);
    }

    public AbstractRequestTask(HttpRequestCallback callback,
                               Context context) {
        this(callback, context, null);
        this.showProgressDialog = false;
    }

    @Override
    protected void onPreExecute() {
        // Both checks must pass: a null message, or a subclass turning showProgressDialog off,
        // means no dialog is built.
        if (this.mDialogMessage != null && this.showProgressDialog) {
            mProgressDialog = DialogUtils.buildProgressDialog(context, getDialogTitle(context), mDialogMessage);
            mProgressDialog.show();
            super.onPreExecute();
        }
    }

    protected String performPutRequest(String url, boolean shouldAttachData) {
        return performRequest(url, "PUT", shouldAttachData);
    }

    /**
     * Fills the shared request object in place, so keys from an earlier call remain and put
     * overwrites same-named keys. Login fields go in first, then device fields. The returned
     * response may be null or empty if every try fails.
     */
    protected String performRequest(String url, String methodName, boolean shouldAttachData) {
        putLoginDataToRequest(request);

        if (shouldAttachData) {
            putServiceDataToRequest(request);
        }

        // Up to 3 attempts while the response stays empty
        int tryCount = 0;
        String responseStr = null;
        // Trace: an empty reply on the first call makes tryCount 1, which is below 3, so the
        // request is sent again. After the third call tryCount becomes 3 and the loop ends
        // whatever the reply.
        do {
            responseStr = requestHelper.sendJSONRequest(url, request, methodName);
        } while ((++tryCount < 3 && TextUtils.isEmpty(responseStr)));

        return responseStr;
    }

    /**
     * Identifies the device by its Wi-Fi MAC, or by the device id when no MAC is returned. It
     * encodes that value in Base64 with the DEFAULT flag, which ends the text with a newline. A
     * JSONException is only printed, leaving whatever keys were already put.
     */
    private void putServiceDataToRequest(JSONObject request) {
        String wifiMAC = InfoUtil.getWifiMAC(context);
        if (wifiMAC == null)
            wifiMAC = InfoUtil.getDeviceId(context);


        String wifiMACEncoded = new String(Base64.encode(wifiMAC.getBytes(), Base64.DEFAULT));
        JSONObject client_info = InfoUtil.getDeviceInfoJSON(context);

        try {
            request.put("user_machine", wifiMACEncoded);
            request.put("client_info", client_info);
            // billing_system is sent only when Constants.Market is set.
            if (Constants.Market != null)
                request.put("billing_system", Constants.Market);

            if (Constants.DEBUG)
                Log.d(LOG_TAG, "Request: " + request.toString(2));

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Without a session token nothing is added, so a request made before login goes out with no
     * session fields.
     */
    private void putLoginDataToRequest(JSONObject request) {
        ConfigHelper config = ConfigHelper.getConfig(context);
        long valid_to = config.getValidTo();
        String session_token = config.getSessionId();

        if (session_token == null) {
            return;
        }

        try {
            request.put("session_token", session_token);
            request.put("subscription_expiration", valid_to);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String responseStr) {
        // Runs before the callback, so the dialog is already closed even if the callback throws.
        dismissProgressDialog();

        if (callback != null)
            callback.onRequestFinished(resultSuccess, responseStr, getClassName(), getOptionalData());

        super.onPostExecute(responseStr);
    }

    /**
     * Any exception from dismiss is printed rather than thrown, so onPostExecute still reaches the
     * callback.
     */
    private void dismissProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        dismissProgressDialog();
        super.onCancelled();
    }

    /**
     * Passed to the callback as className so a shared callback can tell which request finished.
     */
    protected abstract String getClassName();

    /**
     * Called only when a dialog is about to be shown.
     */
    protected abstract String getDialogTitle(Context context);

    /**
     * Passed unchanged to the callback as optionalData.
     */
    protected abstract Object getOptionalData();

}
