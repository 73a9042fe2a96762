/*
 * Hands out a player only when get() is called. Kind 0 expects a HomeFragment, kind 1 a
 * PlayerFragment and any other kind a VideoDetailsFragment.
 */
package com.pelrolia.quarante2tv.ui.home;

import androidx.fragment.app.j0_2;
import com.pelrolia.quarante2tv.ui.player.PlayerFragment;
import com.pelrolia.quarante2tv.ui.video.VideoDetailsFragment;

import java.util.function.Supplier;

/**
 * Supplies the player of the source fragment; the kind selects the fragment type.
 */
public final class HomeSupplier implements Supplier {
    public final int kind;
    public final j0_2 source;

    public HomeSupplier(int kind, j0_2 source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        // The source is cast according to kind, so a source of the wrong type throws
        // ClassCastException when get() runs, not at construction.
        switch (kind) {
            case 0:
                return HomeFragment.getInlinePlayer((HomeFragment) source);
            case 1:
                return PlayerFragment.getPlayer((PlayerFragment) source);
            default:
                return ((VideoDetailsFragment) source).getPlayer();
        }
    }
}
