/*
 * Wraps the shoots view model as a ShootRow; ShootsAdapter casts back to this class to read
 * currentTimeMs.
 */
package com.pelrolia.quarante2tv.ui.shoots;

/** Gives the adapter the view model's clock (server-corrected time for the countdown and relative dates). */
public final class ViewModelHolder implements ShootRow {
    final ShootsViewModel viewModel;

    public ViewModelHolder(ShootsViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
