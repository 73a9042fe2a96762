/*
 * Immutable parcelable pair of a namespace string and a value string, compared field by field and
 * written to a parcel under ids 1 and 2.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import h6.ParcelWriter;

import java.util.Arrays;

import ba.AbstractSafeParcelable;

public final class NamespacePair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<NamespacePair> CREATOR = new ParcelCreatorDispatch(1);
    public final String namespace;
    public final String value;

    public NamespacePair(String namespace, String value) {
        this.namespace = namespace;
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o instanceof NamespacePair) {
                NamespacePair that = (NamespacePair)o;
                // Both namespace and value must match through the helper comparison; any
                // non-NamespacePair argument gives false.
                if (com.google.android.gms.common.internal.h0_2.l(this.namespace, that.namespace)
                        && com.google.android.gms.common.internal.h0_2.l(this.value, that.value)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals, so equal pairs hash alike.
        return Arrays.hashCode(new Object[]{this.namespace, this.value});
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = ParcelWriter.beginObjectHeader(20293, dest);
        // Strings are written under field ids 1 and 2 inside the object header.
        ParcelWriter.writeString(dest, 1, this.namespace, false);
        ParcelWriter.writeString(dest, 2, this.value, false);
        ParcelWriter.finishObjectHeader(header, dest);
    }
}
