/*
 * Holds the views of one suggestion mini-card, looked up once by id when the holder is created, so
 * SuggestionsAdapter can fill the title, meta, duration, thumbnail and add button on every bind
 * without searching the layout again.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

public final class SuggestionViewHolder extends RecyclerView.ViewHolder {

    final TextView title;
    final TextView meta;
    final TextView duration;
    final ImageView thumb;
    final ImageView add;

    public SuggestionViewHolder(View v) {
        super(v);
        thumb = v.findViewById(R.id.imgThumb);
        add = v.findViewById(R.id.btnAdd);
        title = v.findViewById(R.id.txtTitle);
        meta = v.findViewById(R.id.txtMeta);
        duration = v.findViewById(R.id.txtDuration);
    }
}
