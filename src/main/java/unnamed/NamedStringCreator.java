/*
 * Writes AuthModel.AuthData into a parcel as one string tagged 2 inside a header. It rebuilds the
 * object by looping over the parcel until its data position reaches a bound obtained from
 * SafeParcelReader. The loop keeps the value for case 2 and hands every other case back to the
 * reader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class NamedStringCreator implements Parcelable.Creator<AuthModel.AuthData> {
    static void writeValue(AuthModel.AuthData host, Parcel out, int flags) {
        int header = ParcelWriter.beginHeader(out);
        String val = host.getValue();
        ParcelWriter.writeString(out, 2, val, false);
        ParcelWriter.finishHeader(out, header);
    }

    @Override
    public AuthModel.AuthData createFromParcel(Parcel in) {
        int end = SafeParcelReader.u(in);
        // If no field tagged 2 appears, val stays null and AuthData is built with null.
        String val = null;
        while (in.dataPosition() < end) {
            int pos = SafeParcelReader.n(in);
            switch (SafeParcelReader.i(pos)) {
                case 2:
                    val = SafeParcelReader.d(in, pos);
                    break;
                default:
                    SafeParcelReader.t(in, pos);
            }
        }
        SafeParcelReader.h(in, end);
        return new AuthModel.AuthData(val);
    }

    @Override
    public AuthModel.AuthData[] newArray(int size) {
        return new AuthModel.AuthData[size];
    }
}
