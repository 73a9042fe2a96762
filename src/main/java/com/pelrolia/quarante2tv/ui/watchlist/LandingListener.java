/*
 * Implemented by a host that can switch its tabs to the discover one.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

/** Host of the watch list that can open the discover tab (the list's "Explorer" action). */
public interface LandingListener {
    void switchToDiscover();
}
