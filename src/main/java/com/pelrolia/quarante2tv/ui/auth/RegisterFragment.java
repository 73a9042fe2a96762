/*
 * Registration page, built like the login page. onViewCreated caches the form views and routes
 * submit and the confirm field's Done action to submitRegistration. The Google button goes to the
 * activity-based sign-in and the switch link to showLogin. submitRegistration validates all four
 * fields before a single repository call, and setLoading locks the same views RegisterCallback
 * releases.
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

public class RegisterFragment extends Fragment {

    private TextInputLayout tilName, tilEmail, tilPassword, tilConfirm;
    private EditText etName, etEmail, etPassword, etConfirm;
    private MaterialButton btnSubmit, btnGoogle;
    private View progress;

    public RegisterFragment() {
        super(R.layout.fragment_register);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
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

        final AuthActivity activity = (AuthActivity) requireActivity();

        btnSubmit.setOnClickListener(new RegisterClickListener(this, 0));
        etConfirm.setOnEditorActionListener(FormUtils.onDone(
                this::submitRegistration));
        btnGoogle.setOnClickListener(new RegisterClickListener(this, 1));

        view.findViewById(R.id.linkSwitch).setOnClickListener(v ->
                showLogin(activity));

        // The root must be a NestedScrollView; the animation is skipped on recreation so restored
        // views are not animated again.
        if (savedInstanceState == null) {
            FormUtils.animateEntrance((ViewGroup) ((NestedScrollView)
                    view).getChildAt(0));
        }
    }

    public final void setLoading(final boolean loading) {
        FormUtils.setLoading(btnSubmit, progress, loading,
                btnGoogle, etName, etEmail, etPassword, etConfirm);
    }

    public final void submitRegistration() {
        final String name = FormUtils
                .text(etName);
        final String email = FormUtils
                .text(etEmail);
        // Both passwords are compared as typed, with null text read as empty.
        final String password = etPassword.getText() != null ? etPassword.getText().toString() : "";
        final String confirm = etConfirm.getText() != null ? etConfirm.getText().toString() : "";

        boolean valid = true;

        // Name length must be 2 to 30 inclusive: "Al" passes, while "A" and a 31-character name
        // fail.
        if (!((name.length() >= 2 && name.length() <= 30))) {
            FormUtils.showError(tilName,
                    getString(R.string.auth_field_name_invalid));
            valid = false;
        }
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            FormUtils.showError(tilEmail,
                    getString(R.string.auth_field_email_invalid));
            valid = false;
        }
        // Needs at least 8 characters and one digit anywhere: "abcdefg1" passes, "abcdefgh" fails
        // for lacking a digit and "abc1" for length.
        if (password.length() < 8 || !password.matches(".*\\d.*")) {
            FormUtils.showError(tilPassword,
                    getString(R.string.auth_field_password_short));
            valid = false;
        } else if (!password.equals(confirm)) {
            FormUtils.showError(tilConfirm,
                    getString(R.string.auth_field_password_mismatch));
            valid = false;
        }
        // Every check has already run, so all bad fields are marked in one pass.
        if (!valid) {
            return;
        }

        FormUtils.hideKeyboard(requireActivity());
        setLoading(true);
        AccountRepository.getInstance(requireContext())
                .signIn(name, email, password, new
                        RegisterCallback(this));
    }

    /** Back to the login page: the one below on the back stack, else a new one. */
    private void showLogin(final AuthActivity activity) {
        // When register was pushed over login, the pop returns to that page. When register opened
        // the flow the stack is empty, so a login page is pushed instead.
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            activity.showFragment(new LoginFragment());
        }
    }
}
