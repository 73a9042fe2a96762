/*
 * Kinds of row that can appear in the search suggestion list.
 */
package com.pelrolia.quarante2tv.ui.search;

/** Suggestion row flavour. */
public enum SuggestionType {
    QUERY,
    HISTORY,
    VIDEO,
    CATEGORY,
    PERSON
}
