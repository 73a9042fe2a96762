/*
 * Turns a click into an action on a stored id, for one of two fragment types. Kind 0 deletes that
 * download from DownloadsFragment, and any other kind asks TeamMemberFragment to retry loading.
 * The fragment is stored as j0_2 and cast according to kind, so a caller must pair each kind with
 * the matching fragment type or the cast throws.
 */
package com.pelrolia.quarante2tv.ui.downloads;

import android.view.View;

import androidx.fragment.app.j0_2;

import com.pelrolia.quarante2tv.ui.team.TeamMemberFragment;

public final class ItemIdClickListener implements View.OnClickListener {

    public final int kind;
    public final j0_2 fragment;
    public final long itemId;

    public ItemIdClickListener(j0_2 fragment, long itemId, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: DownloadsFragment.deleteDownloadById((DownloadsFragment) this.fragment, this.itemId); return;
            default: TeamMemberFragment.retryLoad((TeamMemberFragment) this.fragment, this.itemId); return;
        }
    }
}
