/*
 * Routes each received value to one of five updates picked by kind, with arg1 and arg2 holding the
 * targets. Kinds 0 and 1 pass it to ComposerView's reply-banner and posted-result handlers. Kind 2
 * relabels a HomeFragment button with the offline download count, and kind 3 updates a
 * HomeFragment status text. Any other kind refreshes a download badge. Each kind casts its
 * arguments and the value to its own types, so a kind given mismatched arguments throws
 * ClassCastException.
 */
package com.pelrolia.quarante2tv.ui.comments;

import android.view.View;
import android.widget.TextView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.offline.OfflineManager;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.ui.common.Event;
import com.pelrolia.quarante2tv.ui.home.HomeFragment;
import com.google.android.material.button.MaterialButton;

import java.util.List;

public final class CommentObserver implements androidx.lifecycle.g0_2 {
    public final int kind;

    public final Object arg1;

    public final Object arg2;

    public CommentObserver(int kind, Object arg1, Object arg2) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void b(Object o) {
        switch (kind) {
            case 0:
                ComposerView.updateReplyBanner((ComposerView) arg1, (androidx.fragment.app.j0_2) arg2, (Comment) o);
                break;
            case 1:
                ComposerView.onPostedResult((ComposerView) arg1, (ReplyListener) arg2, (Event) o);
                break;
            case 2:
                Object[] formatArgs = new Object[1];
                HomeFragment fragment = (HomeFragment) arg1;
                MaterialButton button = (MaterialButton) arg2;
                List downloads = (List) o;
                // The count is read from OfflineManager. With 3 downloads, the formatted text gets
                // 3 and the button shows; with 0, the button is hidden.
                int count = OfflineManager.getInstance(fragment.s0()).getDownloadCount();
                formatArgs[0] = count;
                button.setText(fragment.y(R.string.home_offline_downloads, formatArgs));
                button.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                break;
            case 3:
                HomeFragment.updateStatusText((HomeFragment) arg1, (TextView) arg2, (Boolean) o);
                break;
            default:
                OfflineManager manager = (OfflineManager) arg1;
                TextView badge = (TextView) arg2;
                List items = (List) o;
                int downloadCount = manager.getDownloadCount();
                // A null badge is skipped, though the count has already been read.
                if (badge != null) {
                    badge.setText(String.valueOf(downloadCount));
                    badge.setVisibility(downloadCount > 0 ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }
}
