/*
 * Copies an info row's value to the clipboard on long press, using the row's label string as the
 * clip label, and always reports the press as consumed.
 */
package com.pelrolia.quarante2tv.ui.contact;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.view.View;

import com.pelrolia.quarante2tv.R;

public final class CopyOnLongClickListener implements View.OnLongClickListener {
    public final ContactFragment fragment;
    public final int labelRes;
    public final String text;

    public CopyOnLongClickListener(int labelRes, ContactFragment fragment, String value) {
        this.fragment = fragment;
        this.labelRes = labelRes;
        this.text = value;
    }

    @Override
    public boolean onLongClick(View view) {
        ContactFragment fragment = this.fragment;
        ClipboardManager clipboard = fragment.requireContext()
                .getSystemService(ClipboardManager.class);
        // If the clipboard service is missing, the copy is skipped but the method still returns
        // true.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(
                    fragment.getString(this.labelRes), this.text));
        }
        // Confirmation only shown below Android 13.
        if (Build.VERSION.SDK_INT < 33) {
            // From API 33 the system shows its own copy confirmation, so a snackbar there would
            // duplicate it.
            fragment.showToast(fragment.getString(R.string.contact_info_copied));
        }
        return true;
    }
}
