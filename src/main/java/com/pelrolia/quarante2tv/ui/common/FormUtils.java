/*
 * Static helpers shared by the form screens: reading a trimmed field, showing an error that goes
 * away on the next edit, hiding the keyboard, staggering the entrance of a group's children,
 * locking a form while a request runs, and binding the keyboard's done key. None of them keeps
 * state, so any form can call them in any order on the main thread.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.pelrolia.quarante2tv.ui.auth.ErrorClearingTextWatcher;

/** Helpers of the app's forms (sign-in pages, account dialogs, contact form). */
public final class FormUtils {

    /**
     * Private constructor, because the class only groups static methods.
     */
    private FormUtils() {
    }

    /** The field's text without surrounding blanks; "" when empty. */
    public static String text(EditText field) {
        // A null Editable reads as "", so callers can test isEmpty() without a null check; "  a  "
        // gives "a".
        return field.getText() != null ? field.getText().toString().trim() : "";
    }

    /** Shows the error under the field; it clears itself at the next edit. */
    public static void showError(TextInputLayout layout, String message) {
        layout.setError(message);
        EditText field = layout.getEditText();
        if (field != null) {
            // A watcher is attached on every call. A layout without an edit text still shows the
            // error but never clears it by itself.
            field.addTextChangedListener(new ErrorClearingTextWatcher(layout, field));
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The children of the group fade and rise in, one after the other. */
    public static void animateEntrance(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setAlpha(0f);
            // Each child starts 24 px low and transparent, and child i waits 40 ms × i. The fourth
            // child (i = 3) therefore begins at 120 ms and settles at 420 ms.
            child.setTranslationY(24f);
            child.animate().alpha(1f).translationY(0f).setStartDelay(40L * i).setDuration(300L)
                    .setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    /** Busy state of a form: the button is disabled behind a progress view, the fields are locked. */
    public static void setLoading(MaterialButton button, View progress, boolean loading, View... fields) {
        button.setEnabled(!loading);
        // INVISIBLE rather than GONE keeps the button's space, so the form does not shift while
        // the progress view shows.
        button.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        for (View field : fields) {
            field.setEnabled(!loading);
        }
    }

    /** An editor action listener that runs the action on the keyboard's "done" key. */
    public static TextView.OnEditorActionListener onDone(Runnable action) {
        return (view, actionId, event) -> {
            // Returning false for other actions leaves them to the default handling; returning
            // true marks the done key as consumed.
            if (actionId != EditorInfo.IME_ACTION_DONE) return false;
            action.run();
            return true;
        };
    }
}
