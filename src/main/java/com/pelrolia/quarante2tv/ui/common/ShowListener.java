/*
 * A dialog show listener whose behaviour, and the type of its target, depend on an action code.
 * Codes 0 and 1 animate a view in. Codes 2 and 3 make the parent container of the view
 * transparent, and 3 also fully expands it as a bottom sheet. Any other code passes the target to
 * SearchFilterSheet.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.pelrolia.quarante2tv.ui.search.SearchFilterSheet;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class ShowListener implements DialogInterface.OnShowListener {
    public final int action;
    public final Object target;

    public ShowListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (this.action) {
            case 0:
                ((View) this.target).animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(320L).setInterpolator(new OvershootInterpolator(1.2f)).start();
                return;
            case 1:
                ((View) this.target).animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(320L).setInterpolator(new OvershootInterpolator(1.2f)).start();
                return;
            case 2:
                // The parent of the content view is cast to View. Setting its colour to 0 makes it
                // transparent, so only the content's own background shows.
                View sheet = (View) ((View) this.target).getParent();
                if (sheet != null) {
                    sheet.setBackgroundColor(0);
                    return;
                }
                return;
            case 3:
                View sheet2 = (View) ((View) this.target).getParent();
                if (sheet2 != null) {
                    sheet2.setBackgroundColor(0);
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet2);
                    // With the collapsed state skipped, the sheet opens fully expanded, and
                    // dragging it down hides it instead of stopping at the collapsed height.
                    behavior.setSkipCollapsed(true);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    return;
                }
                return;
            default:
                // Any other code expects target to be a SearchFilterSheet; a different type throws
                // ClassCastException.
                SearchFilterSheet.expandBottomSheet((SearchFilterSheet) this.target);
                return;
        }
    }
}
