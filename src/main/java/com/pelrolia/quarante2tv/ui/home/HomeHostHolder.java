/*
 * Keeps only the fragment reference and overrides no PreviewHost methods in this class.
 */
package com.pelrolia.quarante2tv.ui.home;

/**
 * [PreviewHost] bound to the [HomeFragment].
 */
public final class HomeHostHolder implements PreviewHost {
    final HomeFragment fragment;

    public HomeHostHolder(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }
}
