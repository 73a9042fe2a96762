/*
 * Routes clicks on search screen controls to static handlers of SearchFragment, so one listener
 * class can serve many buttons; the action code fixed at construction picks which handler runs.
 */
package com.pelrolia.quarante2tv.ui.search;

import android.view.View;

public final class SearchClickListener2 implements View.OnClickListener {
    public final int action;
    public final SearchFragment fragment;

    public SearchClickListener2(SearchFragment searchFragment, int i2) {
        this.action = i2;
        this.fragment = searchFragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 7 each map to one handler. Any other value, negative ones included, falls
        // through to the close handler, so a new code needs its own case above the default.
        switch (this.action) {
            case 0:
                SearchFragment.onBackClicked(this.fragment);
                return;
            case 1:
                SearchFragment.onClearQueryClicked(this.fragment);
                return;
            case 2:
                SearchFragment.onFiltersClicked(this.fragment);
                return;
            case 3:
                SearchFragment.onVoiceClicked(this.fragment);
                return;
            case 4:
                SearchFragment.onSubmitClicked(this.fragment);
                return;
            case 5:
                SearchFragment.onRetryClicked(this.fragment);
                return;
            case 6:
                SearchFragment.onClearHistoryClicked(this.fragment);
                return;
            case 7:
                SearchFragment.onResetFiltersClicked(this.fragment);
                return;
            default:
                SearchFragment.onCloseClicked(this.fragment);
                return;
        }
    }
}
