/*
 * Reads a navigation target from an intent's kind and id extras. It returns null rather than
 * throwing when the intent or kind is missing, or when the kind is not a known name.
 */
package navigation;

import android.content.Intent;

/** Lit la cible de navigation (extra_nav_target_kind / extra_nav_target_id) portée par un Intent. */
public final class NavTargetParser {
    private static final String EXTRA_KIND = "extra_nav_target_kind";
    private static final String EXTRA_ID = "extra_nav_target_id";

    private NavTargetParser() {
    }

    /** Returns null when the intent carries no target or an unknown kind. */
    public static NavigationTarget fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (kind == null) {
            return null;
        }
        try {
            // valueOf needs the exact constant name, such as VIDEO; any other text throws and
            // yields null. A missing id becomes 0.
            return new NavigationTarget(NavigationTarget.Kind.valueOf(kind), intent.getLongExtra(EXTRA_ID, 0L));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
