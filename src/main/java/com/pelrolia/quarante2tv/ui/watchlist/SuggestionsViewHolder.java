package com.pelrolia.quarante2tv.ui.watchlist;

import android.view.View;

import androidx.recyclerview.widget.n2_2;

/** ViewHolder des suggestions, créé et lié vide. */
public final class SuggestionsViewHolder extends n2_2 {

    /**
     * The row is fully built when it is created, so this holder keeps no view references.
     */
    public SuggestionsViewHolder(View vue) {
        super(vue);
    }
}
