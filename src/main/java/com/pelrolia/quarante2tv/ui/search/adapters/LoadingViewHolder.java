/*
 * Holder for the loading footer that ResultsAdapter places after the last result. It keeps a
 * reference to that adapter, and no data is bound to it.
 */
package com.pelrolia.quarante2tv.ui.search.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Indicateur de chargement affiché en fin de grille. */
public final class LoadingViewHolder extends RecyclerView.ViewHolder {

    final ResultsAdapter resultsAdapter;

    public LoadingViewHolder(ResultsAdapter resultsAdapter, View itemView) {
        super(itemView);
        this.resultsAdapter = resultsAdapter;
    }
}
