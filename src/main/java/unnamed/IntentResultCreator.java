/*
 * Rebuilds an ActivityResult from a parcel and creates typed arrays of it for Parcelable use.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntentResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        int pos = SafeParcelReader.u(parcel);
        int resultCode = 0;
        Intent intent = null;
        int requestCode = 0;

        // Reads until the parcel position reaches the value from SafeParcelReader.u. The value
        // from SafeParcelReader.i picks the field: 1 is resultCode, 2 is requestCode and 3 is the
        // Intent via Intent.CREATOR; any other value goes to SafeParcelReader.t.
        while (parcel.dataPosition() < pos) {
            int pos2 = SafeParcelReader.n(parcel);
            switch (SafeParcelReader.i(pos2)) {
                case 1:
                    resultCode = SafeParcelReader.p(parcel, pos2);
                    break;
                case 2:
                    requestCode = SafeParcelReader.p(parcel, pos2);
                    break;
                case 3:
                    intent = (Intent) SafeParcelReader.c(parcel, pos2, Intent.CREATOR);
                    break;
                default:
                    SafeParcelReader.t(parcel, pos2);
                    break;
            }
        }
        SafeParcelReader.h(parcel, pos);
        // Fields missing from the parcel keep their defaults: 0, 0 and a null Intent.
        return new ActivityResult(resultCode, requestCode, intent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ActivityResult[size];
    }
}
