/*
 * Lists six footer states: hidden, more, loading, error, end and empty.
 */
package com.pelrolia.quarante2tv.ui.category;

public enum FooterState {
    HIDDEN,
    MORE,
    LOADING,
    ERROR,
    END,
    EMPTY
}
