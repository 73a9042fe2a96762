/*
 * Facebook credential wrapping one access token. The constructor passes the token to h0_2.f before
 * storing it, and copy builds a new instance from the same token through that constructor.
 * writeToParcel writes the token as field 1 inside a single object block.
 */
package tc;

import android.os.Parcel;
import android.os.Parcelable;

import h6.ParcelWriter;

import app.parcel2.ParcelCreator;

public final class FacebookCredential extends Credential {
    public static final Parcelable.Creator<FacebookCredential> CREATOR;
    public final String accessToken;

    static {
        CREATOR = new ParcelCreator(25);
    }

    public FacebookCredential(String pAccessToken) {
        super();

        com.google.android.gms.common.internal.h0_2.f(pAccessToken);
        this.accessToken = pAccessToken;
    }

    @Override
    public final Credential copy() {
        return new FacebookCredential(this.accessToken);
    }

    @Override
    public final String getProvider() {
        // Constant provider string, the same for every instance whatever token it holds.
        return "facebook.com";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(20293, parcel);
        ParcelWriter.writeString(parcel, 0x1, this.accessToken, false);
        ParcelWriter.endObject(start, parcel);
    }
}
