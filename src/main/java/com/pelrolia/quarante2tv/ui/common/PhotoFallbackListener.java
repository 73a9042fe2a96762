package com.pelrolia.quarante2tv.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Si l'avatar ne se charge pas, masque la photo pour laisser voir les initiales ; sinon masque
 * les initiales.
 */
public final class PhotoFallbackListener implements b8.f_2 {
    /**
     * Whichever of photo or initials stays visible depends on the load result.
     */
    final ImageView photo;
    final TextView initials;

    public PhotoFallbackListener(ImageView photo, TextView initials) {
        this.photo = photo;
        this.initials = initials;
    }

    @Override
    public final void d(Object drawable) {
        // Loaded: initials are hidden but keep their space.
        initials.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void f(l7.v_2 error) {
        // Failed: the photo is removed so the initials show.
        photo.setVisibility(View.GONE);
    }
}
