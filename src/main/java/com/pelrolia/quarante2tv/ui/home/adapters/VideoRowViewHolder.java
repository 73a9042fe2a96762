package com.pelrolia.quarante2tv.ui.home.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.n2_2;

/**
 * Holder for one video row; desc is never assigned by the adapter and stays null.
 */
public final class VideoRowViewHolder extends n2_2 {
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
