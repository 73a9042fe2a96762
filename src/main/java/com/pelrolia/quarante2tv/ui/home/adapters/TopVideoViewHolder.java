/*
 * Holds one top-video row's views, looked up once in the constructor. tvTop is an OutlineTextView
 * that shows the rank. TopVideoAdapter hides tvTop's parent rather than the text itself, and on
 * every bind it toggles the two badge views and adjusts the exclusive badge's start margin.
 */
package com.pelrolia.quarante2tv.ui.home.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.iambedant.text.OutlineTextView;

public final class TopVideoViewHolder extends RecyclerView.ViewHolder {
    final OutlineTextView tvTop;
    final ImageFilterView img;
    final TextView tvTitle;
    final TextView tvViews;
    final TextView tvLikes;
    final View badgeNew;
    final View badgeExclusive;

    public TopVideoViewHolder(@NonNull View itemView) {
        super(itemView);
        badgeNew = itemView.findViewById(R.id.badgeNew);
        badgeExclusive = itemView.findViewById(R.id.badgeExclusive);
        img = itemView.findViewById(R.id.img);
        tvTop = itemView.findViewById(R.id.tv_top_10);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvViews = itemView.findViewById(R.id.tvViews);
        tvLikes = itemView.findViewById(R.id.tvLikes);
    }
}
