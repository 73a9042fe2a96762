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
 * Registration page. Name, email and password rules are checked locally before any request.
 */
public class RegisterFragment extends j0_2 {

    private TextInputLayout tilName, tilEmail, tilPassword, tilConfirm;
    private EditText etName, etEmail, etPassword, etConfirm;
    private MaterialButton btnSubmit, btnGoogle;
    private View progress;

    public RegisterFragment() {
        super(R.layout.fragment_register);
    }

    @Override
    public final void a0(final View view, final Bundle savedInstanceState) {
        tilName = view.findViewById(R.id.tilName);
        tilEmail = view.findViewById(R.id.tilEmail);
        tilPassword = view.findViewById(R.id.tilPassword);
        tilConfirm = view.findViewById(R.id.tilPasswordConfirm);
        etName = view.findViewById(R.id.etName);
        etEmail = view.findViewById(R.id.etEmail);
        etPassword = view.findViewById(R.id.etPassword);
        etConfirm = view.findViewById(R.id.etPasswordConfirm);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnGoogle = view.findViewById(R.id.btnGoogle);
        progress = view.findViewById(R.id.progressSubmit);

        // Cast assumes this fragment is hosted only by AuthActivity.
        final AuthActivity activity = (AuthActivity) q0();

        btnSubmit.setOnClickListener(new RegisterClickListener(this, 0));
        etConfirm.setOnEditorActionListener(new
                EditorActionListener(1, this));
        btnGoogle.setOnClickListener(new RegisterClickListener(this, 1));

        view.findViewById(R.id.linkSwitch).setOnClickListener(new
                ClickAction(4, this, activity));

        // The entrance is skipped on restore. The root must be a NestedScrollView with a ViewGroup
        // as its first child.
        if (savedInstanceState == null) {
            d_2.M((ViewGroup) ((NestedScrollView)
                    view).getChildAt(0));
        }
    }

    public final void setLoading(final boolean loading) {
        d_2.O(btnSubmit, progress, loading,
                btnGoogle, etName, etEmail, etPassword, etConfirm);
    }

    public final void submitRegistration() {
        final String name = com.bumptech.glide.d_2
                .T(etName);
        final String email = com.bumptech.glide.d_2
                .T(etEmail);
        // Null texts become empty strings, so they fail the length check instead of throwing.
        final String password = etPassword.getText() != null ? etPassword.getText().toString() : "";
        final String confirm = etConfirm.getText() != null ? etConfirm.getText().toString() : "";

        boolean valid = true;

        // The name must be 2 to 30 characters inclusive. For example, "Al" passes and "A" fails.
        if (!((name.length() >= 2 && name.length() <= 30))) {
            d_2.N(tilName,
                    x(R.string.auth_field_name_invalid));
            valid = false;
        }
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            d_2.N(tilEmail,
                    x(R.string.auth_field_email_invalid));
            valid = false;
        }
        // The password needs at least 8 characters, including at least one digit. For example,
        // "password1" passes and "password" fails.
        if (password.length() < 8 || !password.matches(".*\\d.*")) {
            d_2.N(tilPassword,
                    x(R.string.auth_field_password_short));
            valid = false;
        } else if (!password.equals(confirm)) {
            d_2.N(tilConfirm,
                    x(R.string.auth_field_password_mismatch));
            valid = false;
        }
        if (!valid) {
            return;
        }

        // Runs after all checks pass, just before the form is set busy for the request.
        d_2.z(q0());
        setLoading(true);
        AccountRepository.getInstance(s0())
                .signIn(name, email, password, new
                        RegisterCallback(this));
    }
}
