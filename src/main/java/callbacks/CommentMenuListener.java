/*
 * Handles the choices in a comment's long-press menu. Delete goes straight to the view model.
 * Report and hide first pass CommentActions.requireLogin, and report then asks for a reason in a
 * dialog. Every known id returns true whether or not the login check passed, so the menu treats it
 * as handled.
 */
package callbacks;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.ui.comments.CommentActions;
import com.pelrolia.quarante2tv.ui.comments.CommentsViewModel;

/** Items of a comment's long-press menu (ids of CommentActions.showCommentMenu: 1 delete, 2 report, 3 hide member). */
public final class CommentMenuListener implements PopupMenu.OnMenuItemClickListener {
    private final Fragment fragment;
    private final Comment target;
    private final CommentsViewModel viewModel;
    private final View anchor;

    public CommentMenuListener(Fragment fragment, Comment target, CommentsViewModel viewModel, View anchor) {
        this.fragment = fragment;
        this.target = target;
        this.viewModel = viewModel;
        this.anchor = anchor;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                viewModel.deleteComment(target);
                return true;
            case 2:
                // Reporting needs an account, like liking and replying.
                if (CommentActions.requireLogin(fragment, anchor, R.string.comments_login_to_report)) {
                    new AlertDialog.Builder(fragment.requireContext())
                            .setTitle(R.string.comments_report)
                            .setItems(R.array.comments_report_reasons, (d, which) -> CommentActions.reportComment(viewModel, target, which))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
                return true;
            case 3:
                // Hiding uses the same login prompt string as reporting.
                if (CommentActions.requireLogin(fragment, anchor, R.string.comments_login_to_report)) {
                    viewModel.hideComment(target);
                }
                return true;
            default:
                // An unknown id returns false, leaving the click to any other handler.
                return false;
        }
    }
}
