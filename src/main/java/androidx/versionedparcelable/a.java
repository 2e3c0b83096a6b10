/*
 * Reads and writes VersionedParcel values over one Android Parcel, storing each field as a size
 * int, then an id int, then its payload. A writer calls w(id) and then the payload writers. The
 * next w call, or a final a(), goes back and fills in the size of the open field. A reader calls
 * m(id), which hops from field to field by the stored sizes and leaves the parcel just after the
 * matching id, ready for the payload readers. b() opens a nested instance over the same Parcel,
 * starting at the current position.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

import unnamed.LookupMap;

class a extends VersionedParcel {
    /**
     * Id of the field that m() reached most recently; it is -1 until the first header is read.
     */
    private int k;
    /**
     * End position of the region this instance may read; m() reads no header at or past it.
     */
    private int g;
    /**
     * Id of the field being written; it is -1 until w() is first called, and a() patches nothing
     * while it is negative.
     */
    private int i;
    private final Parcel e;
    private final String h;
    /**
     * Position where the next unread field header begins; it starts at the region start f and
     * grows by each field's size.
     */
    private int j;
    /**
     * Start offset of each written field, keyed by id, so that a() can return to that field's size
     * slot.
     */
    private final SparseIntArray d = new SparseIntArray();
    private final int f;

    a(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new LookupMap<String, Method>(),
                new LookupMap<String, Method>(), new LookupMap<String, Class>());
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void A(byte[] b) {
        // A null array is written as length -1, which i() turns back into null; otherwise the
        // length goes first so that i() can size its buffer.
        if (b != null) {
            this.e.writeInt(b.length);
            this.e.writeByteArray(b);
            return;
        }
        this.e.writeInt(-1);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void I(String val) {
        this.e.writeString(val);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void y(boolean val) {
        this.e.writeInt(val ? 1 : 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected void C(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.e, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void G(Parcelable p) {
        this.e.writeParcelable(p, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void E(int val) {
        this.e.writeInt(val);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected VersionedParcel b() {
        Parcel parcel = this.e;
        int dataPosition = parcel.dataPosition();
        int limit = this.j;
        // j still equals f when this instance has read no field yet, so the child is bounded by
        // this region's end g rather than by the start of the next field.
        if (limit == this.f) {
            limit = this.g;
        }
        return new a(parcel, dataPosition, limit, this.h + "  ", a, b, c);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void a() {
        int fieldId = this.i;
        if (fieldId >= 0) {
            // Go back and write the size of the field that was just finished
            int fieldStart = this.d.get(fieldId);
            // Example: for a field opened at 40 with the position now at 52, this writes 12 at 40,
            // a count that covers the size slot, the id and the payload; the position then returns
            // to 52 so writing continues.
            int dataPosition = this.e.dataPosition();
            this.e.setDataPosition(fieldStart);
            this.e.writeInt(dataPosition - fieldStart);
            this.e.setDataPosition(dataPosition);
        }
    }

    private a(Parcel parcel, int start, int end, String prefix, LookupMap<String, Method> methodCache,
            LookupMap<String, Method> otherMethodCache, LookupMap<String, Class> classCache) {
        super(methodCache, otherMethodCache, classCache);
        // Nothing is open for writing and no field has been read yet; j then starts at the region
        // start.
        this.i = -1;
        this.j = 0;
        this.k = -1;
        this.e = parcel;
        this.f = start;
        this.g = end;
        this.j = start;
        this.h = prefix;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public boolean g() {
        // Any non-zero int reads as true, which matches y() writing 1 or 0.
        return this.e.readInt() != 0;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public byte[] i() {
        int length = this.e.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        this.e.readByteArray(bytes);
        return bytes;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected CharSequence k() {
        Parcel parcel = this.e;
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public <T extends Parcelable> T q() {
        // The Parcelable is resolved with the class loader that loaded this class.
        return (T) this.e.readParcelable(a.class.getClassLoader());
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public String s() {
        return this.e.readString();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public int o() {
        return this.e.readInt();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public boolean m(int i) {
        // Skip forward field by field until the id is found or a larger id is reached
        while (true) {
            int position = this.j;
            if (position >= this.g) {
                // At the region end only the field already reached can match, and no header past g
                // is read.
                if (this.k == i) {
                    return true;
                }
                return false;
            }
            int key = this.k;
            if (key == i) {
                return true;
            }
            // Ids are compared as decimal strings, so the scan stops once the current id sorts
            // after the target in text order. For k=10 and i=9, "10" sorts before "9", so the scan
            // goes on. The initial -1 sorts before any non-negative id because '-' comes before
            // the digits.
            if (String.valueOf(key).compareTo(String.valueOf(i)) > 0) {
                return false;
            }
            // Reads the next header: its size moves j to the following field, and the parcel is
            // left right after the id, where the payload starts. For example, a header at 0 with
            // size 12 and id 3 sets k=3, j=12 and the position to 8.
            this.e.setDataPosition(this.j);
            int readInt = this.e.readInt();
            this.k = this.e.readInt();
            this.j += readInt;
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void w(int i) {
        // Closes the previous field first so its size is patched before a new header is written.
        a();
        this.i = i;
        this.d.put(i, this.e.dataPosition());
        // Writes a placeholder size, which a() overwrites when the field is closed, followed by
        // the id that m() matches on.
        E(0);
        E(i);
    }
}
