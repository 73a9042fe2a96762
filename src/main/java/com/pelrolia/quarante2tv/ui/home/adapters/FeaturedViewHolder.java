/*
 * Holds the views of one featured page; FeaturedAdapter assigns them right after construction
 * instead of the constructor, so the fields start null.
 */
package com.pelrolia.quarante2tv.ui.home.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

public final class FeaturedViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    TextView title;
    TextView likeCount;
    TextView viewCount;
    Chip categoryChip;

    public FeaturedViewHolder(View itemView) {
        super(itemView);
    }
}
