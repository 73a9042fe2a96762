/*
 * Parcelable holder for one app id string, which is compared, hashed and printed by that string
 * alone. It is written as field 2, and ExtensionCreator kind 25 reads that field back into a new
 * instance.
 */
package fido;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.h0_2;

import strings.StringFormatter;

import parcelbase.AbstractSafeParcelable;

import parcelwriter.SafeParcelWriter;

import java.util.Arrays;

public final class FidoAppIdExtension extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FidoAppIdExtension> CREATOR = new ExtensionCreator(25);
    public final String appId;

    public FidoAppIdExtension(String appId) {
        h0_2.i(appId);
        this.appId = appId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof FidoAppIdExtension)) {
            return false;
        }
        FidoAppIdExtension other = (FidoAppIdExtension) obj;
        return appId.equals(other.appId);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{appId});
    }

    @Override
    public final String toString() {
        return StringFormatter.appendAll(new StringBuilder("FidoAppIdExtension{appid='"), appId, "'}");
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = SafeParcelWriter.f0(20293, parcel);
        // Field 2 is the id that ExtensionCreator case 25 looks for. Any other field id in the
        // parcel falls to that reader's default branch, leaving appId null.
        SafeParcelWriter.writeString(parcel, 2, appId, false);
        SafeParcelWriter.g0(start, parcel);
    }
}
