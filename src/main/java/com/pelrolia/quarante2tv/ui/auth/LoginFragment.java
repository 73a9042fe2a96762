package com.pelrolia.quarante2tv.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.j0_2;

import com.bumptech.glide.d_2;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import widget.ClickAction;

/**
 * Login page. It validates email and password locally before making a request.
 */
public class LoginFragment extends j0_2 {

    private TextInputLayout tilEmail, tilPassword;
    private EditText etEmail, etPassword;
    private MaterialButton btnSubmit, btnGoogle;
    private View progress;

    public LoginFragment() {
        super(R.layout.fragment_login);
    }

    @Override
    public final void a0(final View view, final Bundle savedInstanceState) {
        tilEmail = view.findViewById(R.id.tilEmail);
        tilPassword = view.findViewById(R.id.tilPassword);
        etEmail = view.findViewById(R.id.etEmail);
        etPassword = view.findViewById(R.id.etPassword);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnGoogle = view.findViewById(R.id.btnGoogle);
        progress = view.findViewById(R.id.progressSubmit);

        // Cast assumes this fragment is hosted only by AuthActivity.
        final AuthActivity activity = (AuthActivity) q0();

        btnSubmit.setOnClickListener(new LoginClickListener(this, 0));
        etPassword.setOnEditorActionListener(new
                EditorActionListener(0, this));
        btnGoogle.setOnClickListener(new LoginClickListener(this, 1));

        view.findViewById(R.id.linkForgot).setOnClickListener(new
                ClickAction(3, this, activity));
        view.findViewById(R.id.linkSwitch).setOnClickListener(new
                AuthNavClickListener(activity, 1));

        // The entrance is skipped on restore. The root view must be a NestedScrollView whose first
        // child is a ViewGroup.
        if (savedInstanceState == null) {
            d_2.M((ViewGroup) ((NestedScrollView)
                    view).getChildAt(0));
        }
    }

    public final void submitLogin() {
        final String email = com.bumptech.glide.d_2
                .T(etEmail);
        // A null text is treated as an empty password, so it fails the required check instead of
        // throwing.
        final String password = etPassword.getText() != null ? etPassword.getText().toString() : "";

        // Every field is checked before returning, so all errors show at once rather than one per
        // tap.
        boolean valid = true;

        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            d_2.N(tilEmail,
                    x(R.string.auth_field_email_invalid));
            valid = false;
        }
        if (password.isEmpty()) {
            d_2.N(tilPassword,
                    x(R.string.auth_field_password_required));
            valid = false;
        }
        if (!valid) {
            return;
        }

        // Runs after validation passes, just before the form is set busy for the request.
        d_2.z(q0());
        setLoading(true);

        AccountRepository.getInstance(s0())
                .registerAccount(email, password, new
                        LoginCallback(this));
    }

    public final void setLoading(final boolean loading) {
        d_2.O(btnSubmit, progress, loading,
                btnGoogle, etEmail, etPassword);
    }

    /**
     * Carries the current email text into the forgot page, even if it is empty or invalid. The
     * forgot page ignores an empty value.
     */
    public static void openForgotPassword(final LoginFragment login, final AuthActivity activity) {
        final String email = com.bumptech.glide.d_2
                .T(login.etEmail);
        final j0_2 fragment = new
                ForgotPasswordFragment();
        final Bundle args = new Bundle();
        args.putString("email", email);
        fragment.w0(args);
        activity.showFragment(fragment);
    }
}
