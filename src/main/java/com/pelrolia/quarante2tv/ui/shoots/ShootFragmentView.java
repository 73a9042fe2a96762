/*
 * Implements ShootView by keeping the shoots fragment it reports to, fixed at construction.
 */
package com.pelrolia.quarante2tv.ui.shoots;

/** The screen a reminder request reports to (snackbars on the shoots fragment). */
public final class ShootFragmentView implements ShootView {
    final ShootsFragment fragment;

    public ShootFragmentView(ShootsFragment fragment) {
        this.fragment = fragment;
    }
}
