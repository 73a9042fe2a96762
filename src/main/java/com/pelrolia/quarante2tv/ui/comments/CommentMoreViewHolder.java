/*
 * Holds the four views of a "more" row, found once when the holder is created. CommentAdapter then
 * toggles them on each bind without repeated lookups.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

/**
 * Ligne « charger la suite » / indicateur de chargement.
 */
public final class CommentMoreViewHolder extends RecyclerView.ViewHolder {
    final View thread;
    final View button;
    final View loading;
    /**
     * Visible only for the LOADING footer row.
     */
    final View footer;

    public CommentMoreViewHolder(View v) {
        super(v);
        thread = v.findViewById(R.id.moreThread);
        button = v.findViewById(R.id.moreButton);
        loading = v.findViewById(R.id.moreLoading);
        footer = v.findViewById(R.id.footerLoading);
    }
}
