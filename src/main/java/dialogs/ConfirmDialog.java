/*
 * Shows a two-button confirmation dialog built from the caller's icon, title, message and confirm
 * label. The confirm button runs the given action, and the cancel button only closes the dialog.
 * When asked, the confirm label is recoloured with the error colour once the dialog is on screen.
 */
package dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelrolia.quarante2tv.R;

/** Boîte de confirmation (icône, titre, message, bouton de confirmation et « Annuler »). */
public final class ConfirmDialog {

    private ConfirmDialog() {
    }

    /** {@code danger} colore le bouton de confirmation en rouge ; il lance {@code onConfirm}. */
    public static void show(Activity activity, int iconRes, boolean danger, String title,
                            String message, String confirm, Runnable onConfirm) {
        // A finishing activity can no longer host a window, so the dialog is skipped and the
        // action never runs.
        if (activity.isFinishing()) return;
        AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                .setIcon(iconRes)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, (d, which) -> onConfirm.run())
                .setNegativeButton(R.string.action_cancel, null)
                .show();
        if (danger) {
            // getButton only returns a button once the dialog is shown, which is why the colour is
            // set after show().
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.auth_error));
        }
    }
}
