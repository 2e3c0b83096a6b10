/*
 * Rebuilds a ParcelableWrapper from a Parcel in the SafeParcel layout. It reads the object header
 * to find the end position, then loops over fields by id until it reaches that position. Field 1
 * is an int and field 2 a nested parcelable read through its CREATOR. Any other id is skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableWrapperCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        com.google.android.gms.common.internal.u wrapped = null;
        // Fields may arrive in any order or be absent. Absent ones keep 0 and null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                i = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                wrapped = SafeParcelReader.createParcelable(parcel, header, com.google.android.gms.common.internal.u.CREATOR);
            }
        }
        // Throws if reading stopped anywhere other than the end given by the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableWrapper(i, wrapped);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelableWrapper[i];
    }
}
