/*
 * Login page. onViewCreated caches the form views in fields. It routes submit and the password
 * field's Done action to submitLogin and the Google button to the activity-based sign-in. The two
 * links lead to the forgot-password and register pages. submitLogin checks every field before any
 * request, and setLoading toggles the same views that LoginCallback later restores.
 */
package com.pelrolia.quarante2tv.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.pelrolia.quarante2tv.ui.common.FormUtils;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public class LoginFragment extends Fragment {

    private TextInputLayout tilEmail, tilPassword;
    private EditText etEmail, etPassword;
    private MaterialButton btnSubmit, btnGoogle;
    private View progress;

    public LoginFragment() {
        super(R.layout.fragment_login);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        tilEmail = view.findViewById(R.id.tilEmail);
        tilPassword = view.findViewById(R.id.tilPassword);
        etEmail = view.findViewById(R.id.etEmail);
        etPassword = view.findViewById(R.id.etPassword);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnGoogle = view.findViewById(R.id.btnGoogle);
        progress = view.findViewById(R.id.progressSubmit);

        // The page must be hosted by AuthActivity; otherwise this cast throws.
        final AuthActivity activity = (AuthActivity) requireActivity();

        btnSubmit.setOnClickListener(new LoginClickListener(this, 0));
        etPassword.setOnEditorActionListener(FormUtils.onDone(
                this::submitLogin));
        btnGoogle.setOnClickListener(new LoginClickListener(this, 1));

        view.findViewById(R.id.linkForgot).setOnClickListener(v ->
                openForgotPassword(this, activity));
        view.findViewById(R.id.linkSwitch).setOnClickListener(new
                AuthNavClickListener(activity, 1));

        if (savedInstanceState == null) {
            // The layout root must be a NestedScrollView; its first child holds the form that
            // animates in.
            FormUtils.animateEntrance((ViewGroup) ((NestedScrollView)
                    view).getChildAt(0));
        }
    }

    public final void submitLogin() {
        final String email = FormUtils
                .text(etEmail);
        // The password is taken exactly as typed, with null text treated as empty.
        final String password = etPassword.getText() != null ? etPassword.getText().toString() : "";

        // Both checks run before returning, so a bad email and an empty password mark both layouts
        // at once.
        boolean valid = true;

        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            FormUtils.showError(tilEmail,
                    getString(R.string.auth_field_email_invalid));
            valid = false;
        }
        if (password.isEmpty()) {
            FormUtils.showError(tilPassword,
                    getString(R.string.auth_field_password_required));
            valid = false;
        }
        if (!valid) {
            return;
        }

        FormUtils.hideKeyboard(requireActivity());
        setLoading(true);

        AccountRepository.getInstance(requireContext())
                .registerAccount(email, password, new
                        LoginCallback(this));
    }

    public final void setLoading(final boolean loading) {
        FormUtils.setLoading(btnSubmit, progress, loading,
                btnGoogle, etEmail, etPassword);
    }

    /**
     * Static so the link lambda can pass this page in. Whatever is in the email field, even
     * nothing, is carried over under the key ForgotPasswordFragment reads.
     */
    public static void openForgotPassword(final LoginFragment login, final AuthActivity activity) {
        final String email = FormUtils
                .text(login.etEmail);
        final Fragment fragment = new
                ForgotPasswordFragment();
        final Bundle args = new Bundle();
        args.putString("email", email);
        fragment.setArguments(args);
        activity.showFragment(fragment);
    }
}
