package com.pelrolia.quarante2tv.ui.common;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.j0_2;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.ui.comments.CommentClickListener;
import com.google.android.material.button.MaterialButton;

/**
 * Small UI helpers reused across fragments.
 */
public abstract class UiHelper {

    /**
     * Shared accent: the icon tint when subscribed and the background fill when not, so both
     * states use the same green.
     */
    private static final int GREEN = 0xFF66FFA6;

    /**
     * Asks for the POST_NOTIFICATIONS runtime permission on Android 13+.
     * No-op on older versions or when it is already granted.
     */
    public static void requestNotificationPermission(@NonNull j0_2 fragment,
                                                     @NonNull f.c_2 launcher) {
        // POST_NOTIFICATIONS is only a runtime permission from API 33; below that there is nothing
        // to ask for.
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }
        // Skipping the launcher when already granted avoids an extra result callback for a
        // permission the app already holds.
        if (h0.d_2.checkSelfPermission(fragment.s0(),
                android.Manifest.permission.POST_NOTIFICATIONS)
                == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return;
        }
        launcher.a(android.Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Shows the given message with a sign-in action when the user is not signed in;
     * does nothing when they are.
     *
     * @return true when the user is signed in (the action may proceed).
     */
    public static boolean showLoginSnackbar(@StringRes int message,
                                            @NonNull j0_2 fragment) {
        // A signed-in user returns true at once and no snackbar is shown.
        if (AccountRepository.getInstance(fragment.s0()).isSignedIn()) {
            return true;
        }
        View root = fragment.A();
        // The fragment view may already be destroyed; the caller still gets false, so the action
        // stays blocked even with no visible prompt.
        if (root != null) {
            bc.m_2 snackbar = bc.m_2.i(root, root.getResources().getText(message), 0);
            // The action label comes from the subscription strings, so every caller shows the same
            // sign-in wording.
            snackbar.j(R.string.category_subscribe_login_action,
                    new CommentClickListener(3, fragment));
            snackbar.k();
        }
        return false;
    }

    /**
     * Shows a snackbar with the given text (no-op if the fragment view is gone).
     */
    public static void showSnackbar(@NonNull j0_2 fragment,
                                    @NonNull String message) {
        View root = fragment.A();
        if (root != null) {
            bc.m_2.i(root, message, 0).k();
        }
    }

    /**
     * Styles a bell button for the subscribed / not subscribed state; this only
     * paints and toggles the enabled state.
     */
    public static void styleBellButton(@NonNull MaterialButton bell,
                                       boolean subscribed, boolean loading,
                                       @StringRes int subscribeTextRes,
                                       @StringRes int subscribedTextRes) {
        // While loading, the button is disabled and dimmed to 70% so repeated taps can't fire
        // during a pending request.
        bell.setEnabled(!loading);
        bell.setAlpha(loading ? 0.7f : 1f);
        if (subscribed) {
            bell.setText(subscribedTextRes);
            bell.setIconResource(R.drawable.ic_bell_active);
            bell.setBackgroundTintList(
                    ColorStateList.valueOf(0x26FFFFFF));
            bell.setTextColor(0xFFFFFFFF);
            bell.setIconTint(
                    ColorStateList.valueOf(GREEN));
            bell.setStrokeColor(
                    ColorStateList.valueOf(0x66FFFFFF));
            // The stroke is one density-independent pixel, for example 3 px at density 3.0.
            bell.setStrokeWidth(Math.round(bell.getResources().getDisplayMetrics().density));
        } else {
            bell.setText(subscribeTextRes);
            bell.setIconResource(R.drawable.ic_bell_outline);
            bell.setBackgroundTintList(
                    ColorStateList.valueOf(GREEN));
            bell.setTextColor(0xFF000000);
            bell.setIconTint(
                    ColorStateList.valueOf(0xFF000000));
            // The unsubscribed branch never sets a stroke color; a zero width hides whatever color
            // the subscribed state left behind.
            bell.setStrokeWidth(0);
        }
    }
}
