/*
 * Covers the first page only; later pages use the view model's separate loading flags.
 */
package com.pelrolia.quarante2tv.ui.alerts;

/** État du chargement de la première page du fil d'alertes. */
public enum AlertLoadState {
    LOADING, READY, ERROR
}
