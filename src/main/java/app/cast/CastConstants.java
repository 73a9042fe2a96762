package app.cast;

import w9.CastCore;

/**
 * Holds shared constants; loading this class also initialises CastCore.
 */
public abstract class CastConstants {
    public static final int NO_ERROR = 0;

    static {
        // Reading the field makes sure CastCore is initialised.
        com.google.android.gms.common.api.h_2 api = CastCore.API;
    }

}
