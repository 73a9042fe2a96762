/*
 * Holds the views of one watch-history row, looked up once in the constructor so HistoryAdapter
 * can rebind them without searching. The fields are final; the resume badge, progress bar and
 * remaining-time text are the ones the payload-only rebind updates.
 */
package com.pelrolia.quarante2tv.ui.home.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class HistoryViewHolder extends RecyclerView.ViewHolder {
    final ImageFilterView img;
    final TextView tvTitle;
    final TextView tvViews;
    final TextView tvLikes;
    final TextView tvRemaining;
    final View resumeBadge;
    final LinearProgressIndicator progress;

    public HistoryViewHolder(@NonNull View itemView) {
        super(itemView);
        img = itemView.findViewById(R.id.img);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvViews = itemView.findViewById(R.id.tvViews);
        tvLikes = itemView.findViewById(R.id.tvLikes);
        tvRemaining = itemView.findViewById(R.id.tvRemaining);
        resumeBadge = itemView.findViewById(R.id.resumeBadge);
        progress = itemView.findViewById(R.id.progressWatched);
    }
}
