/*
 * Sends a click to the category fragment according to the action code fixed at construction. Code
 * 0 passes the fragment's q0() result to c_2.g, and any other code calls
 * CategoryFragment.refreshVideos.
 */
package com.pelrolia.quarante2tv.ui.category;

import android.view.View;

import com.bumptech.glide.c_2;

public final class FragmentClickListener implements View.OnClickListener {
    public final int action;
    public final CategoryFragment fragment;

    public FragmentClickListener(CategoryFragment categoryFragment, int i) {
        this.action = i;
        this.fragment = categoryFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                c_2.g(this.fragment.q0());
                return;
            default:
                CategoryFragment.refreshVideos(this.fragment);
                return;
        }
    }
}
