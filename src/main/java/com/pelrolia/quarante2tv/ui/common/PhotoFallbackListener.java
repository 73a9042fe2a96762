/*
 * A Glide listener that switches an avatar between photo and initials once loading ends. Success
 * hides the initials text, and failure hides the photo view.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Si l'avatar ne se charge pas, masque la photo pour laisser voir les initiales ; sinon masque
 * les initiales.
 */
public final class PhotoFallbackListener implements RequestListener<Drawable> {
    final ImageView photo;
    final TextView initials;

    public PhotoFallbackListener(ImageView photo, TextView initials) {
        this.photo = photo;
        this.initials = initials;
    }

    @Override
    public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // INVISIBLE hides the initials but keeps their space in the layout.
        initials.setVisibility(View.INVISIBLE);
        // Returning false lets Glide go on and set the drawable on the target itself.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
        // GONE also removes the photo from the layout. Returning false still lets Glide apply its
        // own failure handling on the target.
        photo.setVisibility(View.GONE);
        return false;
    }
}
