/*
 * Dispatches layout changes from several unrelated screens to one of six reactions chosen by kind,
 * casting the target to whatever that kind expects. Kind 0 keeps a list's top padding equal to the
 * observed view's height. Kind 1 calls run on its target. Kind 2 posts carousel work after a size
 * change. Kind 3 moves the legal screen's indicator. Kind 4 repositions a showing popup after a
 * resize. Any other kind measures a container to choose between a compact and a full layout,
 * posting follow-up work instead of changing layout inside the callback.
 */
package com.pelrolia.quarante2tv.ui.downloads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.ui.legal.LegalFragment;
import com.google.android.material.carousel.CarouselLayoutManager;

import h6.p_2;

import w4.o_2;
import w4.s_2;

public final class MultiLayoutChangeListener implements View.OnLayoutChangeListener {

    public final int kind;

    public final Object target;

    /**
     * The target's type must match the kind, or the first layout change throws a
     * ClassCastException.
     */
    public MultiLayoutChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0:
                // Keep the list's top padding equal to the height of the view above it
                RecyclerView recyclerView = (RecyclerView) this.target;
                // Example: a view laid out from top 0 to bottom 168 gives 168 px of padding, so
                // the first list item starts below that view.
                int paddingTop = bottom - top;
                // Padding is set only when it differs, because setPadding requests a new layout,
                // and calling it every time would trigger another pass on each change.
                if (recyclerView.getPaddingTop() != paddingTop) {
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                    return;
                }
                return;
            case 1: ((androidx.fragment.app.d_2) this.target).run(); return;
            case 2:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) this.target;
                // Only a change in width or height matters. A move with the same size, such as
                // from (0,0,100,50) to (10,0,110,50), is ignored.
                if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
                    return;
                }
                // Posting defers the work until after the current layout pass has finished.
                view.post(new p_2(carouselLayoutManager, 3));
                return;
            case 3: ((LegalFragment) this.target).moveIndicator(false); return;
            case 4:
                final w4.n_2 popupHost = (w4.n_2) this.target;
                final int margin = popupHost.D;
                final PopupWindow popupWindow = popupHost.C;
                // Reacts only to a real resize, and only while the popup is showing.
                if ((right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) && popupWindow.isShowing()) {
                    popupHost.u();
                    // The x offset places the popup's right edge the value read from D inside the
                    // host's width. For example, a host width of 400, a popup width of 200 and a D
                    // of 16 give 184. The y offset lifts the popup above the anchor by its own
                    // height plus D, and -1 keeps its current width and height.
                    popupWindow.update(view, (popupHost.getWidth() - popupWindow.getWidth()) - margin, -popupWindow.getHeight() - margin, -1, -1);
                    return;
                }
                return;
            default: {
                final s_2 layout = (s_2) this.target;
                final View container = layout.a;
                // This is the container's content box, its size minus the padding on each side.
                final int availableWidth = (container.getWidth() - container.getPaddingLeft()) - container.getPaddingRight();
                final int availableHeight = (container.getHeight() - container.getPaddingBottom()) - container.getPaddingTop();
                final View centerView = layout.c;
                final int centerOuterWidth = s_2.c(centerView);
                final int centerPaddingX = (centerView == null) ? 0 : (centerView.getPaddingLeft() + centerView.getPaddingRight());
                // The center view's width as returned by s_2.c, minus its horizontal padding. A
                // null center view adds no padding term.
                final int centerWidth = centerOuterWidth - centerPaddingX;
                int centerOuterHeight = 0;
                // The center height includes the vertical margins when the layout params carry
                // them. A null center view counts as 0.
                if (centerView != null) {
                    centerOuterHeight = centerView.getHeight();
                    final ViewGroup.LayoutParams centerParams = centerView.getLayoutParams();
                    if (centerParams instanceof ViewGroup.MarginLayoutParams) {
                        centerOuterHeight += ((ViewGroup.MarginLayoutParams) centerParams).topMargin + ((ViewGroup.MarginLayoutParams) centerParams).bottomMargin;
                    }
                }
                final int centerPaddingY = (centerView == null) ? 0 : (centerView.getPaddingBottom() + centerView.getPaddingTop());
                final int centerHeight = centerOuterHeight - centerPaddingY;
                final int sideWidth = s_2.c(layout.i) + s_2.c(layout.k);
                // The full layout needs at least the larger of the center width and the combined
                // width of the views held in i and k.
                final int minWidth = Math.max(centerWidth, sideWidth);
                final View barView = layout.d;
                int barHeight = 0;
                // The bar height is measured the same way as the center height, margins included,
                // and is 0 when there is no bar view.
                if (barView != null) {
                    barHeight = barView.getHeight();
                    final ViewGroup.LayoutParams barParams = barView.getLayoutParams();
                    if (barParams instanceof ViewGroup.MarginLayoutParams) {
                        barHeight += ((ViewGroup.MarginLayoutParams) barParams).topMargin + ((ViewGroup.MarginLayoutParams) barParams).bottomMargin;
                    }
                }
                // Switch to the compact layout when the full one does not fit
                final boolean compact = availableWidth <= minWidth || availableHeight <= barHeight * 2 + centerHeight;
                // Work is posted only when the mode changes, so repeated layouts in the same mode
                // post nothing.
                if (layout.A != compact) {
                    layout.A = compact;
                    view.post((Runnable) new o_2(layout, 1));
                }
                final boolean widthChanged = right - left != oldRight - oldLeft;
                // The check reads the mode just stored above. In the full layout, a width change
                // posts extra work even when the mode itself stays the same.
                if (!layout.A && widthChanged) {
                    view.post((Runnable) new o_2(layout, 2));
                }
            }
        }
    }
}
