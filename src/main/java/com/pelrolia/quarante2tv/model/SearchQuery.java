package com.pelrolia.quarante2tv.model;

/** Représente une recherche avec son horodatage. */
public class SearchQuery {

    @le.b_2("term")
    public String term;

    /**
     * Time stored with the search term, as given by the caller or the server.
     */
    @le.b_2("searched_at")
    public long searchedAt;

    public SearchQuery() { }

    /**
     * Builds a search entry locally with its own timestamp.
     */
    public SearchQuery(String term, long searchedAt) {
        this.term = term;
        this.searchedAt = searchedAt;
    }
}
