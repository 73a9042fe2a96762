/*
 * Routes a click to one of three SearchFilterSheet actions, chosen by the code given at
 * construction.
 */
package com.pelrolia.quarante2tv.ui.search;

import android.view.View;

/**
 * `OnClickListener` adapter for the buttons in SearchFilterSheet. One adapter, switch on the
 * action index.
 */
public final class SearchClickListener implements View.OnClickListener {
    public final int action;
    public final SearchFilterSheet sheet;

    public SearchClickListener(SearchFilterSheet searchFilterSheet, int action) {
        this.action = action;
        this.sheet = searchFilterSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: SearchFilterSheet.resetAllFilters(this.sheet); break;
            case 1: SearchFilterSheet.dismissAndApply(this.sheet); break;
            // Code 2, and any value other than 0 or 1, opens the date picker.
            default: SearchFilterSheet.openDatePicker(this.sheet); break;
        }
    }
}
