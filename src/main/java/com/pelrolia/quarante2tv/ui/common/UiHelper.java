package com.pelrolia.quarante2tv.ui.common;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.ui.auth.AuthActivity;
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
    public static void requestNotificationPermission(@NonNull Fragment fragment,
                                                     @NonNull androidx.activity.result.ActivityResultLauncher<String> launcher) {
        // POST_NOTIFICATIONS is only a runtime permission from API 33; below that there is nothing
        // to ask for.
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }
        // Skipping the launcher when already granted avoids an extra result callback for a
        // permission the app already holds.
        if (androidx.core.content.ContextCompat.checkSelfPermission(fragment.requireContext(),
                android.Manifest.permission.POST_NOTIFICATIONS)
                == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return;
        }
        launcher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Shows the given message with a sign-in action when the user is not signed in;
     * does nothing when they are.
     *
     * @return true when the user is signed in (the action may proceed).
     */
    public static boolean showLoginSnackbar(@StringRes int message,
                                            @NonNull Fragment fragment) {
        // A signed-in user returns true at once and no snackbar is shown.
        if (AccountRepository.getInstance(fragment.requireContext()).isSignedIn()) {
            return true;
        }
        View root = fragment.getView();
        // The fragment view may already be destroyed; the caller still gets false, so the action
        // stays blocked even with no visible prompt.
        if (root != null) {
            com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(root, root.getResources().getText(message), 0);
            // The action label comes from the subscription strings, so every caller shows the same
            // sign-in wording.
            snackbar.setAction(R.string.category_subscribe_login_action,
                    v -> AuthActivity.start(fragment.requireContext(), false));
            snackbar.show();
        }
        return false;
    }

    /**
     * Shows a snackbar with the given text (no-op if the fragment view is gone).
     */
    public static void showSnackbar(@NonNull Fragment fragment,
                                    @NonNull String message) {
        View root = fragment.getView();
        if (root != null) {
            com.google.android.material.snackbar.Snackbar.make(root, message, 0).show();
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
