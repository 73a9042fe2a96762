package com.pelrolia.quarante2tv.ui.search.adapters;

/** Écouteur des cartes de personnes. */
public interface PersonListener {
}
