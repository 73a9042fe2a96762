/*
 * Forwards the range confirmed in a Material date range picker to the static
 * SearchFilterSheet.onCustomPeriodPicked, together with the sheet this listener was built for. The
 * pair holds the start and end selections as epoch milliseconds.
 */
package com.pelrolia.quarante2tv.ui.search;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

/** Passes the date range picked for a custom period to the filter sheet. */
public final class CustomPeriodListener implements MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>> {
    private final SearchFilterSheet sheet;

    public CustomPeriodListener(SearchFilterSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onPositiveButtonClick(Pair<Long, Long> range) {
        SearchFilterSheet.onCustomPeriodPicked(sheet, range);
    }
}
