/*
 * Static helpers for the comment screens: reporting with a reason code, copying a comment's text,
 * gating actions behind sign-in with a Snackbar prompt, and building a comment's popup menu. The
 * menu offers delete for the user's own comment and report or hide-member for anyone else's. The
 * chosen entry is handed to a CommentMenuListener built with the same fragment, comment, view
 * model and anchor.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import callbacks.CommentMenuListener;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.auth.SessionManager;
import com.pelrolia.quarante2tv.model.Comment;
import com.google.android.material.snackbar.SnackbarContentLayout;

public abstract class CommentActions {

    /**
     * Reason codes sent with a report, indexed by the reason the user picked.
     */
    private static final String[] REASON_CODES = new String[] {"spam", "harassment", "hate", "inappropriate", "other"};

    /**
     * Item ids given to the popup menu entries built in showCommentMenu.
     */
    private static final int MENU_DELETE = 1;
    private static final int MENU_REPORT = 2;
    private static final int MENU_HIDE_MEMBER = 3;

    public static void reportComment(CommentsViewModel viewModel, Comment target, int reasonIndex) {
        // reasonIndex is a position in REASON_CODES, 0 to 4; for example, 1 sends "harassment".
        // Any other index throws ArrayIndexOutOfBoundsException.
        viewModel.reportComment(target, REASON_CODES[reasonIndex]);
    }

    public static void copyComment(Context context, Comment target) {
        ClipboardManager cm = context.getSystemService(ClipboardManager.class);
        // Without a clipboard service the copy is skipped, with no message.
        if (cm == null) {
            return;
        }
        // The clip label is the comments title string, and the clip holds only the comment text.
        cm.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.comments_title), target.getText()));
        // Android 13+ shows a system "copied" confirmation of its own; only toast below that.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Toast.makeText(context, R.string.comments_copied, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when the user is signed in; otherwise shows {@code messageRes} in a Snackbar
     * with a login action.
     *
     * @return whether to perform the action
     */
    public static boolean requireLogin(androidx.fragment.app.Fragment fragment, View anchor, int messageRes) {
        if (SessionManager.getInstance(fragment.requireContext()).isLoggedIn()) {
            return true;
        }
        com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(anchor, messageRes, 0);
        // The login action uses CommentClickListener kind 0, which opens AuthActivity.
        snackbar.setAction(R.string.comments_guest_action, new CommentClickListener(0, fragment));
        // The action text colour is applied by casting the Snackbar view's first child to
        // SnackbarContentLayout, so this step relies on that view structure.
        int actionColor = androidx.core.content.ContextCompat.getColor(fragment.requireContext(), R.color.md_theme_dark_primary);
        ((SnackbarContentLayout) ((android.view.ViewGroup) snackbar.getView()).getChildAt(0))
                .getActionView().setTextColor(actionColor);
        snackbar.show();
        // false tells the caller not to perform the action; a guest only sees the prompt.
        return false;
    }

    public static void showCommentMenu(androidx.fragment.app.Fragment fragment, View anchor, CommentsViewModel viewModel, Comment target) {
        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(fragment.requireContext(), anchor);
        android.view.Menu menu = popup.getMenu();
        // Own comments get only delete. Other comments get report and hide-member, and hide-member
        // is labelled with the author's display name.
        if (target.isMine()) {
            menu.add(0, MENU_DELETE, 0, R.string.comments_delete);
        } else {
            menu.add(0, MENU_REPORT, 0, R.string.comments_report);
            menu.add(0, MENU_HIDE_MEMBER, 1, fragment.getString(R.string.comments_hide_member, target.getAuthor().getDisplayName()));
        }
        popup.setOnMenuItemClickListener(new CommentMenuListener(fragment, target, viewModel, anchor));
        popup.show();
    }
}
