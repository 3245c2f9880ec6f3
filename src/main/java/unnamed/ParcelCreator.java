/*
 * Rebuilds BinderParcel objects from a Parcel in SafeParcel layout. createFromParcel reads the
 * object header to learn where the object ends, then reads tagged fields until that position.
 * Field ids 1 to 4 map to a string, a binder and two booleans. Unknown ids are skipped, and fields
 * that are absent keep their defaults of null or false.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String text = null;
    IBinder ibinder = null;
    boolean fourthFlag = false;
    boolean thirdFlag = false;
    // Each pass reads one field header and dispatches on its id until the end position is reached.
    do
    {
      if (parcel.dataPosition() >= end)
      {
        break;
      }
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header))
      {
        case 1:
          text = SafeParcelReader.createString(parcel, header);
          break;
        case 2:
          ibinder = SafeParcelReader.readIBinder(parcel, header);
          break;
        case 3:
          thirdFlag = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 4:
          fourthFlag = SafeParcelReader.readBoolean(parcel, header);
          break;
        default:
          // Skipping by the header's size keeps the position aligned with the next header.
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    } while (true);
    // Checks the read position matches the end recorded in the object header.
    SafeParcelReader.ensureAtEnd(parcel, end);
    // The constructor takes the field 3 flag before the field 4 flag.
    return new BinderParcel(text, ibinder, thirdFlag, fourthFlag);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new BinderParcel[size];
  }
}
