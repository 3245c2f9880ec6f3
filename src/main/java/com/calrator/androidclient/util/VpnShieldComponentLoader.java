/*
 * Supplies the app's shared components to common code: the state machine, notification helper,
 * intent factory, purchase storage, database session and a REST client for the messages service.
 * One eagerly created instance keeps the latest application Context. The REST adapter and messages
 * service are built lazily, once, under the instance lock.
 */
package com.calrator.androidclient.util;

import android.content.Context;

import com.core.androidclient.util.ComponentLoader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.calrator.androidclient.VPNShieldApplication;
import com.calrator.androidclient.billing.IPurchaseStorage;
import com.calrator.androidclient.billing.PurchaseStorageImpl;
import com.calrator.androidclient.dao.DaoSession;
import com.calrator.androidclient.net.messages.MessagesService;
import com.calrator.androidclient.services.notification.IVpnShieldNotificationHelper;
import com.calrator.androidclient.services.notification.NotificationHelper;
import com.calrator.androidclient.util.state_machine.IVPNStateMachine;
import com.calrator.androidclient.util.state_machine.VPNShieldStateMachine;

import java.lang.reflect.Type;
import java.util.Date;

import org.strongswan.android.utils.IntentFactory;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class VpnShieldComponentLoader extends ComponentLoader {

    private static final VpnShieldComponentLoader instance = new VpnShieldComponentLoader();
    /**
     * Created together with the singleton. getStateMachine always passes it the current context
     * through checkInstance.
     */
    private VPNShieldStateMachine stateMachine = new VPNShieldStateMachine();

    private Context mContext;

    private RestAdapter mRestAdapter;
    private MessagesService mMessagesService;

    public static VpnShieldComponentLoader getInstance(Context context) {
        synchronized (instance) {
            // Each call replaces the stored context with the application context, which the
            // component getters then use.
            instance.mContext = context.getApplicationContext();
            return instance;
        }
    }

    public static IPurchaseStorage getPurchaseStorage() {
        return PurchaseStorageImpl.getInstance();
    }

    @Override
    public synchronized IntentFactory getIntentFactory() {
        // Each call returns a new factory; this holds no state, so separate instances behave the
        // same.
        return new IntentFactoryImpl();
    }

    @Override
    public IVpnShieldNotificationHelper getNotificationHelper() {
        return NotificationHelper.getInstance(mContext);
    }

    @Override
    public IVPNStateMachine getStateMachine() {
        return stateMachine.checkInstance(mContext);
    }

    public DaoSession getDaoSession() {
        // The cast requires the manifest's application class to be VPNShieldApplication; any other
        // class throws ClassCastException.
        VPNShieldApplication calraTor = (VPNShieldApplication) mContext.getApplicationContext();
        return calraTor.getDaoSession();
    }

    public synchronized MessagesService getMessagesService() {
        // Built on first use and then reused. The method is synchronized so that concurrent
        // callers share one service.
        if (mMessagesService == null) {
            mMessagesService = getRestAdapter().create(MessagesService.class);
        }
        return mMessagesService;
    }

    public synchronized RestAdapter getRestAdapter() {
        if (mRestAdapter != null) {
            return mRestAdapter;
        } else {
            GsonBuilder builder = new GsonBuilder();
            // dates arrive as unix timestamps in seconds
            builder.registerTypeAdapter( Date.class, new JsonDeserializer<Date>() {

                @Override
                public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                        throws JsonParseException {

                    // Seconds are multiplied by 1000 to get Date's milliseconds; for example,
                    // 1500000000 becomes 1500000000000. A non-primitive JSON value fails here.
                    return new Date( json.getAsJsonPrimitive().getAsLong() * 1000 );
                }
            });
            Gson gson = builder.create();
            // FULL log level writes every request and response, including headers and bodies, to
            // the log.
            mRestAdapter = new RestAdapter.Builder()
                .setEndpoint(Constants.BASE_URL)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setConverter(new GsonConverter(gson))
            .build();
            return mRestAdapter;
        }
    }
}
