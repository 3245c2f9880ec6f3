package unnamed;

import android.content.Context;

import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.firebase.FirebaseRemoteConfigHelper;
import com.calrator.androidclient.firebase.FirebaseVpnServerProvider;
import com.calrator.androidclient.logic.server_select.ApiVpnServerProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the VPN component's objects for the application.
 */
public class VpnModule {
    private final BaseApplication application;

    public VpnModule(BaseApplication application) {
        this.application = application;
    }

    VpnProfileStore provideVpnProfileStore(Context context) {
        return new VpnProfileStore(context);
    }

    /**
     * The VPN logic (request controller and state machine) is not started in this process, so
     * there is no listener to hand out.
     */
    ServerListener provideServerListener() {
        return null;
    }

    /**
     * The API's server list, fetched through the application's API clients.
     */
    ApiVpnServerProvider provideApiServerProvider(Context context) {
        return new ApiVpnServerProvider(context, application.getAppComponent().apiProvider());
    }

    /**
     * The server list sources in the order they are tried: the Firebase list first when Remote
     * Config turns Firebase server select on, then the API's.
     */
    List<VpnServerProvider> provideServerSources(EventBus2 eventBus, ApiVpnServerProvider apiServerProvider) {
        List<VpnServerProvider> sources = new ArrayList<>();
        if (FirebaseRemoteConfigHelper.INSTANCE.getShouldUseVpnServersSelect()) {
            FirebaseVpnServerProvider.INSTANCE.setEventBus(eventBus);
            sources.add(FirebaseVpnServerProvider.INSTANCE);
        }
        sources.add(apiServerProvider);
        return sources;
    }
}
