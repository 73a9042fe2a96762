package com.pelrolia.quarante2tv.data.search;

import com.pelrolia.quarante2tv.model.SearchQuery;

import java.util.List;

/**
 * Type de désérialisation de la liste persistée de l'historique de recherche.
 */
class SearchHistoryListType extends com.google.gson.reflect.TypeToken<List<SearchQuery>> {

    /**
     * Kept only as a constructor argument; the class exists to carry the generic list type.
     */
    final SearchHistoryRepository repository;

    public SearchHistoryListType(SearchHistoryRepository repository) {
        this.repository = repository;
    }
}
