/*
 * A View saved state that carries three ints (mode, position and count) across a save and restore.
 * writeToParcel appends them after the superclass state. CREATOR rebuilds an instance through the
 * private Parcel constructor, which reads them back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class ViewSavedState
        extends View.BaseSavedState {
    private int mode;
    private int position;
    private int count;

    /**
     * Used when saving: wraps the superclass state, and the setters then fill in the three values.
     */
    public ViewSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    /**
     * The read order here must match the write order in writeToParcel; swapping either side would
     * mix up mode, position and count.
     */
    private ViewSavedState(Parcel parcel) {
        super(parcel);
        this.mode = parcel.readInt();
        this.position = parcel.readInt();
        this.count = parcel.readInt();
    }

    public int getMode() {
        return this.mode;
    }

    public int getPosition() {
        return this.position;
    }

    public int getCount() {
        return this.count;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // The superclass state is written first because super(parcel) consumes it first on
        // restore.
        super.writeToParcel(parcel, n);
        parcel.writeInt(this.mode);
        parcel.writeInt(this.position);
        parcel.writeInt(this.count);
    }

    /**
     * Android finds this through the public static CREATOR field, so renaming or removing it
     * breaks restoring the state.
     */
    public static final Parcelable.Creator<ViewSavedState> CREATOR = new Parcelable.Creator<ViewSavedState>() {

        @Override
        public ViewSavedState createFromParcel(Parcel parcel) {
            return new ViewSavedState(parcel);
        }

        @Override
        public ViewSavedState[] newArray(int n) {
            // Gives the framework an empty typed array of size n.
            return new ViewSavedState[n];
        }
    };
}
