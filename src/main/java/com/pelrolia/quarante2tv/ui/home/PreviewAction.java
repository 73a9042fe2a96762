package com.pelrolia.quarante2tv.ui.home;

/**
 * Adapts one of PreviewController's steps to a Runnable, picked by mode. Mode 0 starts playback,
 * mode 1 hides with a fade, and every other mode releases at once. The controller uses mode 0 for
 * its delayed start, mode 1 for its time cap, and mode 2 as the end action of the hide fade.
 */
public final class PreviewAction implements Runnable {
    public final int mode;
    public final PreviewController owner;

    public PreviewAction(PreviewController previewController, int mode) {
        this.mode = mode;
        this.owner = previewController;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PreviewController.startPlayback(this.owner);
                break;
            case 1:
                this.owner.hide();
                break;
            default:
                this.owner.release();
                break;
        }
    }
}
