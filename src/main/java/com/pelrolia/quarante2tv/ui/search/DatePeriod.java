package com.pelrolia.quarante2tv.ui.search;

/** Date window of the search filter. */
public enum DatePeriod {
    /**
     * CUSTOM uses customFrom and customTo; the other values ignore them.
     */
    ALL, WEEK, MONTH, YEAR, CUSTOM
}
