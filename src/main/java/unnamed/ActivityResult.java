/*
 * Holds the outcome of an activity request (request code, result code and returned intent) and
 * writes them into a Parcel as tagged fields. CREATOR supplies the Parcelable.Creator for this
 * type.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult extends BaseResult {
    final int requestCode;
    private int resultCode;
    private Intent data;

    public static final Parcelable.Creator<ActivityResult> CREATOR = new IntentResultCreator();

    ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The three fields are written as tags 1 to 3 between beginHeader and finishHeader, so
        // anything reading them back must use the same tag numbers.
        int header = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, this.requestCode);
        ParcelWriter.writeInt(dest, 2, this.resultCode);
        ParcelWriter.writeParcelable(dest, 3, this.data, flags, false);
        ParcelWriter.finishHeader(dest, header);
    }
}
