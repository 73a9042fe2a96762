/*
 * Email sign-in credential holding an email with a password or an email link, or both, plus a
 * tenant id and a force-refresh flag. The constructor enforces that content, and copy rebuilds the
 * credential through the same constructor. writeToParcel writes the five values as numbered fields
 * 1 to 5 inside one object block.
 */
package tc;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import h6.ParcelWriter;

import app.parcel2.ParcelCreator;

public final class EmailCredential extends Credential {
    public static final Parcelable.Creator<EmailCredential> CREATOR;
    public final String email;
    public final String emailLink;
    public boolean forceRefresh;
    public final String password;
    public String tenantId;

    static {
        CREATOR = new ParcelCreator(24);
    }

    public EmailCredential(String pEmail, String pPassword, String pEmailLink, String pTenantId, boolean pForceRefresh) {
        super();

        com.google.android.gms.common.internal.h0_2.f(pEmail);
        this.email = pEmail;
        // At least one of password and email link must be non-empty. For example, a null password
        // with an empty link throws, while either one set is enough.
        if (!TextUtils.isEmpty(pPassword) || !TextUtils.isEmpty(pEmailLink)) {
            this.password = pPassword;
            this.emailLink = pEmailLink;
            this.tenantId = pTenantId;
            this.forceRefresh = pForceRefresh;
        } else {
            throw new IllegalArgumentException("Cannot create an EmailAuthCredential without a password or emailLink.");
        }
    }

    @Override
    public final Credential copy() {
        // Because the copy goes through the constructor, the email and the password-or-link check
        // run again on the stored values.
        return new EmailCredential(this.email, this.password, this.emailLink, this.tenantId, this.forceRefresh);
    }

    @Override
    public final String getProvider() {
        return "password";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(20293, parcel);
        ParcelWriter.writeString(parcel, 1, this.email, false);
        ParcelWriter.writeString(parcel, 2, this.password, false);
        ParcelWriter.writeString(parcel, 3, this.emailLink, false);
        ParcelWriter.writeString(parcel, 4, this.tenantId, false);
        // The flag is written as field 5 with a header of size 4 followed by an int, 1 for true
        // and 0 for false.
        int forceRefreshValue = this.forceRefresh ? 1 : 0;
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(forceRefreshValue);
        ParcelWriter.endObject(start, parcel);
    }
}
