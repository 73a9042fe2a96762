/*
 * Parcelable record of an identity-provider sign-in. It holds a provider id, id, access and
 * refresh tokens, new-user and verified flags, a display name, an email, an int type, a language
 * and a tenant id. The full constructor copies each argument into its field. writeToParcel emits
 * the fields as 1 to 11 in constructor order, with the two flags and type written as size-4 ints.
 */
package tc;

import android.os.Parcel;
import android.os.Parcelable;

import ba.AbstractSafeParcelable;

import h6.ParcelWriter;

import pc.ProviderResponse;

import app.parcel2.ParcelCreator;

public final class IdpCredential extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IdpCredential> CREATOR;
    public final String accessToken;
    public final String displayName;
    public String email;
    public final boolean isNewUser;
    public final String language;
    public final String providerId;
    public final String refreshToken;
    /**
     * email and type are the only non-final fields, so they alone can change after construction.
     */
    public int type;
    public final boolean verified;

    static {
        CREATOR = new ParcelCreator(12);
    }

    public IdpCredential(String provider, String idToken, String accessToken, String refreshToken,
            boolean isNewUser, String displayName, boolean verified, String email, int type,
            String language, String tenantId) {
        this.providerId = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.isNewUser = isNewUser;
        this.displayName = displayName;
        this.verified = verified;
        this.email = email;
        this.type = type;
        this.language = language;
        this.tenantId = tenantId;
    }

    /**
     * Declared after the constructor, but still assigned there like the other final fields.
     */
    public final String idToken;
    public final String tenantId;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(20293, parcel);
        ParcelWriter.writeString(parcel, 1, this.providerId, false);
        ParcelWriter.writeString(parcel, 2, this.idToken, false);
        ParcelWriter.writeString(parcel, 3, this.accessToken, false);
        ParcelWriter.writeString(parcel, 4, this.refreshToken, false);
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.isNewUser ? 1 : 0);
        ParcelWriter.writeString(parcel, 6, this.displayName, false);
        // Field 7 holds verified, written like field 5 as a size-4 header followed by 1 for true
        // or 0 for false.
        ParcelWriter.writeHeader(parcel, 7, 4);

        int value = this.verified ? 1 : 0;
        parcel.writeInt(value);
        ParcelWriter.writeString(parcel, 8, this.email, false);
        // type is written as a raw int, so any value, including negatives, round-trips unchanged.
        int type = this.type;
        ParcelWriter.writeHeader(parcel, 9, 4);
        parcel.writeInt(type);
        ParcelWriter.writeString(parcel, 10, this.language, false);
        ParcelWriter.writeString(parcel, 11, this.tenantId, false);
        ParcelWriter.endObject(start, parcel);
    }

    /**
     * Every field ends up null, false or zero here. For example, writeToParcel then writes null
     * strings for fields 1 to 4, 6, 8, 10 and 11, and 0 for fields 5, 7 and 9.
     */
    public IdpCredential(ProviderResponse response) {
        this.providerId = null;
        this.idToken = null;
        this.accessToken = null;
        this.refreshToken = null;
        this.isNewUser = false;
        this.displayName = null;
        this.verified = false;
        this.language = null;
        this.tenantId = null;
    }
}
