package com.pelrolia.quarante2tv.ui.home.adapters;

/**
 * Marker interface with no methods; the adapter casts its listener to HomeItemCallbacks.
 */
public interface HistoryClickListener {
    // History clicks are handled through HomeItemCallbacks.
}
