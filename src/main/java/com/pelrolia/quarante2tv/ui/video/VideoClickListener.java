/*
 * One click listener class is reused for several buttons, and each instance's kind picks the
 * fragment action. Any kind above 5 releases the inline player.
 */
package com.pelrolia.quarante2tv.ui.video;

/**
 * Dispatches a click to the fragment action selected by {@code kind}.
 */
public final class VideoClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final VideoDetailsFragment fragment;

    public VideoClickListener(VideoDetailsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final android.view.View view) {
       switch (kind) {
           case 0:
               com.bumptech.glide.c_2.g(fragment.q0());
               break;
            case 1:
                // Only the download action receives the clicked view.
                VideoDetailsFragment.onDownloadClicked(fragment, view);
                break;
           case 2:
               VideoDetailsFragment.retryCommentsLoad(fragment);
               break;
           case 3:
               VideoDetailsFragment.toggleDescription(fragment);
               break;
           case 4:
               VideoDetailsFragment.resetDownload(fragment);
               break;
           case 5:
               VideoDetailsFragment.onWatchNowClicked(fragment);
               break;
           // Every value outside 0 to 5, including negative ones, lands here.
           default:
                fragment.releaseInlinePlayer();
       }
    }
}
