/*
 * Collects the fragment's outside callbacks in one object. A video click opens that video through
 * MainActivity, using the owning fragment's activity. A Boolean activity result of false shows the
 * notifications-blocked snackbar.
 */
package com.pelrolia.quarante2tv.ui.category;

import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.home.adapters.VideoClickListener;

/** Centralise les trois callbacks externes pour le fragment. */
public final class CategoryCallbacks implements CategoryActions, VideoClickListener, androidx.activity.result.ActivityResultCallback<Boolean> {

    /**
     * CategoryHeaderAdapter reads this field to pass subscribe clicks on to the fragment.
     */
    public final CategoryFragment owner;

    public CategoryCallbacks(CategoryFragment owner) {
        this.owner = owner;
    }

    // ---- VideoClickListener ----
    @Override
    public void onVideoClick(Video2 v) {
        MainActivity.openVideo(owner.requireActivity(), v);
    }

    // ---- f.b_2 ----
    @Override
    public void onActivityResult(Boolean o) {
        boolean enabled = (Boolean) o;
        CategoryFragment fragment = owner;
        // A true result needs no feedback, so nothing is shown.
        if (!enabled) {
            fragment.showSnackbar(fragment.getString(R.string.category_notifications_blocked));
        }
    }
}
