package com.pelrolia.quarante2tv.ui.player;

import android.os.Build;
import android.os.SystemClock;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.common.VideoSize;

/**
 * Owns picture-in-picture for {@link PlayerFragment}: entering PiP, the in-PiP flag, and
 * the Android 12+ auto-enter/seamless-resize params. All paths build the params from
 * {@link #buildParams} so the aspect-ratio + auto-enter policy lives in one place.
 *
 * <p>{@link #setInPip} also timestamps the end of PiP so {@link #wasRecentlyEnded} can
 * report a short grace period afterwards.
 */
public final class PipController {

    /** Grace period after leaving PiP. */
    private static final long CLOSE_GRACE_MS = 1500L;

    private final PlayerFragment owner;
    private final java.util.function.Supplier<ExoPlayer> player;

    private boolean inPip = false;
    /**
     * -1 means PiP has never ended, so wasRecentlyEnded stays false until the first exit.
     */
    private long endedAt = -1L;

    public PipController(PlayerFragment owner, java.util.function.Supplier<ExoPlayer> player) {
        this.owner = owner;
        this.player = player;
    }

    /** True while in picture-in-picture. */
    public final boolean getInPip() {
        return inPip;
    }

    /** Updates the in-PiP flag; leaving PiP starts the grace period. */
    public final void setInPip(boolean inPictureInPictureMode) {
        inPip = inPictureInPictureMode;
        if (!inPictureInPictureMode) {
            endedAt = SystemClock.elapsedRealtime();
        }
    }

    /** True when PiP ended less than {@link #CLOSE_GRACE_MS} ago. */
    public final boolean wasRecentlyEnded() {
        // Uses elapsedRealtime, so device sleep and clock changes do not move the window.
        return endedAt >= 0 && SystemClock.elapsedRealtime() - endedAt < CLOSE_GRACE_MS;
    }

    /** Refresh the PiP params (aspect-ratio clamp + Android 12+ auto-enter while playing).
     * No-op pre-Android O; an IllegalStateException from setting the params is ignored. */
    public final void refreshPipParams() {
        // Skipped while the fragment is not added, since q0() needs an attached activity.
        if (!owner.isAdded() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        ExoPlayer p = player.get();
        android.app.PictureInPictureParams params =
                buildParams(p != null && p.isPlaying());
        if (params == null) return;
        try {
            owner.requireActivity().setPictureInPictureParams(params);
        } catch (IllegalStateException ignored) {
            // Activity cannot take PiP params right now.
        }
    }

    /** On Android 12+, refresh the PiP params with auto-enter turned off. */
    public final void disableAutoEnter() {
        if (!owner.isAdded() || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return;
        android.app.PictureInPictureParams params = buildParams(false);
        if (params == null) return;
        try {
            owner.requireActivity().setPictureInPictureParams(params);
        } catch (IllegalStateException ignored) {
            // Activity cannot take PiP params right now.
        }
    }

    /**
     * Enter picture-in-picture while playing. Returns whether PiP was entered; only used
     * on Android O up to (not including) Android 12, returns false otherwise.
     */
    public final boolean enterPip() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        // From Android 12 on, auto-enter set by refreshPipParams handles entry, so manual entry is
        // refused here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return false;
        ExoPlayer exo = player.get();
        if (!owner.isResumed() || exo == null || !exo.isPlaying()) {
            return false;
        }
        android.app.PictureInPictureParams params = buildParams(false);
        if (params == null) return false;
        try {
            return owner.requireActivity().enterPictureInPictureMode(params);
        } catch (IllegalStateException ignored) {
            // Not in a state that can enter PiP / activity not PiP-capable.
            return false;
        }
    }

    /** Build the shared {@link android.app.PictureInPictureParams}: the current video's
     * aspect ratio clamped to the OS-allowed range, Android 12+: auto-enter toggle +
     * seamless resize — or {@code null} pre-Android O. */
    @androidx.annotation.Nullable
    public final android.app.PictureInPictureParams buildParams(boolean autoEnter) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;
        android.app.PictureInPictureParams.Builder builder =
                new android.app.PictureInPictureParams.Builder()
                        .setAspectRatio(videoRatio(player.get()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ApiHelper.setAutoEnter(builder, autoEnter);
            ApiHelper.enableSeamlessResize(builder);
        }
        return builder.build();
    }

    /** The current video's aspect ratio (width × pixelRatio / height), clamped to
     * [1/2.39, 2.39]. Unknown size falls back to 16:9. */
    private android.util.Rational videoRatio(ExoPlayer player) {
        int[] size = sanitizePipRatio(player);
        return new android.util.Rational(size[0], size[1]);
    }

    private static final float PIP_RATIO_MIN = 1 / 2.39f;
    private static final float PIP_RATIO_MAX = 2.39f;

    private int[] sanitizePipRatio(@androidx.annotation.Nullable ExoPlayer player) {
        VideoSize size = VideoSize.UNKNOWN;
        if (player != null) {
            size = player.getVideoSize();
        }
        final int width = size.width;
        final int height = size.height;
        final float pixelRatio = size.pixelWidthHeightRatio;
        if (width > 0 && height > 0) {
            float raw = (width * pixelRatio) / height;
            float clamped = Math.max(PIP_RATIO_MIN, Math.min(PIP_RATIO_MAX, raw));
            // The ratio is scaled to parts per thousand: 1920x1080 at pixel ratio 1 gives 1.778,
            // so 1778/1000; 4000x1000 clamps to 2.39, so 2390/1000.
            int scaled = Math.max(Math.round(clamped * 1000f), (int) Math.ceil(PIP_RATIO_MIN * 1000f));
            return new int[]{scaled, 1000};
        }
        // A width or height of 0 or less falls back to 16:9.
        return new int[]{16, 9};
    }
}
