/*
 * Posted as a Runnable. Kind 0 refreshes whether the description toggle is shown, and any other
 * kind deletes the download; both go through static VideoDetailsFragment methods.
 */
package com.pelrolia.quarante2tv.ui.video;

/**
 * Runs the fragment action selected by {@code kind}.
 */
public final class VideoTaskRunner implements Runnable {
    public final int kind;
    public final VideoDetailsFragment fragment;

    public VideoTaskRunner(VideoDetailsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (kind){
            case 0:
                VideoDetailsFragment.updateDescToggleVisibility(fragment);
            break;
            default:
                VideoDetailsFragment.deleteDownload(fragment);
        }
    }
}
