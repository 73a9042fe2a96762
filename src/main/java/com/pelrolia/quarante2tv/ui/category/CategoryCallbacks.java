package com.pelrolia.quarante2tv.ui.category;

import com.bumptech.glide.c_2;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.home.adapters.VideoClickListener;

/** Centralise les trois callbacks externes pour le fragment. */
public final class CategoryCallbacks implements CategoryActions, VideoClickListener, f.b_2 {

    public final CategoryFragment owner;

    public CategoryCallbacks(CategoryFragment owner) {
        this.owner = owner;
    }

    // ---- VideoClickListener ----
    @Override
    public void onVideoClick(Video2 v) {
        c_2.B(owner.q0(), v);
    }

    // ---- f.b_2 ----
    @Override
    public void b(Object o) {
        // Unboxed, so the value must not be null.
        boolean enabled = (Boolean) o;
        CategoryFragment fragment = owner;
        // Only the disabled case shows a message.
        if (!enabled) {
            fragment.showSnackbar(fragment.x(R.string.category_notifications_blocked));
        }
    }
}
