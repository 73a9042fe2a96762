/*
 * Only afterTextChanged does any work; the other two callbacks are left empty.
 */
package com.pelrolia.quarante2tv.ui.auth;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/** Clears a field's error as soon as the user starts editing it again. */
public final class ErrorClearingTextWatcher implements TextWatcher {
    final TextInputLayout layout;
    final EditText field;

    public ErrorClearingTextWatcher(final TextInputLayout layout, final EditText field) {
        this.layout = layout;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) { /* not used */ }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
                              final int count) { /* not used */ }

    @Override
    public void afterTextChanged(final Editable s) {
        // Clearing the message and then disabling the error area removes the error view, not just
        // its text. The watcher then detaches itself, so it acts on one edit only and has to be
        // added again for the next error.
        layout.setError(null);
        layout.setErrorEnabled(false);
        field.removeTextChangedListener(this);
    }
}
