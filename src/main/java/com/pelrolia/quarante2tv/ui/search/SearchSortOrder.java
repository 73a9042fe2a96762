/*
 * Four sort choices as an enum, separate from the string SORT_* values in SearchFilter.
 */
package com.pelrolia.quarante2tv.ui.search;

public enum SearchSortOrder {
    NEW, POPULAR, SHORT, LIKED
}
