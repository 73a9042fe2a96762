package com.pelrolia.quarante2tv.ui.watchlist;

/** Écouteur de l'adaptateur de suggestions. */
public interface WatchListCallback {}
