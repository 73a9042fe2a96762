/*
 * Play Games credential wrapping one id token. The constructor passes the token to h0_2.f before
 * storing it, and copy rebuilds it through the same constructor. writeToParcel writes the token as
 * field 1 in one object block, and getProvider returns a fixed provider string.
 */
package tc;

import android.os.Parcel;
import android.os.Parcelable;

import h6.ParcelWriter;

import app.parcel2.ParcelCreator;

public final class PlayGamesCredential extends Credential {
    public static final Parcelable.Creator<PlayGamesCredential> CREATOR;
    public final String idToken;

    static {
        CREATOR = new ParcelCreator(18);
    }

    public PlayGamesCredential(String pIdToken) {
        super();

        com.google.android.gms.common.internal.h0_2.f(pIdToken);
        this.idToken = pIdToken;
    }

    @Override
    public final Credential copy() {
        return new PlayGamesCredential(this.idToken);
    }

    @Override
    public final String getProvider() {
        return "playgames.google.com";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(20293, parcel);
        ParcelWriter.writeString(parcel, 1, this.idToken, false);
        ParcelWriter.endObject(start, parcel);
    }
}
