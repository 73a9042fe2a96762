package com.pelrolia.quarante2tv.ui.comments;

/** État global du chargement initial de la liste. */
public enum LoadStatus {
    /**
     * LOADING is set again only when the list is still empty.
     */
    LOADING, READY, ERROR
}
