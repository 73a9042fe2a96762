/*
 * Receives a 24 by 24 bitmap from Glide, extracts its dominant colour and passes that colour to
 * the fragment's ambient colour animation.
 */
package com.pelrolia.quarante2tv.ui.category;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.pelrolia.quarante2tv.ui.common.ColorExtractor;

/** Reçoit une image et en extrait la couleur dominante. */
public final class CategoryCoverTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {

    final CategoryFragment fragment;

    public CategoryCoverTarget(CategoryFragment fragment) {
        // A small fixed size is enough because only one colour is read from the image.
        super(24, 24);
        this.fragment = fragment;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        Bitmap b = (Bitmap) resource;
        int color = ColorExtractor.dominantColor(b);
        fragment.animateAmbientColor(color);
    }

    /**
     * The bitmap is not stored after onResourceReady, so there is nothing to release here.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
