/*
 * Shared callback run when a remote config fetch succeeds. It activates the fetched values and,
 * once activation completes, reloads the API hostnames, which read the address set name from the
 * newly active config. It implements Kotlin's one-argument Function1.
 */
package com.calrator.androidclient.firebase;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import unnamed.Preconditions;
import unnamed.Logger2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import kotlin.Unit;

final class FetchedConfigActivator extends Lambda implements Function1 {
    public static final FetchedConfigActivator INSTANCE = new FetchedConfigActivator();

    FetchedConfigActivator() {
        super(1);
    }

    /**
     * The untyped entry point casts the fetch result to Void and returns Unit, as Function1
     * requires.
     */
    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object result) {
        invoke((Void) result);
        return Unit.INSTANCE;
    }

    public final void invoke(Void result) {
        // activate() only starts activation; the hostname reload below waits for it to complete.
        Task<Boolean> activate = FirebaseRemoteConfigHelper.remoteConfig.activate();
        Preconditions.checkNotNullExpressionValue(activate, "activate(...)");
        // Logs the Task object itself, whose result may still be pending at this point.
        Logger2.debug(FirebaseRemoteConfigHelper.LOG, "Successful fetched remote config, activation success: " + activate);
        activate.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                FirebaseVpnServerProvider.INSTANCE.updateApiHostnames();
            }
        });
    }
}
