/*
 * Drawer listener that asks the DrawerController to redraw the notifications switch, with the bell
 * icon it was given, every time the drawer is fully open. Every other drawer event keeps the empty
 * SimpleDrawerListener default.
 */
package com.pelrolia.quarante2tv.ui.main;

import android.view.View;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

/** Repaints the notifications switch and its bell each time the drawer opens (the choice may have changed elsewhere). */
public final class IconClickListener extends DrawerLayout.SimpleDrawerListener {
    private final DrawerController controller;
    private final ImageView notifIcon;

    public IconClickListener(DrawerController controller, ImageView notifIcon) {
        this.controller = controller;
        this.notifIcon = notifIcon;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        controller.refreshNotificationSwitch(notifIcon);
    }
}
