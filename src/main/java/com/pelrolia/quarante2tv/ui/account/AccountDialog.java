/*
 * Builds and drives one modal account dialog. The constructor inflates the layout, styles the
 * window and card, and wires the cancel button. Callers may then call showInput, must call
 * setConfirmAction to give confirm an action, and finally call show. The card starts invisible at
 * 90% scale, and DialogShowAnimator restores it once the window is shown. While a request runs,
 * setBusy locks the dialog and swaps the confirm label for a spinner, and the Done key of the
 * input is replayed as a confirm click.
 */
package com.pelrolia.quarante2tv.ui.account;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelrolia.quarante2tv.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The custom account action dialog: full-width card over a dimmed scrim, icon with optional
 * danger tint, title, optional message and input, confirm/cancel buttons, and a scale+fade
 * animation on show.
 */
public final class AccountDialog {
    final View content;
    final AccountActivity activity;
    /**
     * Package-private so ClickRouter kind 0 can dismiss it from the cancel button.
     */
    final Dialog dialog;
    final TextInputLayout inputLayout;
    private final MaterialButton confirm;
    /**
     * Kept so setBusy(false) can restore the text that setBusy(true) blanks.
     */
    private final String confirmLabel;
    private final View progress;

    public AccountDialog(AccountActivity activity, int iconRes, boolean danger, String title, String message, String confirmLabel) {
        this.activity = activity;
        Dialog dialog = new Dialog(activity);
        this.dialog = dialog;
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_account, null, false);
        this.content = inflate;
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background, so only the layout's card is drawn over the dim.
            window.setBackgroundDrawable(new ColorDrawable(0));
            // 28dp horizontal gutter around the full-width card.
            int gutter = Math.round(activity.getResources().getDisplayMetrics().density * 28.0f);
            // At density 2.0 this is round(56.0) = 56 px per side; at 2.625 it is round(73.5) = 74
            // px.
            window.getDecorView().setPadding(gutter, 0, gutter, 0);
            // MATCH_PARENT width and WRAP_CONTENT height, so the card spans the screen minus the
            // gutter.
            window.setLayout(-1, -2);
            // FLAG_DIM_BEHIND is needed for the 0.72 dim amount below to take effect.
            window.addFlags(2);
            window.setDimAmount(0.72f);
            // SOFT_INPUT_ADJUST_RESIZE makes the window resize when the keyboard opens instead of
            // being covered.
            window.setSoftInputMode(16);
        }
        ImageView icon = (ImageView) inflate.findViewById(R.id.dialogIcon);
        icon.setImageResource(iconRes);
        ((TextView) inflate.findViewById(R.id.dialogTitle)).setText(title);
        TextView messageView = (TextView) inflate.findViewById(R.id.dialogMessage);
        // The message view is made visible only for a non-null message; a null message leaves the
        // layout's default visibility.
        if (message != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        this.inputLayout = (TextInputLayout) inflate.findViewById(R.id.dialogInputLayout);
        this.confirm = (MaterialButton) inflate.findViewById(R.id.dialogConfirm);
        this.progress = inflate.findViewById(R.id.dialogProgress);
        this.confirm.setText(confirmLabel);
        this.confirmLabel = confirmLabel;
        if (danger) {
            int not = ContextCompat.getColor(activity, R.color.auth_error);
            // Danger variant: error-coloured icon ring and tint, error-tinted confirm button with dark label.
            icon.setBackgroundResource(R.drawable.bg_sync_icon_danger);
            icon.setColorFilter(not);
            this.confirm.setBackgroundTintList(ColorStateList.valueOf(not));
            this.confirm.setTextColor(Color.parseColor("#FF2A0A08"));
        }
        // Cancel dismisses through ClickRouter kind 0. The confirm button has no listener until
        // setConfirmAction is called.
        inflate.findViewById(R.id.dialogCancel).setOnClickListener(new ClickRouter(this, 0));
        View card = inflate.findViewById(R.id.accountDialogCard);
        // This is the start state for DialogShowAnimator, which animates to alpha 1 and scale 1 on
        // show; without it the card would simply appear.
        card.setAlpha(0.0f);
        card.setScaleX(0.9f);
        card.setScaleY(0.9f);
        dialog.setOnShowListener(new DialogShowAnimator(card));
    }

    public static boolean handleImeAction(AccountDialog accountDialog, int actionId) {
        // 6 is EditorInfo.IME_ACTION_DONE. Other actions return false so the IME handles them
        // itself, while Done runs whatever setConfirmAction installed.
        if (actionId != 6) return false;
        accountDialog.confirm.performClick();
        return true;
    }

    public final void dismissIfShowing() {
        // A dialog that is not showing is left alone, and no dismiss is attempted while the
        // activity is finishing.
        if (this.dialog.isShowing() && !this.activity.isFinishing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Reveals the input and limits it to maxLength characters, both in the counter and through a
     * LengthFilter that truncates longer typing or pasting. It pre-fills existing with the cursor
     * at its end and focuses the field; hint is a string resource id.
     */
    public final EditText showInput(int hint, int maxLength, String existing, boolean multiline) {
        this.inputLayout.setVisibility(View.VISIBLE);
        this.inputLayout.setHint(this.activity.getString(hint));
        this.inputLayout.setCounterMaxLength(maxLength);
        EditText input = (EditText) this.content.findViewById(R.id.dialogInput);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (multiline) {
            // 147457 is TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_CAP_SENTENCES | TYPE_TEXT_FLAG_MULTI_LINE
            // (1 + 16384 + 131072), which allows line breaks; at most 4 lines are shown.
            input.setInputType(147457);
            input.setMaxLines(4);
        }
        input.setText(existing);
        input.setSelection(input.length());
        input.setOnEditorActionListener(new DialogEditorActionListener(this));
        input.requestFocus();
        Window window = this.dialog.getWindow();
        if (window != null) {
            // 20 is SOFT_INPUT_STATE_ALWAYS_VISIBLE (4) plus ADJUST_RESIZE (16), so the keyboard
            // opens along with the dialog.
            window.setSoftInputMode(20);
        }
        return input;
    }

    public final void setConfirmAction(Runnable runnable) {
        // Replaces any earlier confirm action; the Runnable runs through ClickRouter kind 1.
        this.confirm.setOnClickListener(new ClickRouter(runnable, 1));
    }

    /**
     * busy true blocks back and outside cancel, disables both buttons and the input if it is
     * shown, and hides the confirm text behind the progress view. busy false reverses each of
     * these steps.
     */
    public final void setBusy(boolean busy) {
        boolean enabled = !busy;
        this.dialog.setCancelable(enabled);
        this.confirm.setEnabled(enabled);
        this.confirm.setText(busy ? "" : this.confirmLabel);
        this.progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        this.content.findViewById(R.id.dialogCancel).setEnabled(enabled);
        // The input layout is touched only when showInput has made it visible, so a hidden input
        // keeps its state.
        if (this.inputLayout.getVisibility() == View.VISIBLE) {
            this.inputLayout.setEnabled(enabled);
        }
    }

    public final void show() {
        this.dialog.show();
    }
}
