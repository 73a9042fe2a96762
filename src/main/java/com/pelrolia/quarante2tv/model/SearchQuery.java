/*
 * Search term paired with its timestamp. The no-argument constructor gives Gson a constructor to
 * build instances from JSON, and the two-argument one creates an entry directly in code.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

/** Représente une recherche avec son horodatage. */
public class SearchQuery {

    @SerializedName("term")
    public String term;

    @SerializedName("searched_at")
    public long searchedAt;

    public SearchQuery() { }

    public SearchQuery(String term, long searchedAt) {
        this.term = term;
        this.searchedAt = searchedAt;
    }
}
