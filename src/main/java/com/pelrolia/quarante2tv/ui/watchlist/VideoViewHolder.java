/*
 * Holds one watch list row and looks up each child view once, when the holder is built, so binding
 * a recycled row only sets values on the stored references.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

/** ViewHolder de l'onglet Ma liste : mémorise les vues liées une fois dans le constructeur. */
public final class VideoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Card is public while the other views are package-private; the adapter uses card for the
     * press effect, for resetting translation and alpha, and for the click listeners.
     */
    public final View card;
    /* package */ final ImageView thumb, quickPlay, more, icViews, icLikes, icComments;
    /* package */ final TextView title, category, status, duration, views, likes, comments;
    /* package */ final View badgeNew;
    /* package */ final ProgressBar progress;

    /**
     * Every id must exist in the inflated layout, since findViewById returns null for a missing
     * one and the failure only shows when the adapter touches that field.
     */
    public VideoViewHolder(View v) {
        super(v);
        card          = v.findViewById(R.id.card);
        thumb         = v.findViewById(R.id.imgThumb);
        quickPlay     = v.findViewById(R.id.btnQuickPlay);
        more          = v.findViewById(R.id.btnMore);
        icViews       = v.findViewById(R.id.icViews);
        icLikes       = v.findViewById(R.id.icLikes);
        icComments    = v.findViewById(R.id.icComments);
        title         = v.findViewById(R.id.txtTitle);
        category      = v.findViewById(R.id.txtCategory);
        status        = v.findViewById(R.id.txtStatus);
        duration      = v.findViewById(R.id.txtDuration);
        views         = v.findViewById(R.id.txtViews);
        likes         = v.findViewById(R.id.txtLikes);
        comments      = v.findViewById(R.id.txtComments);
        badgeNew      = v.findViewById(R.id.badgeNew);
        progress      = v.findViewById(R.id.progressResume);
    }
}
