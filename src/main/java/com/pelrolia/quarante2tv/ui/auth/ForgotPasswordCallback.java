/*
 * Receives the result of the reset request started by ForgotSubmitClickListener. On success it
 * fills the sent message with the requested email, fades the form up and out, then hands off to
 * RevealAnimationRunnable mode 0 to show the sent panel. On failure it restores the form and shows
 * the message. Both paths return early when the fragment has no view, because the reply can arrive
 * after the view is gone.
 */
package com.pelrolia.quarante2tv.ui.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolia.quarante2tv.ui.common.FormUtils;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AuthCallback;
import com.google.android.material.button.MaterialButton;

import com.google.android.material.snackbar.Snackbar;

/**
 * Result of a "forgot password" request. On success the form is swapped for a
 * "reset link sent" panel.
 */
public final class ForgotPasswordCallback implements AuthCallback {
    final ForgotPasswordFragment fragment;
    final String email;

    final MaterialButton submitButton;

    final View progressView;

    final EditText emailField;

    public ForgotPasswordCallback(final ForgotPasswordFragment fragment, final String email,
                                  final MaterialButton submitButton, final View progressView,
                                  final EditText emailField) {
        this.fragment = fragment;
        this.email = email;
        this.submitButton = submitButton;
        this.progressView = progressView;
        this.emailField = emailField;
    }

    @Override
    public void onLoggedIn() {
        if (fragment.getView() == null) {
            return;
        }
        final View root = fragment.getView();
        final View form = root.findViewById(R.id.forgotForm);
        final View sent = root.findViewById(R.id.forgotSent);
        final TextView message = root.findViewById(R.id.sentMessage);
        message.setText(fragment.getString(R.string.auth_forgot_sent_message, new Object[]{email}));

        // A 200 ms fade while rising 20 px; the swap runs only in the end action, so the panel
        // appears after the form has left.
        form.animate()
                .alpha(0.0F)
                .translationY(-20.0F)
                .setDuration(200L)
                .withEndAction(new RevealAnimationRunnable(form, sent, root, 0))
                .start();
    }

    @Override
    public void onFailed(final String message) {
        if (fragment.getView() == null) {
            return;
        }
        // Undoes the loading state the click listener switched on, using the same views.
        FormUtils.setLoading(submitButton, progressView, false,
                emailField);
        // A duration of 0 is Snackbar.LENGTH_LONG.
        Snackbar.make(fragment.getView(), message,
                0).show();
    }
}
