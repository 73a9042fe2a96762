/*
 * Glide target that takes the loaded bitmap, extracts its dominant colour and has the fragment
 * animate its ambient colour to that value.
 */
package com.pelrolia.quarante2tv.ui.team;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.pelrolia.quarante2tv.ui.common.ColorExtractor;

public final class TeamBitmapTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {

    final TeamMemberFragment fragment;

    public TeamBitmapTarget(TeamMemberFragment teamMemberFragment) {
        // Asks Glide for a 24 by 24 bitmap, so the colour scan covers at most 576 pixels.
        super(24, 24);
        this.fragment = teamMemberFragment;
    }

    @Override
    public final void onResourceReady(Bitmap obj, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        this.fragment.animateAmbientColor(ColorExtractor.dominantColor((Bitmap) obj));
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
