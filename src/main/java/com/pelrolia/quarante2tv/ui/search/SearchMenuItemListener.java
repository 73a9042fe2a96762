/*
 * Popup-menu listener for the sort choices. It passes the chosen menu item, together with the
 * items array it was built with, to the fragment's onSortSelected.
 */
package com.pelrolia.quarante2tv.ui.search;

import android.view.MenuItem;
import android.widget.PopupMenu;

public final class SearchMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final SearchFragment fragment;
    public final String[] items;

    public SearchMenuItemListener(SearchFragment searchFragment, String[] strArr) {
        this.fragment = searchFragment;
        this.items = strArr;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SearchFragment.onSortSelected(this.fragment, this.items, menuItem);
        // Returning true marks the click as handled.
        return true;
    }
}
