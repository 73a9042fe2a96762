/*
 * Forgot-password page. It prefills the email passed by the login page and wires submit to
 * ForgotSubmitClickListener. The back link pops this page off the back stack, and the form
 * animates in on first creation.
 */
package com.pelrolia.quarante2tv.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.pelrolia.quarante2tv.ui.common.FormUtils;
import com.pelrolia.quarante2tv.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public class ForgotPasswordFragment extends Fragment {

    /**
     * Must match the literal key that LoginFragment.openForgotPassword writes.
     */
    private static final String ARG_EMAIL = "email";

    public ForgotPasswordFragment() {
        super(R.layout.fragment_forgot_password);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {

        final TextInputLayout email_layout = view.findViewById(R.id.tilEmail);
        final EditText email_field = view.findViewById(R.id.etEmail);
        final MaterialButton submit_button = view.findViewById(R.id.btnSubmit);
        final View progress_view = view.findViewById(R.id.progressSubmit);

        // carry over whatever the user had already typed on the login screen
        final String prefilled = getArguments() != null ? getArguments().getString(ARG_EMAIL) : null;
        // A missing or empty value leaves the field as the layout defines it.
        if (prefilled != null && !prefilled.isEmpty()) {
            email_field.setText(prefilled);
        }

        submit_button.setOnClickListener(new ForgotSubmitClickListener(this,
                email_field, email_layout, submit_button, progress_view));
        // Pops rather than pushing a new login page, so the user returns to the page below.
        view.findViewById(R.id.btnBackToLogin).setOnClickListener(v -> getParentFragmentManager().popBackStack());

        // Skipped on recreation so restored views are not animated again.
        if (savedInstanceState == null) {
            FormUtils.animateEntrance((ViewGroup) view.findViewById(
                    R.id.forgotForm));
        }
    }
}
