/*
 * Owns the hero carousel's auto-scroll timer and its page indicator dots. attach() must run before
 * the timer can move anything. start() and stop() post and cancel one shared AutoScrollTask on the
 * given handler. That task reads this object's pager, handler and host through the static getters.
 * updateDots() rebuilds the indicator row from scratch for the current position.
 */
package com.pelrolia.quarante2tv.ui.home;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.pelrolia.quarante2tv.R;

public final class AutoScroller {
    private static final long AUTO_SCROLL_MS = 7000L;

    private final Handler handler;
    private final AutoScrollHost host;
    private LinearLayout dots;
    private ViewPager2 pager;

    /**
     * A single instance is kept so that removeCallbacks in stop() matches exactly what start()
     * posted.
     */
    private final Runnable autoScroll = new AutoScrollTask(this);

    /**
     * The host is stored as AutoScrollHost, and AutoScrollTask casts it back to HomeItemCallbacks
     * to reach its fragment.
     */
    public AutoScroller(Handler handler, HomeItemCallbacks host) {
        this.handler = handler;
        this.host = host;
    }

    public static ViewPager2 getPager(AutoScroller scroller) {
        return scroller.pager;
    }

    public static Handler getHandler(AutoScroller scroller) {
        return scroller.handler;
    }

    public static AutoScrollHost getHost(AutoScroller scroller) {
        return scroller.host;
    }

    public final void attach(ViewPager2 pager, LinearLayout dots) {
        this.pager = pager;
        this.dots = dots;
    }

    public final void start() {
        // Cancels any pending tick first, so repeated start() calls never leave two loops running.
        stop();
        handler.postDelayed(autoScroll, AUTO_SCROLL_MS);
    }

    public final void stop() {
        handler.removeCallbacks(autoScroll);
    }

    /**
     * Does nothing before attach(). It clears the row each call, and with count 0 or 1 leaves it
     * empty. Dot sizes scale with screen density: at density 2.0 each dot is 12 px with 8 px
     * margins. The dot at selectedPosition gets the active drawable, full alpha and 1.15 scale.
     */
    public final void updateDots(int selectedPosition, int count) {
        if (dots == null) return;
        dots.removeAllViews();
        if (count <= 1) return;
        float density = dots.getResources().getDisplayMetrics().density;
        int size = (int) (6 * density);
        int margin = (int) (4 * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(dots.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            dot.setLayoutParams(params);
            boolean active = i == selectedPosition;
            dot.setBackgroundResource(active ? R.drawable.bg_dot_active : R.drawable.bg_dot_inactive);
            dot.setAlpha(active ? 1f : 0.45f);
            dot.setScaleX(active ? 1.15f : 1f);
            dot.setScaleY(active ? 1.15f : 1f);
            dots.addView(dot);
        }
    }

}
