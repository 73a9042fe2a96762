/*
 * Holds one video row's views; the fields start null and are filled by VideoRowAdapter's
 * onCreateViewHolder right after construction.
 */
package com.pelrolia.quarante2tv.ui.home.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class VideoRowViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    TextView title;
    TextView desc;
    TextView duration;
    TextView likeCount;
    TextView viewCount;
    View badgeNew;
    View badgeExclusive;

    public VideoRowViewHolder(View itemView) {
        super(itemView);
    }
}
