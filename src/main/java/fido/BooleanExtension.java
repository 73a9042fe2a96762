/*
 * Wraps a single boolean as a parcelable value object. Equality and hash depend only on that flag,
 * and writeToParcel stores it as field 1 between a paired start call and end call.
 */
package fido;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.creators.TypeSwitchCreator;

import parcelbase.AbstractSafeParcelable;

import parcelwriter.SafeParcelWriter;

import java.util.Arrays;

public final class BooleanExtension extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BooleanExtension> CREATOR = new TypeSwitchCreator(18);
    public final boolean enabled;

    public BooleanExtension(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BooleanExtension)) {
            return false;
        }
        BooleanExtension other = (BooleanExtension) obj;
        return this.enabled == other.enabled;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.valueOf(this.enabled)});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The returned start value is passed to the closing call once field 1 is written, so the
        // field sits between the two calls.
        int start = SafeParcelWriter.f0(20293, parcel);
        SafeParcelWriter.h0(parcel, 1, 4);
        // Field 1 holds the flag as a 4-byte int, 1 for true and 0 for false.
        parcel.writeInt(this.enabled ? 1 : 0);
        SafeParcelWriter.g0(start, parcel);
    }
}
