/*
 * Holds the five views of an item_search_card row, looked up once when the holder is created so
 * that CardAdapter's binds only set content. The fields are package-private, so the adapter in the
 * same package reads them directly.
 */
package com.pelrolia.quarante2tv.ui.search.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

/** Holder d’une carte de résultat : image, titre, meta, durée et rang. */
public final class CardViewHolder extends RecyclerView.ViewHolder {

    final ImageFilterView image;
    final TextView title;
    final TextView meta;
    final TextView duration;
    final TextView rank;

    public CardViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.cardImage);
        title = itemView.findViewById(R.id.cardTitle);
        meta = itemView.findViewById(R.id.cardMeta);
        duration = itemView.findViewById(R.id.cardDuration);
        rank = itemView.findViewById(R.id.cardRank);
    }
}
