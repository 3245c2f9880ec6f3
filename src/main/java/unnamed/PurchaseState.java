package unnamed;

import android.content.Context;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.RequestData;
import com.calrator.androidclient.net.models.get_profile.VpnProfileResponse;
import com.calrator.androidclient.services.VpnServersListManagerService;

/**
 * App-wide state of the purchase flow and of the VPN profiles: whether a web purchase is under
 * way, whether a connect waits for the VPN logic, whether this is the app's first start, and the
 * refresh of the servers and profiles.
 */
public class PurchaseState {
    private final Context context;
    private volatile boolean inProgress;
    private volatile boolean firstStart = true;
    private volatile boolean waiting;

    public PurchaseState(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * Set while a screen waits for the VPN logic to come up after the user asked to connect.
     */
    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    /** Ends any purchase under way. */
    public void resetState() {
        inProgress = false;
    }

    /**
     * Makes sure VPN profiles are stored, fetches the account's profiles from the server and
     * refreshes the server list. The bundled profiles are loaded when none are stored, or when
     * {@code reload} asks for them again; the server's replace them once they arrive.
     */
    public void fetchVpnProfiles(boolean reload) {
        if (reload || !VpnProfileSaver.INSTANCE.hasVpnProfiles(context)) {
            VpnProfileSaver.INSTANCE.saveDefaultProfiles(context);
        }
        VpnApi api = ((BaseApplication) context).getAppComponent().apiProvider().getVpnApi();
        api.getVpnProfile(RequestData.generateRequestData(context)).enqueue(new BaseApiCallback<VpnProfileResponse>() {
            @Override
            public void onSuccess(VpnProfileResponse response) {
                try {
                    VpnProfileSaver.INSTANCE.saveProfilesFromModel(response.getResult(), context);
                } catch (RuntimeException e) {
                    Logger2.error(PurchaseState.class, "Server sent unusable VPN profiles", e);
                }
            }

            @Override
            public void onFailed(BaseResponse.Error error, Throwable throwable) {
                Logger2.warn(PurchaseState.class, "Failed to fetch VPN profiles: " + (error != null ? error : throwable));
            }
        });
        VpnServersListManagerService.start(context);
    }
}
