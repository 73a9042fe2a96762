package com.pelrolia.quarante2tv.ui.search.adapters;

/** Écouteur des lignes de suggestion. */
public interface SuggestionListener {
}
