/*
 * Submit handler for the forgot-password form. It validates the email, then hides the keyboard,
 * switches the form to its loading state and starts the repository request. The reply goes to a
 * ForgotPasswordCallback that holds the same views, so it can undo the loading state.
 */
package com.pelrolia.quarante2tv.ui.auth;

import android.view.View;
import android.widget.EditText;

import com.pelrolia.quarante2tv.ui.common.FormUtils;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class ForgotSubmitClickListener implements View.OnClickListener {
    public final ForgotPasswordFragment fragment;
    public final EditText emailField;

    public final TextInputLayout emailLayout;

    public final MaterialButton submitButton;

    public final View progressView;

    public ForgotSubmitClickListener(final ForgotPasswordFragment fragment, final EditText emailField,
                                     final TextInputLayout emailLayout, final MaterialButton submitButton,
                                     final View progressView) {
        this.fragment = fragment;
        this.emailField = emailField;
        this.emailLayout = emailLayout;
        this.submitButton = submitButton;
        this.progressView = progressView;
    }

    @Override
    public void onClick(final View clicked) {
        final String email = FormUtils
                .text(emailField);
        // Invalid input shows the error and returns before any request; a value with no @ or no
        // domain part fails the platform EMAIL_ADDRESS pattern.
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            final String field = fragment.getString(R.string.auth_field_email_invalid);
            FormUtils.showError(emailLayout,
                    field);
            return;
        }
        FormUtils.hideKeyboard(fragment
                .requireActivity());
        FormUtils.setLoading(submitButton,
                progressView, true, emailField);
        // The email is handed to the callback so the success message can quote it.
        AccountRepository.getInstance(fragment.requireContext())
                .signInWithToken(email, new
                        ForgotPasswordCallback(fragment, email, submitButton, progressView, emailField));
    }
}
