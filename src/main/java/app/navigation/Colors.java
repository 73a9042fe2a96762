package app.navigation;

import android.graphics.Color;

public abstract class Colors {
    // Alpha component (0x99) of a translucent black.
    public static final int transparentAlpha;

    static {
        // Only the alpha byte of the packed colour is kept, so this holds a value from 0 to 255.
        transparentAlpha = Color.alpha(-1728053248);
    }
}
