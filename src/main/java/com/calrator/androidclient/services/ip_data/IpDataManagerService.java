/*
 * Long-running service that keeps IpDataHolder current with the device's external IP data.
 * Refreshes are scheduled on a main-thread Handler by starts, network broadcasts and VPN state
 * events, and each scheduling cancels any pending run, so bursts collapse into one. A run either
 * requests data or clears the holder, depending on DefaultCountry.shouldRequestIpData. Responses
 * that disagree with the VPN state are retried at once and failures after 500 ms, both counted
 * against a shared limit of 50. A null handler after onDestroy makes late callbacks do nothing.
 */
package com.calrator.androidclient.services.ip_data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.RequestData;
import com.calrator.androidclient.net.models.ipdata.IpDataResponse;
import com.calrator.androidclient.util.AppSettings;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import unnamed.BaseService;
import unnamed.DefaultCountry;
import unnamed.EventBus2;
import unnamed.EventSubscriber;
import unnamed.IpDataLoadingEvent;
import unnamed.Logger2;
import unnamed.ServerListener;
import unnamed.StateChangeEvent;
import unnamed.VpnState;

public class IpDataManagerService extends BaseService {

    /**
     * Shared by the invalid-response and failure paths, and reset only by a valid response. After
     * reaching 50 it stays there, so later failures post the loaded event directly until a valid
     * response arrives.
     */
    private int retryCount;
    private IpDataHolder ipDataHolder;
    private Handler handler;
    private Call call;
    /**
     * Runs on the main looper through handler; it is only scheduled through postRefreshDelayed.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (DefaultCountry.shouldRequestIpData(getApplicationContext())) {
                requestIpData();
            } else {
                // Clearing still posts IpDataLoadedEvent, so anything waiting on the loading state
                // is released.
                ipDataHolder.setIpDataResponse(null);
            }
        }
    };

    /**
     * Any Wi-Fi or connectivity change triggers an immediate refresh, replacing any pending one.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            postRefreshDelayed(0);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ipDataHolder = IpDataHolder.getInstance();
        handler = new Handler(getMainLooper());

        // Needed for onEventMainThread to receive StateChangeEvent; balanced by unregister in
        // onDestroy.
        EventBus2.getDefault().register(this);

        IntentFilter wifiStateFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, wifiStateFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getDefault().unregister(this);
        try {
            unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            Logger2.exception(this.getClass(), "Failed to unregister network state receiver", e);
        }

        // handler is nulled only after its callbacks are removed. Both API callbacks and
        // postRefreshDelayed check it for null to ignore work that arrives after destruction.
        ipDataHolder = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @EventSubscriber(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StateChangeEvent state) {
        // The 200 ms delay lets a run of quick state changes collapse into one request, because
        // each new post cancels the previous one.
        postRefreshDelayed(200);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.debug(this.getClass(), "service started force updating ipData");
        postRefreshDelayed(0);
        // START_STICKY has the system restart the service after a kill; the intent is never read,
        // so a restart with a null intent simply forces a refresh.
        return START_STICKY;
    }

    private void requestIpData() {
        // While a request is pending, refresh runs do nothing; the pending request's callback is
        // then the only source of retries.
        if (call != null) return;

        // Sticky, so subscribers registering later still see that loading is in progress;
        // IpDataHolder.postIpDataChanged removes it.
        EventBus2.getDefault().postSticky(new IpDataLoadingEvent());

        final RequestData requestData = RequestData.generateRequestData(this);
        call = apiProvider.getIpDataApi().getIpData(requestData);
        call.enqueue(new BaseApiCallback() {

            public void handleIpData(IpDataResponse ipDataResponse) {
                // Cleared before the destroyed check, so the guard in requestIpData accepts a new
                // request once this one is answered.
                call = null;

                if (handler == null) return;

                // Any response with a result is stored and announced even when invalid. For
                // example, while CONNECTED a response flagged as not a VPN server is published,
                // then retried at once.
                handleResponse(ipDataResponse);

                if (isResponseValid(ipDataResponse)) {
                    retryCount = 0;
                } else if (retryCount < 50) {
                    Logger2.info(IpDataManagerService.class, "IP Data is invalid, retrying");
                    ++retryCount;
                    postRefreshDelayed(0);
                }
            }

            @Override
            public void onFailed(BaseResponse.Error error, Throwable failureReason) {
                if (handler == null) return;

                call = null;

                Logger2.error(IpDataManagerService.class, "Request ipData failed with  error" + (failureReason != null ? failureReason : error));
                // With the 500 ms delay, 50 consecutive failures take at least about 25 seconds
                // plus request time before the loop gives up.
                if (retryCount < 50) {
                    ++retryCount;
                    postRefreshDelayed(500);
                } else {
                    // Once retries are used up, only the loaded event is posted, with the holder's
                    // data unchanged, so the sticky loading event is removed.
                    ipDataHolder.postIpDataChanged();
                }
            }

            @Override
            public void onSuccess(BaseResponse ipDataResponse) {
                handleIpData((IpDataResponse) ipDataResponse);
            }
        });
    }

    /**
     * removeCallbacksAndMessages(null) cancels any pending refresh, so the latest call decides the
     * timing: a 200 ms state refresh followed by a network broadcast runs once, immediately.
     */
    private void postRefreshDelayed(int delayMillis) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(refreshRunnable, delayMillis);
        }
    }

    // The reported IP must match the current VPN state to be trusted
    private boolean isResponseValid(IpDataResponse ipDataResponse) {
        // A missing result or empty external IP is invalid in every VPN state.
        if (ipDataResponse.getResult() == null || TextUtils.isEmpty(ipDataResponse.getResult().getExternalIp())) {
            return false;
        }

        // CONNECTED requires the IP to be a VPN server, and DISCONNECTED requires it not to be.
        // Any other state accepts any non-empty IP.
        if (getConnectionState() == VpnState.CONNECTED) {
            return ipDataResponse.getResult().getExternalIsVpnServer();
        } else if (getConnectionState() == VpnState.DISCONNECTED) {
            return !ipDataResponse.getResult().getExternalIsVpnServer();
        }

        return true;
    }

    private VpnState getConnectionState() {
        final ServerListener serverListener = ((BaseApplication) getApplicationContext()).getVpnComponent().getServerListener();
        // A missing ServerListener is treated as DISCONNECTED, so a response flagged as a VPN
        // server is then judged invalid.
        return serverListener == null ? VpnState.DISCONNECTED : serverListener.getStatus().getState();
    }

    private void handleResponse(IpDataResponse ipDataResponse) {
        final Context context = getApplicationContext();
        final IpDataResponse.Result result = ipDataResponse.getResult();

        // Returning here leaves the holder unchanged and posts no event, so the sticky loading
        // event stays until a later response or the retry limit.
        if (context == null || ipDataHolder == null || result == null) {
            return;
        }

        ipDataHolder.setIpDataResponse(ipDataResponse);

        final String userId = result.getUserId();

        // Only non-empty values overwrite the analytics user id and the stored statistics server
        // URL, so earlier values survive a response that omits them.
        if (!TextUtils.isEmpty(userId)) {
            analytics.setUserId(userId);
        }

        final String statisticsServerUrl = result.getStatisticsServerBaseUrl();

        if (!TextUtils.isEmpty(statisticsServerUrl)) {
            AppSettings.setStatServerUrl(context, statisticsServerUrl);
        }
    }
}
