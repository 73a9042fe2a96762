/*
 * Click listener for a drawer snackbar action. Each click calls the static
 * DrawerController.openNotificationSettings with the controller given at construction.
 */
package com.pelrolia.quarante2tv.ui.main;

import android.view.View;

/** Snackbar action of the drawer: kind 0 opens the app's notification settings. */
public final class NavClickListener implements View.OnClickListener {
    private final DrawerController controller;
    private final int kind;

    public NavClickListener(DrawerController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        DrawerController.openNotificationSettings(controller);
    }
}
