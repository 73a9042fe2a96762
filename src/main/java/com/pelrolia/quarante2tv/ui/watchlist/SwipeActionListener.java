/*
 * Marker interface with no methods, used as the listener type passed to SwipeTouchCallback.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

public interface SwipeActionListener {
}
