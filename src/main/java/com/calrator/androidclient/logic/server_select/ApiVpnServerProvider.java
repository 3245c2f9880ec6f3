package com.calrator.androidclient.logic.server_select;

import android.content.Context;

import com.calrator.androidclient.firebase.AbstactFirebaseVpnServerProvider;
import com.calrator.androidclient.firebase.models.VpnServer;
import com.calrator.androidclient.net.models.RequestData;
import com.calrator.androidclient.net.models.VpnServerAddressesResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import unnamed.ApiServiceProvider;
import unnamed.Logger2;

/**
 * The VPN servers as the app's API lists them (vpn_server_addresses): the same server map as the
 * Firebase provider, filled from the API's reply instead of the Realtime Database.
 */
public final class ApiVpnServerProvider extends AbstactFirebaseVpnServerProvider {
    private final Context context;
    private final ApiServiceProvider apiProvider;

    public ApiVpnServerProvider(Context context, ApiServiceProvider apiProvider) {
        this.context = context.getApplicationContext();
        this.apiProvider = apiProvider;
    }

    /**
     * Fetches the list first when asked (a blocking call: the server list service calls this on its
     * worker thread). Ready once any server is known; a failed fetch keeps the last list.
     */
    @Override
    public boolean checkIsReadyAndUpdate(boolean updateFirst) {
        if (updateFirst) {
            update();
        }
        if (getVpnServers().isEmpty()) {
            Logger2.info(ApiVpnServerProvider.class, "api provider is not ready - no vpn servers has been fetched");
            return false;
        }
        return true;
    }

    private void update() {
        try {
            Response<VpnServerAddressesResponse> response = apiProvider.getVpnApi()
                    .getVpnServerAddresses(RequestData.generateRequestData(context)).execute();
            VpnServerAddressesResponse body = response.body();
            if (!response.isSuccessful() || body == null || !body.isSuccess() || body.getResult() == null) {
                Logger2.error(ApiVpnServerProvider.class, "failed to get vpn servers: "
                        + (body == null ? "HTTP " + response.code() : body.getError()));
                return;
            }
            Map<String, List<VpnServer>> servers = body.getResult().getVpnServers();
            getVpnServers().clear();
            getVpnServers().putAll(servers);
            Logger2.info(ApiVpnServerProvider.class, "fetched vpn servers from the api");
        } catch (Exception e) {
            Logger2.error(ApiVpnServerProvider.class, "failed to get vpn servers", e);
        }
    }
}
