/*
 * Callback a category list uses to ask for its next page from the footer.
 */
package com.pelrolia.quarante2tv.ui.category;

/** Tap on the footer's "load more" button. */
public interface FooterListener {
    void onLoadMore();
}
