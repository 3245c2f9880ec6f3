/*
 * Rebuilds a SubscriptionInfo from a parcel and creates typed arrays of it for Parcelable use.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SubscriptionInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.u(parcel);
        int version = 0;
        boolean hasRequestedScopes = false;
        boolean hasOauthPermissions = false;
        CredentialInfo credentials = null;
        IBinder clientCallback = null;

        // Loops until the parcel position reaches the value from SafeParcelReader.u. The value
        // from SafeParcelReader.i picks the field: 1 is version, 2 the callback binder, 3 the
        // CredentialInfo via its CREATOR, and 4 and 5 the two flags; any other value goes to
        // SafeParcelReader.t.
        while (parcel.dataPosition() < end) {
            int fieldId = SafeParcelReader.n(parcel);
            switch (SafeParcelReader.i(fieldId)) {
                case 1:
                    version = SafeParcelReader.p(parcel, fieldId);
                    break;
                case 2:
                    clientCallback = SafeParcelReader.o(parcel, fieldId);
                    break;
                case 3:
                    credentials = (CredentialInfo) SafeParcelReader.c(parcel, fieldId, CredentialInfo.CREATOR);
                    break;
                case 4:
                    hasRequestedScopes = SafeParcelReader.j(parcel, fieldId);
                    break;
                case 5:
                    hasOauthPermissions = SafeParcelReader.j(parcel, fieldId);
                    break;
                default:
                    SafeParcelReader.t(parcel, fieldId);
                    break;
            }
        }
        SafeParcelReader.h(parcel, end);
        // Missing fields keep the defaults 0, null, null, false and false. The callback, field 2,
        // goes second here and the credentials, field 3, go third.
        return new SubscriptionInfo(version, clientCallback, credentials, hasRequestedScopes, hasOauthPermissions);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SubscriptionInfo[size];
    }
}
