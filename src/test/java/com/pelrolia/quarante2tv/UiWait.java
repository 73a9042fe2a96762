/*
 * Static, stateless helpers shared by the screen tests. idle advances the Robolectric main looper.
 * waitFor repeats idle with short real sleeps until a condition holds. pull fires a
 * pull-to-refresh, and shows searches a view tree for text.
 */
package com.pelrolia.quarante2tv;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the app's main looper for the screen tests and looks for text on screen. */
final class UiWait {
    private UiWait() {
    }

    /** Runs the main looper's tasks due within the next second of its clock. */
    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Idles until the condition holds, for at most 10 s of host time, then asserts it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is in wall-clock time. Each pass also moves the looper clock a full second,
        // so looper time can advance far more than 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            // The real sleep gives background threads, such as network calls, time to post their
            // results to the looper.
            Thread.sleep(10);
        }
        // Evaluated once more, so a timeout fails here as an assertion rather than returning
        // silently.
        assertTrue(condition.getAsBoolean());
    }

    /** Pulls to refresh as a user does: the spinner shows and the layout's listener is told. */
    static void pull(SwipeRefreshLayout refresh) throws ReflectiveOperationException {
        // Reads SwipeRefreshLayout's private mListener. setRefreshing(true) alone does not notify
        // the listener, so it is called directly.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** Whether a visible TextView under view shows exactly text; lists are laid out first so their rows exist. */
    static boolean shows(View view, String text) {
        if (view instanceof RecyclerView) {
            // A RecyclerView that has never been laid out has no child rows. A fixed 1080 by 5000
            // layout binds as many rows as fit in that height.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 5000);
        }
        // contentEquals compares against any CharSequence, including styled text. Only this view's
        // own visibility is checked, not its ancestors'.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
