/*
 * One click listener class serves several home controls, and kind, fixed at construction, picks
 * the HomeFragment action a click runs. HomeObserver2 builds kind 8 for the retry action of its
 * load-incomplete message. Kind 8 falls through to the default branch and starts a refresh.
 */
package com.pelrolia.quarante2tv.ui.home;

import android.view.View;

import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.downloads.DownloadsFragment;

public final class HomeClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeFragment fragment;

    public HomeClickListener(HomeFragment homeFragment, int kind) {
        this.kind = kind;
        this.fragment = homeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                HomeFragment homeFragment = this.fragment;
                Video2 featuredVideo = homeFragment.getFeaturedVideo();
                // With no featured video the click does nothing.
                if (featuredVideo != null) {
                    homeFragment.openVideo(featuredVideo);
                    return;
                }
                return;
            // Kind 1 stops the refresh. The clicked view is used only by kind 2.
            case 1:
                HomeFragment.stopRefresh(this.fragment);
                return;
            case 2:
                HomeFragment.animateAndSelectFeatured(this.fragment, view);
                return;
            case 3:
                HomeFragment.recordFeaturedView(this.fragment);
                return;
            case 4:
                HomeFragment.togglePlayback(this.fragment);
                return;
            case 5:
                HomeFragment.resumeInlinePlayback(this.fragment);
                return;
            case 6:
                this.fragment.stopInlinePlayback();
                return;
            // Kind 7 shows DownloadsFragment and passes it the value of the fragment's q0().
            case 7:
                DownloadsFragment.show(this.fragment.q0());
                return;
            // Kind 8, and any other unlisted kind, starts a refresh.
            default:
                HomeFragment.startRefresh(this.fragment);
                return;
        }
    }
}
