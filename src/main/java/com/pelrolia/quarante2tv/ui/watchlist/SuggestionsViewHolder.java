package com.pelrolia.quarante2tv.ui.watchlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** ViewHolder des suggestions, créé et lié vide. */
public final class SuggestionsViewHolder extends RecyclerView.ViewHolder {

    /**
     * The row is fully built when it is created, so this holder keeps no view references.
     */
    public SuggestionsViewHolder(View vue) {
        super(vue);
    }
}
