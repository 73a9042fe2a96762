/*
 * Result object for a cast session request, built from a ConnectionBuilder by copying its device,
 * callbacks and extras and pairing them with a fresh session id.
 */
package app.cast;

import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;

import java.util.Arrays;
import java.util.UUID;

import a9.ConnectionBuilder;
import k2.ConnectionClient;

public final class CastSessionResult implements com.google.android.gms.common.api.e_2 {
    public final CastDevice castDevice;
    public final ConnectionClient callbacks;
    public final Bundle extras;
    public final String sessionId;

    public CastSessionResult(ConnectionBuilder connectionBuilder) {
        this.castDevice = (CastDevice) connectionBuilder.castDevice;
        this.callbacks = (ConnectionClient) connectionBuilder.callbacks;
        this.extras = (Bundle) connectionBuilder.extras;
        // Each instance gets a new random UUID, so two results built from the same builder still
        // differ in sessionId and are not equal.
        this.sessionId = UUID.randomUUID().toString();
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof CastSessionResult)) {
            return false;
        } else {
            CastSessionResult other = (CastSessionResult)o;
            // Equality checks castDevice, extras and sessionId through helper calls; callbacks
            // plays no part.
            return com.google.android.gms.common.internal.h0_2.l(this.castDevice, other.castDevice)
                    && com.google.android.gms.common.internal.h0_2.c(this.extras, other.extras)
                    && com.google.android.gms.common.internal.h0_2.l(this.sessionId, other.sessionId);
        }
    }

    @Override
    public final int hashCode() {
        String sessionId = this.sessionId;
        // Hashes device, extras, a null element and sessionId; callbacks is left out, which keeps
        // the hash in step with equals.
        return Arrays.hashCode(new Object[]{this.castDevice, this.extras, null, sessionId});
    }
}
