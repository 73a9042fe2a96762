package com.pelrolia.quarante2tv.ui.watchlist;

/** État de l'écran. */
public enum WatchListState {
    /** Chargement initial. */
    LOADING,
    /** Watchlist chargée et non vide. */
    CONTENT,
    /** Watchlist vide. */
    EMPTY,
    /** Chargement en échec. */
    ERROR,
}
