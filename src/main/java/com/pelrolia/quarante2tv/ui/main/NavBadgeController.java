/*
 * Shows and clears an attention badge on one entry of a curved bottom navigation. refresh marks
 * the latest known content seen, clears the dot and, when online, asks the source again.
 * maybeCheck does the same request only when no check is running and at least 55 s have passed.
 * The static accessors expose latestKnown, the tracker, the checking flag and lastCheck to the
 * callbacks passed to source.request. updateDot writes the badge text on the nav item and its
 * cell, and styleBadge then restyles that badge as a red ringed dot on the next frame.
 */
package com.pelrolia.quarante2tv.ui.main;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.ui.alerts.AlertsSeenTracker;
import com.pelrolia.quarante2tv.utils.ConnectivityUtils;
import com.qamar.curvedbottomnaviagtion.CurvedBottomNavigation;
import com.qamar.curvedbottomnaviagtion.NavCell;
import com.qamar.curvedbottomnaviagtion.NavItem;

import java.util.ArrayList;

/**
 * Affiche le point rouge d'une entree du bottom-nav quand un contenu non vu est signale, et l'efface une fois
 * l'entree marquee vue ({@link AlertsSeenTracker}).
 */
public final class NavBadgeController {

    private static final int REELS_PROBE_SIZE = 10;
    /**
     * 55,000 ms, which is 55 seconds between two checks started by maybeCheck.
     */
    private static final long MIN_INTERVAL_MS = 55_000L;

    /**
     * Holds the application context, so the controller does not keep a reference to the activity.
     */
    private final Context context;
    private final CurvedBottomNavigation nav;
    private final int itemId;
    /**
     * Position in nav.getCells(); getCell bounds-checks it and returns null when it is out of
     * range.
     */
    private final int cellIndex;
    private final AlertsSeenTracker tracker;
    private final ResultRequester source;
    private final int dotDescriptionRes;

    /**
     * Starts at 0 until it is set through setLatestKnown.
     */
    private long latestKnown; // le plus recent contenu connu
    /**
     * Set by maybeCheck and cleared only through clearChecking; while true, every maybeCheck
     * returns at once.
     */
    private boolean checking;
    /**
     * At 0, the first maybeCheck always passes the interval test; resetLastCheck restores that
     * state.
     */
    private long lastCheck;
    /**
     * Lets updateDot(false) skip all work when no dot was shown.
     */
    private boolean dotShown;

    public NavBadgeController(MainActivity activity, CurvedBottomNavigation nav, int itemId, int cellIndex, AlertsSeenTracker tracker, ResultRequester source, int dotDescriptionRes) {
        this.context = activity.getApplicationContext();
        this.nav = nav;
        this.itemId = itemId;
        this.cellIndex = cellIndex;
        this.tracker = tracker;
        this.source = source;
        this.dotDescriptionRes = dotDescriptionRes;
    }

    public static void clearChecking(NavBadgeController controller) {
        controller.checking = false;
    }

    public static long getLatestKnown(NavBadgeController controller) {
        return controller.latestKnown;
    }

    public static void setLatestKnown(NavBadgeController controller, long latestKnown) {
        controller.latestKnown = latestKnown;
    }

    public static AlertsSeenTracker getTracker(NavBadgeController controller) {
        return controller.tracker;
    }

    public static void resetLastCheck(NavBadgeController controller) {
        controller.lastCheck = 0L;
    }

    /** Marque vu le plus recent connu, efface le point, puis verifie le plus recent si en ligne. */
    public final void refresh() {
        // Marks seen before the dot is cleared, so the tracker records the value the user has now
        // viewed.
        tracker.markSeen(latestKnown); // marque vu
        updateDot(false);
        // Offline, the dot is still cleared, but no new check is requested.
        if (!ConnectivityUtils.isOnline(context)) {
            return;
        }
        source.request(new LocalResultCallback(this));
    }

    /** Verifie le plus recent, au plus une fois par {@link #MIN_INTERVAL_MS}. */
    public final void maybeCheck() {
        // With lastCheck at 100,000 and now at 140,000, the 40,000 ms gap is under 55,000, so the
        // call returns.
        long now = System.currentTimeMillis();
        if (checking || now - lastCheck < MIN_INTERVAL_MS) {
            return;
        }
        // Returns before checking and lastCheck are set, so going back online allows a check on
        // the very next call.
        if (!ConnectivityUtils.isOnline(context)) {
            return;
        }
        // Both fields are set before the request, so a second call made while it runs is rejected.
        checking = true;
        lastCheck = now;
        source.request(new ForwardingResultCallback(this));
    }

    /**
     * show=true sets the "!" badge and the dot's description; show=false swaps in "empty" and
     * removes the description, but only when a dot was shown.
     */
    public final void updateDot(boolean show) {
        NavItem item = null;
        int i = 0;
        if (show) {
            dotShown = true;
            // Glyphe d'attention "!" sur l'entree du bottom-nav.
            ArrayList items = nav.a;
            int size = items.size();
            // Linear search of the nav's items for the first one whose a field equals itemId.
            while (i < size) {
                NavItem candidate = (NavItem) items.get(i);
                i++;
                if (candidate.a == itemId) {
                    item = candidate;
                    break;
                }
            }
            // When no item matches, the badge text is left unchanged, but the cell lookup below
            // still runs.
            if (item != null) {
                int index = nav.b(itemId);
                item.d = "!";
                ((NavCell) nav.b.get(index)).setBadge("!");
            }
            NavCell cell = getCell();
            if (cell == null) {
                return;
            }
            cell.setContentDescription(context.getString(dotDescriptionRes));
            // Style a la frame suivante, une fois la cellule remise en page.
            cell.post(() -> styleBadge(this, cell));
        } else {
            // Clearing twice is skipped, which also avoids touching the nav before any dot was
            // set.
            if (!dotShown) {
                return;
            }
            dotShown = false;
            ArrayList items = nav.a;
            int size = items.size();
            while (i < size) {
                NavItem candidate = (NavItem) items.get(i);
                i++;
                if (candidate.a == itemId) {
                    item = candidate;
                    break;
                }
            }
            if (item != null) {
                int index = nav.b(itemId);
                item.d = "empty"; // efface le glyphe d'attention ("!")
                ((NavCell) nav.b.get(index)).setBadge("empty");
            }
            View cell = getCell();
            if (cell != null) {
                cell.setContentDescription(null);
            }
        }
    }

    /**
     * Style le badge de la cellule en point rouge cercle, place pres du coin haut-droit de l'icone
     * (ou a une position fixe si l'icone n'est pas encore mesuree).
     */
    public static void styleBadge(NavBadgeController controller, NavCell cell) {
        // Styling needs a TextView under a FrameLayout with FrameLayout params; otherwise the
        // method returns and leaves the badge as it is.
        TextView badge = findTextView(cell);
        View icon = findImageView(cell);
        if (badge == null || !(badge.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        float density = controller.context.getResources().getDisplayMetrics().density;
        // At density 2.0 the dot is 20px across, and the view is 20 + 6 = 26px square, leaving
        // room for the 3px stroke.
        int diameter = Math.round(10 * density);

        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(0xFFFF3B30);
        ring.setStroke(Math.round(1.5f * density), 0xFF121316);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) badge.getLayoutParams();
        lp.width = diameter + Math.round(3 * density);
        lp.height = diameter + Math.round(3 * density);
        lp.gravity = Gravity.TOP | Gravity.START;
        // The icon's position is turned into coordinates of the cell by adding its row's offset;
        // with density 2.0 and iconRight at 100, leftMargin becomes 74.
        if (icon != null && icon.getWidth() > 0 && icon.getParent() instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) icon.getParent();
            int iconRight = row.getLeft() + icon.getRight();
            int iconTop = row.getTop() + icon.getTop();
            lp.leftMargin = iconRight - Math.round(13 * density); // le point chevauche l'angle haut-droit de l'icone
            lp.topMargin = iconTop + Math.round(4 * density);
        } else {
            lp.leftMargin = Math.round(40 * density); // repli quand l'icone n'est pas mesuree
            lp.topMargin = Math.round(8 * density);
        }
        lp.rightMargin = 0;
        badge.setLayoutParams(lp);
        // Resets both minimum widths and empties the text, so the badge keeps the fixed square
        // size and shows only the ring.
        badge.setMinWidth(0);
        badge.setMinimumWidth(0);
        badge.setText("");

        badge.setBackground(ring);
        badge.setVisibility(View.VISIBLE);
    }

    public final NavCell getCell() {
        // Also covers a nav whose cells are not built yet, where any index is out of range.
        if (cellIndex < 0 || cellIndex >= nav.getCells().size()) {
            return null;
        }
        return (NavCell) nav.getCells().get(cellIndex);
    }

    /** Premier {@link ImageView} sous {@code group} (le glyphe d'entree), recursivement. */
    public static ImageView findImageView(ViewGroup group) {
        // Depth-first in child order: the first ImageView found at any depth wins, and null means
        // none exists.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                return (ImageView) child;
            }
            if (child instanceof ViewGroup) {
                ImageView found = findImageView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Premier TextView enfant direct d'une FrameLayout sous {@code group}, recursivement. */
    public static TextView findTextView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A TextView matches only when its direct parent is a FrameLayout, which skips text
            // that sits in other containers.
            if (child instanceof TextView && group instanceof FrameLayout) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findTextView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
