package com.pelrolia.quarante2tv.ui.watchlist;

/**
 * Marker interface with no members; it declares no contract.
 */
public interface WatchListHost {
}
