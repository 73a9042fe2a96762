/*
 * Single observer class for the video details screen's live data; kind chooses which fragment
 * update receives the value. The kinds are: team list, downloads, comments error flag, one-shot
 * message, user, similar list, liked ids, watchlist ids, and by default the likes count. The casts
 * assume each kind is registered on data of the matching type.
 */
package com.pelrolia.quarante2tv.ui.video;

import androidx.lifecycle.g0_2;

import com.pelrolia.quarante2tv.model.UserAccount;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import java.util.List;
import java.util.Set;

public final class VideoObserver  implements g0_2 {
    public final int kind;
    public final VideoDetailsFragment fragment;

    public VideoObserver(VideoDetailsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void b(Object obj) {
        switch (kind) {
            case 0:
                VideoDetailsFragment.updateTeamList(fragment, (List<?>) obj);
                break;
            case 1:
                VideoDetailsFragment.updateDownloadUi(fragment, (List<?>) obj);
                break;
            case 2:
                VideoDetailsFragment.onCommentsErrorChanged(fragment, (Boolean) obj);
                break;
            case 3:
                 // A null wrapper, a null result from takeContent, or a null A() each skip the
                 // snackbar.
                 String msg = obj != null ? ((ConsumableContent<String>) obj).takeContent() : null;
                if (msg != null && fragment.A() != null)
                    bc.m_2.i(fragment.A(), msg, -1).k();
                break;
            case 4:
                VideoDetailsFragment.onCommentsUserChanged(fragment, (UserAccount) obj);
                break;
            case 5:
                VideoDetailsFragment.updateSimilarList(fragment, (List<?>) obj);
                break;
            case 6:
                VideoDetailsFragment.updateLikeButton(fragment, (Set<Long>) obj);
                break;
            case 7:
                fragment.updateWatchlistButton((Set<Long>) obj);
                break;
            default:
                // Any kind above 7 treats the value as an Integer count.
                VideoDetailsFragment.updateLikesCount(fragment, (Integer) obj);
        }
    }
}
