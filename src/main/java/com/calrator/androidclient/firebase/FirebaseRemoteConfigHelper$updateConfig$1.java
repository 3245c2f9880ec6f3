package com.calrator.androidclient.firebase;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import unnamed.Preconditions;
import unnamed.Logger2;
import com.google.android.gms.tasks.Task;
import kotlin.Unit;

/**
 * Success callback for fetch; one stateless instance is shared by all calls.
 */
final class FirebaseRemoteConfigHelper$updateConfig$1 extends Lambda implements Function1 {
    public static final FirebaseRemoteConfigHelper$updateConfig$1 INSTANCE = new FirebaseRemoteConfigHelper$updateConfig$1();

    FirebaseRemoteConfigHelper$updateConfig$1() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object p0) {
        invoke((Void) p0);
        return Unit.INSTANCE;
    }

    public final void invoke(Void r2) {
        // activate() only starts activation and is not awaited before the hostname reload below.
        Task<Boolean> activate = FirebaseRemoteConfigHelper.remoteConfig.activate();
        Preconditions.checkNotNullExpressionValue(activate, "activate(...)");
        Logger2.debug(FirebaseRemoteConfigHelper.LOG, "Successful fetched remote config, activation success: " + activate);
        // Reloads api hostnames only; the vpn server list is not refetched here.
        FirebaseVpnServerProvider.INSTANCE.updateApiHostnames();
    }
}
