/*
 * Parcelable holder for one optional string, written as field 1 and rebuilt by ExtensionCreator
 * kind 1, which passes null when that field is absent.
 */
package fido;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.h0_2;

import parcelbase.AbstractSafeParcelable;

import parcelwriter.SafeParcelWriter;

import java.util.Arrays;

public final class StringValueExtension extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringValueExtension> CREATOR = new ExtensionCreator(1);
    public final String value;

    public StringValueExtension(String str) {
        // No check runs here, so value may be null. Equality goes through h0_2.l, and
        // Arrays.hashCode gives a null value hash 31.
        this.value = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof StringValueExtension)) {
            return false;
        }
        StringValueExtension other = (StringValueExtension) obj;
        return h0_2.l(this.value, other.value);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.value});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = SafeParcelWriter.f0(20293, parcel);
        SafeParcelWriter.writeString(parcel, 1, this.value, false);
        SafeParcelWriter.g0(start, parcel);
    }
}
