/*
 * Binder client for the sign-in service whose interface name is given in the constructor.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SignInServiceProxy extends BaseServiceProxy {

    SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void sendSignInRequest(SignInRequest request, SignInCallbacks response) throws RemoteException {

        // The request is written before the callback binder, and the receiving side reads in that
        // same order; transact then sends the parcel with code 12.
        Parcel parcel = obtainData();
        ParcelWriter.writeParcelable(parcel, request);
        ParcelWriter.writeBinder(parcel, response);
        transact(12, parcel);
    }
}
