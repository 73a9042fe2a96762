/*
 * Maps an integer code to one of 22 static SearchFilterSheet actions, so a single Runnable class
 * serves every filter-sheet action.
 */
package com.pelrolia.quarante2tv.ui.search;

/**
 * Runs one of the filter sheet's actions, chosen by index.
 */
public final class SearchActionRunnable implements Runnable {
    /**
     * Fixed at construction. Codes 0 to 20 pick explicit cases, and any other value, including
     * negatives, reaches the default.
     */
    public final int action;
    public final SearchFilterSheet sheet;

    public SearchActionRunnable(SearchFilterSheet searchFilterSheet, int action) {
        this.action = action;
        this.sheet = searchFilterSheet;
    }

    @Override
    public final void run() {
        // Codes are grouped by filter: 0-2 team, 3-6 duration, 7-9 role, 10-12 category, 13-17
        // sort, and 18 and above period.
        switch (this.action) {
            case 0: SearchFilterSheet.resetTeam(this.sheet); break;
            case 1: SearchFilterSheet.clearTeam(this.sheet); break;
            case 2: SearchFilterSheet.clearTeamSelection(this.sheet); break;
            case 3: SearchFilterSheet.clearDuration(this.sheet); break;
            case 4: SearchFilterSheet.selectShortDuration(this.sheet); break;
            case 5: SearchFilterSheet.selectMediumDuration(this.sheet); break;
            case 6: SearchFilterSheet.selectLongDuration(this.sheet); break;
            case 7: SearchFilterSheet.clearRole(this.sheet); break;
            case 8: SearchFilterSheet.selectPresenterRole(this.sheet); break;
            case 9: SearchFilterSheet.selectDirectorRole(this.sheet); break;
            case 10: SearchFilterSheet.clearCategory(this.sheet); break;
            case 11: SearchFilterSheet.clearCategorySelection(this.sheet); break;
            case 12: SearchFilterSheet.resetCategory(this.sheet); break;
            case 13: SearchFilterSheet.selectRelevanceSort(this.sheet); break;
            case 14: SearchFilterSheet.selectRecentSort(this.sheet); break;
            case 15: SearchFilterSheet.selectOldestSort(this.sheet); break;
            case 16: SearchFilterSheet.selectViewsSort(this.sheet); break;
            case 17: SearchFilterSheet.selectLikesSort(this.sheet); break;
            case 18: SearchFilterSheet.selectAllPeriod(this.sheet); break;
            case 19: SearchFilterSheet.selectWeekPeriod(this.sheet); break;
            case 20: SearchFilterSheet.selectMonthPeriod(this.sheet); break;
            // The default covers 21 and every unlisted code, so such codes select the year period
            // instead of throwing.
            default: SearchFilterSheet.selectYearPeriod(this.sheet); break;
        }
    }
}
