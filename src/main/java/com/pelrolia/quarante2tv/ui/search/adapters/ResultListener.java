package com.pelrolia.quarante2tv.ui.search.adapters;

/** Écouteur des résultats de la grille. */
public interface ResultListener {
}
