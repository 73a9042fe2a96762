/*
 * Click handler shared by three views of a ReelViewHolder. The int from the constructor picks the
 * action, so one class serves every button.
 */
package com.pelrolia.quarante2tv.ui.reels;

import android.view.View;

/** Click listener for a holder's views: 0 like button, 1 comment button, other the scrim. */
public final class ReelClickListener implements View.OnClickListener {
    public final ReelViewHolder holder;
    public final int action;

    public ReelClickListener(ReelViewHolder reelViewHolder, int i) {
        this.action = i;
        this.holder = reelViewHolder;
    }

    public void onClick(View view) {
        switch (this.action) {
            case 0:
                // Mode 0 is wired to the like button, and showDetail hands the bound reel to
                // ReelsFragment.toggleReel.
                ReelViewHolder.showDetail(this.holder);
                return;
            case 1:
                ReelViewHolder.openComments(this.holder);
                return;
            default:
                ReelViewHolder.collapseDescription(this.holder);
                return;
        }
    }
}
