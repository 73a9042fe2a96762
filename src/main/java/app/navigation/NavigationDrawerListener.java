/*
 * Handles drawer open and close events for one NavigationView. When that view opens, a
 * TaskRunnable built from its J builder is posted to the view. When it closes, the builder's
 * handler releases the builder's target view. Then, if F is set and E is nonzero, E is reset to 0
 * and g is called with the view's current width and height.
 */
package app.navigation;

import a9.ConnectionBuilder;

import android.view.View;

import com.google.android.material.navigation.NavigationView;

import h6.TaskRunnable;

import java.util.Objects;

import r1.DrawerListenerBase;

import sb.ViewCallback;

public final class NavigationDrawerListener extends DrawerListenerBase {
    public final NavigationView navigationView;

    public NavigationDrawerListener(NavigationView pNavigationView) {
        this.navigationView = pNavigationView;
    }

    @Override
    public final void onDrawerOpened(View view) {
        // Only identity with the stored view counts, so events from any other drawer view are
        // ignored.
        if (view == this.navigationView) {
            ConnectionBuilder builder = this.navigationView.J;
            Objects.requireNonNull(builder);
            // post queues the task on the view's thread instead of running it inside this
            // callback.
            view.post(new TaskRunnable(builder, 14));
        }
    }

    @Override
    public final void onDrawerClosed(View view) {
        NavigationView navView = this.navigationView;
        if (view == navView) {
            ConnectionBuilder builder = navView.J;
            ViewCallback callback = (ViewCallback) builder.handler;
            // The handler may be unset, and then no release happens.
            if (callback != null) {
                callback.release((View) builder.target);
            }
            if (navView.F) {
                // Checking E first means g runs only when E actually changes from a nonzero value
                // to 0.
                if (navView.E != 0) {
                    navView.E = 0;
                    navView.g(navView.getWidth(), navView.getHeight());
                }
            }
        }
    }
}
