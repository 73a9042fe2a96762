/*
 * Holds the six views of an item_search_result row, resolved once when the holder is created.
 * ResultsAdapter fills them on each bind and sets the visibility of the people, snippet and
 * duration views every time, because holders are recycled.
 */
package com.pelrolia.quarante2tv.ui.search.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

/** Un résultat de la grille : miniature, titre, meta, équipe, snippet et durée. */
public final class ResultViewHolder extends RecyclerView.ViewHolder {

    final ImageFilterView img;
    final TextView tvTitle;
    final TextView tvMeta;
    final TextView tvPeople;
    final TextView tvSnippet;
    final TextView tvDuration;

    public ResultViewHolder(View itemView) {
        super(itemView);
        img = itemView.findViewById(R.id.searchResultImage);
        tvTitle = itemView.findViewById(R.id.searchResultTitle);
        tvMeta = itemView.findViewById(R.id.searchResultMeta);
        tvPeople = itemView.findViewById(R.id.searchResultPeople);
        tvSnippet = itemView.findViewById(R.id.searchResultSnippet);
        tvDuration = itemView.findViewById(R.id.searchResultDuration);
    }
}
