/*
 * Dispatches a click by type: 0 calls ShootsAdapter.handleClick with the target, any other value
 * calls ShootsFragment.handleClick, so the target must be of the class its type expects or the
 * cast throws.
 */
package com.pelrolia.quarante2tv.ui.shoots;

import android.view.View;

/** Click listener dispatching to a {@link ShootsAdapter} or a {@link ShootsFragment}. */
public final class ShootClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    public ShootClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ShootsAdapter.handleClick((ShootsAdapter) target);
                break;
            default:
                ShootsFragment.handleClick((ShootsFragment) target);
                break;
        }
    }
}
