package com.pelrolia.quarante2tv.ui.home.adapters;

/**
 * Marker interface with no methods; the adapter casts its listener to HomeItemCallbacks to reach
 * the host fragment.
 */
public interface CategoryClickListener {
    // Category clicks open CategoryFragment via HomeItemCallbacks.
}
