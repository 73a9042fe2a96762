/*
 * Passes each value received through b to a CategoryFragment method chosen by the action code set
 * at construction. This lets one class serve several value streams. Codes 0 and 1, and any code
 * not handled below, refresh the footer and ignore the value. Code 2 shows an error string, 3
 * binds a Show into the header, 4 passes on a video list and 5 sets the loading flag. Each branch
 * casts the value to the type it expects, so every code must be paired with a stream of that type.
 */
package com.pelrolia.quarante2tv.ui.category;

import androidx.lifecycle.g0_2;

import com.pelrolia.quarante2tv.model.Show;

import java.util.List;

public final class FragmentLiveDataObserver implements g0_2 {
    public final int action;
    public final CategoryFragment fragment;

    public FragmentLiveDataObserver(CategoryFragment categoryFragment, int i) {
        this.action = i;
        this.fragment = categoryFragment;
    }

    @Override
    public final void b(Object obj) {
        switch (this.action) {
            case 0:
                this.fragment.updateFooter();
                return;
            case 1:
                this.fragment.updateFooter();
                return;
            case 2:
                CategoryFragment.showError(this.fragment, (String) obj);
                return;
            case 3:
                CategoryFragment.bindHeader(this.fragment, (Show) obj);
                return;
            case 4:
                CategoryFragment.onVideosLoaded(this.fragment, (List) obj);
                return;
            case 5:
                CategoryFragment.setLoading(this.fragment, (Boolean) obj);
                return;
            default:
                this.fragment.updateFooter();
                return;
        }
    }
}
