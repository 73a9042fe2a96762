/*
 * Holds three final values given at construction and does nothing else. holder and reel are typed
 * Object, so whoever reads them casts them to the types it expects.
 */
package callbacks;

import com.pelrolia.quarante2tv.ui.reels.ExpandStateListener;

/** The reel row and reel whose description link was tapped (kind 12: ExpandToggleSpan reads both). */
public final class ExpandStateAction implements ExpandStateListener {
    public final int kind;
    public final Object holder;
    public final Object reel;

    public ExpandStateAction(int kind, Object holder, Object reel) {
        this.kind = kind;
        this.holder = holder;
        this.reel = reel;
    }
}
