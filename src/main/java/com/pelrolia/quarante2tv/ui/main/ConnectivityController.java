package com.pelrolia.quarante2tv.ui.main;

import android.content.res.ColorStateList;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.downloads.DownloadsFragment;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * Follows the connectivity state ({@link ConnectivityUtils}) and the drawer's
 * downloads badge, and shows the matching global banner above the content:
 *
 * <ul>
 *   <li><b>Offline → online</b> — the offline banner is dismissed and a short
 *       “online again” snack appears.</li>
 *   <li><b>Online → offline</b> — an offline snack stays on screen
 *       (indefinite duration) until connectivity returns.</li>
 * </ul>
 *
 * <p>The banners are anchored to {@code anchor} while it is visible.
 */
public final class ConnectivityController {

    private final MainActivity activity;
    private final NavigationView navigationView;
    /** Container the banners are shown in. */
    private final View snackbarHost;
    /** View the banners are anchored to while it is visible (may be null). */
    private final View anchor;
    /** The offline banner — kept so it can be dismissed programmatically. */
    private Snackbar banner;
    /** Last observed connectivity state, to detect the offline → online transition. */
    private Boolean lastOnline;

    public ConnectivityController(MainActivity activity, NavigationView navigationView,
                       View snackbarHost, View anchor) {
        this.activity = activity;
        this.navigationView = navigationView;
        this.snackbarHost = snackbarHost;
        this.anchor = anchor;
    }

    // region connectivity banners

    /**
     * Shows or dismisses the global offline banner from the connectivity state:
     * a short “online” notice when going from offline → online, and the
     * persistent offline banner otherwise.
     */
    public static void onConnectivityChanged(ConnectivityController controller, Boolean online) {
        // A null state counts as offline, so the banner appears before connectivity has been
        // resolved.
        boolean isOnline = Boolean.TRUE.equals(online);
        Boolean wasOnline = controller.lastOnline;
        // Updated before any early return, so the previous state is always tracked.
        controller.lastOnline = isOnline;

        if (!isOnline) {
            Snackbar current = controller.banner;
            if (current != null) {
                // Keep the offline banner that is already shown or queued.
                if (current.isShownOrQueued()) return;
            }
            // The downloads action appears only when the store count is above zero, and the count
            // is read each time the banner is built.
            boolean hasOfflineContent = OfflineDownloadStore.getInstance(controller.activity).countCompleted() > 0;

            // Offer the downloads only when something was saved for offline use.
            View.OnClickListener action = !hasOfflineContent ? null
                    : v -> showDownloadsSheet(controller);
            // Duration -2 is indefinite, so the banner stays until it is dismissed when
            // connectivity returns.
            controller.banner = controller.showBanner(controller.activity.getString(R.string.offline_banner),
                    -2, action);
        } else {
            // The banner reference is cleared, so the next offline event builds a fresh banner.
            if (controller.banner != null) controller.banner.dismiss();
            controller.banner = null;
            // Only celebrate an actual offline → online recovery, not the initial resolution.
            if (Boolean.FALSE.equals(wasOnline)) {
                controller.showBanner(controller.activity.getString(R.string.online_again),
                        -1, null);
            }
        }
    }

    /** Opens the downloads sheet, where the saved medias can be played. */
    public static void showDownloadsSheet(ConnectivityController controller) {
        DownloadsFragment.show(controller.activity);
    }

    /**
     * Shows a global snack in {@link #snackbarHost}, anchored to {@link #anchor}
     * when that is visible, with a tinted background and white text. Adds an
     * action when {@code action} is non-null.
     */
    public final Snackbar showBanner(String message, int duration, View.OnClickListener action) {
        Snackbar snackbar = Snackbar.make(snackbarHost, message, duration);
        ViewGroup layout = (ViewGroup) snackbar.getView();
        View anchor = this.anchor;
        // The banner is anchored only while the anchor is visible, and the check happens at show
        // time.
        if (anchor != null && anchor.getVisibility() == View.VISIBLE) {
            snackbar.setAnchorView(this.anchor);
        }
        // ARGB 0xF21C2020: a nearly opaque dark tint.
        layout.setBackgroundTintList(ColorStateList.valueOf(-233038560));
        int textColor = ContextCompat.getColor(activity, R.color.white);
        ((SnackbarContentLayout) layout.getChildAt(0)).getMessageView().setTextColor(textColor);
        if (action != null) {
            snackbar.setAction(R.string.offline_banner_action, action);
            int actionColor = ContextCompat.getColor(activity, R.color.md_theme_dark_primary);
            ((SnackbarContentLayout) layout.getChildAt(0)).getActionView().setTextColor(actionColor);
        }
        snackbar.show();
        return snackbar;
    }

    /** Binds the drawer's downloads badge and starts following the connectivity state. */
    public final void observeBadges() {
        OfflineDownloadStore installs = OfflineDownloadStore.getInstance(activity);

        MenuItem drawerDl = navigationView.getMenu().findItem(R.id.nav_downloads);
        View dlActionView = drawerDl != null ? drawerDl.getActionView() : null;
        TextView drawerDlBadge = dlActionView != null ? (TextView) dlActionView.findViewById(R.id.drawerBadge) : null;
        // A missing badge view is passed through as null.
        installs.getLive().observe(activity, items -> showDownloadsBadge(installs, drawerDlBadge));

        // — Network state ---------------------------------------------------
        // Toggles the global offline banner.
        ConnectivityUtils.observeOnline(activity).observe(activity, online -> onConnectivityChanged(this, online));
    }

    // endregion

    /** Drawer badge: the number of downloaded videos, hidden at 0 (the badge view may be missing). */
    public static void showDownloadsBadge(OfflineDownloadStore store, TextView badge) {
        int downloadCount = store.countCompleted();
        if (badge != null) {
            badge.setText(String.valueOf(downloadCount));
            badge.setVisibility(downloadCount > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
