/*
 * Callbacks from the drawer to its host: exit the app, or show the destination with the given id.
 */
package com.pelrolia.quarante2tv.ui.main;

/** Routes the drawer's entries: leaving the app, or opening a destination of the shell. */
public interface MainNavigationListener {
    void onExit();

    void onPageSelected(int destinationId);
}
