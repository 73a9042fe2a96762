/*
 * Twitter credential holding a token and a secret. The constructor passes each to h0_2.f before
 * storing it, token first, and copy rebuilds the credential through the same constructor.
 * writeToParcel writes the token as field 1 and the secret as field 2 inside one object block, and
 * getProvider returns a fixed provider string.
 */
package tc;

import android.os.Parcel;
import android.os.Parcelable;

import h6.ParcelWriter;

import app.parcel2.ParcelCreator;

public final class TwitterCredential extends Credential {
    public static final Parcelable.Creator<TwitterCredential> CREATOR;
    public final String secret;
    public final String token;

    static {
        CREATOR = new ParcelCreator(20);
    }

    public TwitterCredential(String token, String secret) {
        super();

        com.google.android.gms.common.internal.h0_2.f(token);
        this.token = token;
        com.google.android.gms.common.internal.h0_2.f(secret);
        this.secret = secret;
    }

    @Override
    public final Credential copy() {
        return new TwitterCredential(this.token, this.secret);
    }

    @Override
    public final String getProvider() {
        return "twitter.com";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(20293, parcel);
        ParcelWriter.writeString(parcel, 1, this.token, false);
        ParcelWriter.writeString(parcel, 2, this.secret, false);
        ParcelWriter.endObject(start, parcel);
    }
}
