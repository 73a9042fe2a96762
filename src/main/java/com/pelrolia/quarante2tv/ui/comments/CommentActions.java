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

    private static final int MENU_DELETE = 1;
    private static final int MENU_REPORT = 2;
    private static final int MENU_HIDE_MEMBER = 3;

    public static void reportComment(CommentsViewModel viewModel, Comment target, int reasonIndex) {
        viewModel.report(target, REASON_CODES[reasonIndex]);
    }

    public static void copyComment(Context context, Comment target) {
        ClipboardManager cm = context.getSystemService(ClipboardManager.class);
        if (cm == null) {
            return;
        }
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
    public static boolean requireLogin(androidx.fragment.app.j0_2 fragment, View anchor, int messageRes) {
        // When signed in, returns true at once and shows nothing.
        if (SessionManager.getInstance(fragment.s0()).isLoggedIn()) {
            return true;
        }
        // Duration 0 on the snackbar. Its action uses kind 0 of the click listener, which opens
        // login.
        bc.m_2 snackbar = bc.m_2.h(anchor, messageRes, 0);
        snackbar.j(R.string.comments_guest_action, new CommentClickListener(0, fragment));
        int actionColor = h0.d_2.getColor(fragment.s0(), R.color.md_theme_dark_primary);
        ((SnackbarContentLayout) snackbar.i.getChildAt(0))
                .getActionView().setTextColor(actionColor);
        snackbar.k();
        return false;
    }

    public static void showCommentMenu(androidx.fragment.app.j0_2 fragment, View anchor, CommentsViewModel viewModel, Comment target) {
        com.google.firebase.messaging.b0_2 popup = new com.google.firebase.messaging.b0_2(anchor, fragment.s0());
        n.m_2 menu = (n.m_2) popup.b;
        // Your own comments offer only Delete. Other people's offer Report and Hide member.
        if (target.isMine()) {
            menu.add(0, MENU_DELETE, 0, R.string.comments_delete);
        } else {
            menu.add(0, MENU_REPORT, 0, R.string.comments_report);
            menu.a(0, MENU_HIDE_MEMBER, 1, fragment.y(R.string.comments_hide_member, target.getAuthor().getName()));
        }
        popup.e = new CommentMenuListener(fragment, target, viewModel, anchor);
        n.w_2 helper = (n.w_2) popup.d;
        // Does nothing if the popup is already showing.
        if (helper.b()) {
            return;
        }
        if (helper.e == null) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
        helper.d(0, 0, false, false);
    }
}
