/*
 * A Glide target that receives a small decoded thumbnail, takes its dominant colour and stores it
 * in the gradient's per-video cache. It animates the gradient to that colour unless the shown
 * video has changed in the meantime.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.function.LongPredicate;

public final class ArtworkColorTarget extends com.bumptech.glide.request.target.CustomTarget {
    final GradientBackground gradient;
    final long videoId;
    final LongPredicate stillCurrent;

    public ArtworkColorTarget(GradientBackground gradient, long videoId, LongPredicate videoIdPredicate) {
        // Requests a 24 by 24 bitmap. dominantColor reads every pixel, so the small size keeps
        // that loop short.
        super(24, 24);
        this.gradient = gradient;
        this.videoId = videoId;
        this.stillCurrent = videoIdPredicate;
    }

    @Override // com.bumptech.glide.request.target.CustomTarget
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override // com.bumptech.glide.request.target.CustomTarget
    public final void onResourceReady(Object obj, com.bumptech.glide.request.transition.Transition transition) {
        Bitmap bitmap = (Bitmap) obj;
        int color = ColorExtractor.dominantColor(bitmap);
        GradientBackground.getCache(this.gradient).put(Long.valueOf(this.videoId), color);
        // A null predicate always applies the colour. The cache is filled either way, so a later
        // loadArtwork for this video uses it directly.
        if (this.stillCurrent == null || this.stillCurrent.test(this.videoId)) {
            this.gradient.animateColorTo(color);
        }
    }
}
