/*
 * Binds a screen's back view to the activity's back dispatcher, so it runs the same callbacks as
 * the back key; a null view is ignored.
 */
package navigation;

import android.view.View;

import androidx.fragment.app.Fragment;

/** Wires a screen's back control to the system back (same path as the back key). */
public final class NavigationBinder {
    private NavigationBinder() {
    }

    public static void bindBack(Fragment fragment, View back) {
        if (back == null) return;
        // The activity is looked up on each click, so the fragment must still be attached then.
        back.setOnClickListener(v -> fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed());
    }
}
