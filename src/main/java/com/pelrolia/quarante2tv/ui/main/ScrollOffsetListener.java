/*
 * Drawer listener that runs the given offset task whenever the drawer leaves the idle state, and
 * scrolls the menu back to its origin after a close.
 */
package com.pelrolia.quarante2tv.ui.main;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Keeps the drawer's menu between the header and the footer: the menu offsets are re-applied when
 * the drawer starts to open, and the menu is back at its top once the drawer is closed.
 */
public final class ScrollOffsetListener extends DrawerLayout.SimpleDrawerListener {
    private final DrawerController controller;
    private final Runnable applyMenuOffsets;
    private final View menu;

    public ScrollOffsetListener(DrawerController controller, Runnable applyMenuOffsets, View menu) {
        this.controller = controller;
        this.applyMenuOffsets = applyMenuOffsets;
        this.menu = menu;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Dragging and settling both count, so the offsets are re-applied at the start of a close
        // as well as an open.
        if (newState != DrawerLayout.STATE_IDLE) {
            applyMenuOffsets.run();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Scrolling only once the close has finished keeps the jump out of sight.
        menu.scrollTo(0, 0);
    }
}
