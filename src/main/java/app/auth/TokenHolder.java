/*
 * Mutable value type around one token string: equality and hashing depend only on token, and
 * toString formats it through CounterParcel.
 */
package app.auth;

import com.google.android.gms.common.internal.h0_2;

import java.util.Arrays;

import v4.CounterParcel;

public final class TokenHolder {
    /**
     * Public and mutable; changing it while the object sits in a hash-based collection changes its
     * hash.
     */
    public String token;

    @Override
    public final boolean equals(Object obj) {
        boolean z = false;
        if (!(obj instanceof TokenHolder)) {
            return false;
        }
        TokenHolder other = (TokenHolder) obj;
        if (h0_2.l(this.token, other.token)) {
            z = true;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode over one element gives 31 + token.hashCode(), or 31 when token is null.
        return Arrays.hashCode(new Object[]{this.token});
    }

    @Override
    public final String toString() {
        CounterParcel helper = new CounterParcel(this);
        helper.add(this.token, "token");
        return helper.toString();
    }
}
