/*
 * Parcelable user info holding a provider id, a photo URL, and email-verified and new-user flags.
 * The constructor also derives a Uri from the URL. writeToParcel writes fields 2 to 5 only, so the
 * derived Uri is never written and field 1 is not used.
 */
package tc;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import ba.AbstractSafeParcelable;

import h6.ParcelWriter;

import app.parcel2.ParcelCreator;

public final class UserInfoParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<UserInfoParcel> CREATOR;
    public final boolean emailVerified;
    public final boolean newUser;
    public final String photoUrl;
    public final Uri photoUri;
    public final String providerId;

    static {
        CREATOR = new ParcelCreator(21);
    }

    public UserInfoParcel(String providerId, String photoUrl, boolean emailVerified, boolean newUser) {
        super();

        this.providerId = providerId;
        this.photoUrl = photoUrl;
        this.emailVerified = emailVerified;
        this.newUser = newUser;
        // A null or empty URL gives a null Uri. For example, "" yields null, while any non-empty
        // string is handed to Uri.parse.
        Uri uri = TextUtils.isEmpty(photoUrl) ? null : Uri.parse(photoUrl);
        this.photoUri = uri;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(20293, parcel);
        ParcelWriter.writeString(parcel, 2, this.providerId, false);
        ParcelWriter.writeString(parcel, 3, this.photoUrl, false);
        // Each flag is written as a size-4 header followed by an int, 1 for true and 0 for false,
        // with emailVerified as field 4 and newUser as field 5.
        ParcelWriter.writeHeader(parcel, 4, 4);
        int value = this.emailVerified ? 1 : 0;
        parcel.writeInt(value);
        ParcelWriter.writeHeader(parcel, 5, 4);
        value = this.newUser ? 1 : 0;
        parcel.writeInt(value);
        ParcelWriter.endObject(start, parcel);
    }
}
