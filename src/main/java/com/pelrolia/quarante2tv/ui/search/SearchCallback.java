package com.pelrolia.quarante2tv.ui.search;

/** Marker interface. */
public interface SearchCallback {
}
