/*
 * Floating mini-player card that is added over the activity's content frame and registered as the
 * host of the single manager. The manager calls updateView whenever its player or media changes:
 * with both present, the card binds the player to its PlayerView, updates labels and the
 * play/pause icon, fades in and restarts the ticker; otherwise it unbinds and fades out. A
 * horizontal swipe, the close button or the end of the exit slide all end in manager.stop. The
 * bottom margin is recomputed after each layout pass so the card sits above the bottom navigation
 * and the cast controller's reserved space. detach must run before the activity goes away, to
 * unregister the card and remove it.
 */
package com.pelrolia.quarante2tv.ui.player.mini;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.google.android.material.progressindicator.LinearProgressIndicator;


/**
 * Carte de mini-lecteur superposée au-dessus du contenu de la MainActivity.
 *
 * La carte contient une {@link PlayerView} branchée sur le player du
 * {@link MiniPlayerManager}. Un swipe horizontal sur la carte arrête la lecture ;
 * une barre de progression linéaire affiche la position courante.
 */
public final class MiniPlayerView {

    private static final long PROGRESS_TICK_MS = 500L;

    private final FragmentActivity activity;
    private final MiniPlayerManager manager = MiniPlayerManager.getInstance();
    /**
     * Main-thread handler that runs the ticker; detach clears everything queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new ProgressTicker(this);

    private final View root;
    private final View card;
    private final PlayerView playerView;
    private final TextView title;
    private final TextView subtitle;
    private final ImageButton playPause;
    private final LinearProgressIndicator progress;
    /**
     * The activity's android.R.id.content frame; the card is added to it here and removed from it
     * in detach.
     */
    private final ViewGroup content;

    /**
     * Logical visibility, flipped before the fade animations start, so hideIfNotShown can tell
     * whether the card was shown again during a fade-out.
     */
    private boolean shown;

    public MiniPlayerView(MainActivity activity) {
        this.activity = activity;
        content = activity.findViewById(android.R.id.content);

        // Inflating against content with attachToRoot false resolves the layout attributes without
        // attaching; the view is added explicitly below.
        root = LayoutInflater.from(activity).inflate(R.layout.view_mini_player, content, false);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM);
        root.setLayoutParams(params);
        // Élévation au-dessus du contenu de l'activité.
        root.setTranslationZ(dpToPx(40));
        // Added as the last child of content, so it is drawn over the existing content.
        content.addView(root);

        card = root.findViewById(R.id.miniPlayerCard);
        playerView = root.findViewById(R.id.miniPlayerView);
        title = root.findViewById(R.id.miniPlayerTitle);
        subtitle = root.findViewById(R.id.miniPlayerSubtitle);
        playPause = root.findViewById(R.id.miniPlayerPlayPause);
        progress = root.findViewById(R.id.miniPlayerProgress);

        // Tap sur la carte => restaure le player fullscreen (sauf s'il vient d'être swipé).
        card.setOnClickListener(__ -> manager.openFullscreen(activity));
        // Les contrôles play/pause et close ne doivent pas déclencher l'open.
        playPause.setOnClickListener(__ -> manager.togglePlayback());
        root.findViewById(R.id.miniPlayerClose).setOnClickListener(__ -> manager.stop());

        // Swipe horizontal pour fermer.
        ViewConfiguration vc = ViewConfiguration.get(activity);
        final int touchSlop = vc.getScaledTouchSlop();
        // Single-element arrays give the touch lambda mutable state across events, since captured
        // locals must be effectively final.
        final float[] downX = new float[1];
        final float[] downY = new float[1];
        final boolean[] dragging = {false};
        final VelocityTracker[] velocityTracker = {null};

        card.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX[0] = event.getRawX();
                    downY[0] = event.getRawY();
                    dragging[0] = false;
                    velocityTracker[0] = VelocityTracker.obtain();
                    velocityTracker[0].addMovement(event);
                    // Returning false on down leaves the card's own touch handling active, so a
                    // plain tap still reaches the click listener.
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    if (velocityTracker[0] != null) velocityTracker[0].addMovement(event);
                    float dx = event.getRawX() - downX[0];
                    float dy = event.getRawY() - downY[0];
                    // A drag starts only when horizontal travel exceeds the touch slop and is more
                    // than 1.5 times the vertical travel; for example dx=30, dy=15 gives 30 > 22.5
                    // and starts a drag, while dy=25 gives 37.5 and does not.
                    if (!dragging[0] && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 1.5f) {
                        dragging[0] = true;
                        // Clears the pressed state so the card does not keep its tap highlight
                        // during the drag.
                        v.setPressed(false);
                        // Empêche le parent d'intercepter le geste en cours.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (dragging[0]) {
                        v.setTranslationX(dx);
                        float ratio = Math.min(1f, Math.abs(dx) / v.getWidth());
                        // Opacity falls linearly with distance and never goes below 0.2: half the
                        // width away gives 0.5, and from 80% of the width on it stays at 0.2.
                        v.setAlpha(Math.max(0.2f, 1f - ratio));
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    boolean wasDragging = dragging[0];
                    float upDx = event.getRawX() - downX[0];
                    float vx = 0f;
                    if (velocityTracker[0] != null) {
                        velocityTracker[0].addMovement(event);
                        // Units of 1000 make getXVelocity return pixels per second.
                        velocityTracker[0].computeCurrentVelocity(1000);
                        vx = velocityTracker[0].getXVelocity();
                        velocityTracker[0].recycle();
                        velocityTracker[0] = null;
                    }
                    dragging[0] = false;
                    if (wasDragging) {
                        float threshold = v.getWidth() * 0.35f;
                        // Dismisses past 35% of the width or on a fast fling: on a 1000 px card,
                        // releasing at 400 px always closes, while releasing at 300 px closes only
                        // above 1500 px/s.
                        if (Math.abs(upDx) > threshold || Math.abs(vx) > 1500) {
                            // Fling dismissal.
                            int side = upDx >= 0 ? 1 : -1;
                            // Slides the card off its own side, then stops playback; the resulting
                            // updateView hides the root.
                            v.animate()
                                    .translationX(side * v.getWidth())
                                    .alpha(0f)
                                    .setDuration(160)
                                    .withEndAction(manager::stop)
                                    .start();
                        } else {
                            // Retour à la position centrale.
                            v.animate()
                                    .translationX(0f)
                                    .alpha(1f)
                                    .setDuration(180)
                                    .start();
                        }
                        // Consuming the release after a drag keeps the click listener from
                        // reopening fullscreen.
                        return true;
                    }
                    return false;
                }
                default:
                    return false;
            }
        });

        // setHost calls updateView right away, so the card reflects a player the manager already
        // holds.
        manager.setHost(this);
    }

    /** Recalcule la marge basse de la carte pour qu'elle reste au-dessus de la navigation. */
    public static void updateBottomOffset(MiniPlayerView view) {
        int defaultMargin = view.dpToPx(8);
        int navOverlap = 0;
        View nav = view.activity.findViewById(R.id.bottomNavigation);
        // Overlap is measured only when the navigation is visible and laid out; otherwise it stays
        // 0 and the 8 dp minimum applies.
        if (nav != null && nav.getVisibility() == View.VISIBLE && nav.isLaidOut()) {
            int[] navLocation = new int[2];
            int[] contentLocation = new int[2];
            nav.getLocationInWindow(navLocation);
            view.content.getLocationInWindow(contentLocation);

            int contentBottom = contentLocation[1] + view.content.getHeight();
            // Both positions are window coordinates: with the content bottom at 2000 and the
            // navigation top at 1850, the overlap is 150 px.
            navOverlap = contentBottom - navLocation[1];
        }

        // At density 2, an overlap of 150 gives max(16, 166) = 166 px, plus the cast controller's
        // reserved height.
        int bottomMargin = Math.max(defaultMargin, navOverlap + view.dpToPx(8)) + CastMiniController.getReservedHeight();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.root.getLayoutParams();
        // Skipping an unchanged margin avoids a layout request each time the recalculation is
        // posted.
        if (params.bottomMargin == bottomMargin) return;

        params.bottomMargin = bottomMargin;
        view.root.setLayoutParams(params);
    }

    /** Fin de l'animation de sortie : masque la carte si elle n'a pas été réaffichée entre-temps. */
    public static void hideIfNotShown(MiniPlayerView view) {
        // If updateView showed the card again during the fade-out, shown is true and the root
        // stays visible.
        if (!view.shown) {
            view.root.setVisibility(View.GONE);
        }
    }

    public static void updateProgress(MiniPlayerView view) {
        ExoPlayer p = view.manager.getPlayer();
        if (p == null) return;
        ExoPlayer impl = p;
        long dur = impl.getDuration();
        // Progress is in thousandths of the duration: 30000 ms of 120000 ms gives 250; an unknown
        // or zero duration gives 0.
        int pct = (dur > 0) ? (int) ((impl.getCurrentPosition() * 1000L) / dur) : 0;
        view.progress.setProgress(pct);
    }

    public static MiniPlayerManager getManager(MiniPlayerView view) {
        return view.manager;
    }

    public static boolean isShown(MiniPlayerView view) {
        return view.shown;
    }

    public static Handler getHandler(MiniPlayerView view) {
        return view.handler;
    }

    /** Détache la carte de l'activité ; arrête la lecture si l'activité se termine. */
    public void detach() {
        // Unregistering first means later manager callbacks no longer reach this detached view.
        manager.setHost(null);
        handler.removeCallbacksAndMessages(null);
        playerView.setPlayer(null);
        content.removeView(root);
        // Playback is stopped only when the activity is finishing; otherwise the manager keeps its
        // player for the next card that registers.
        if (activity.isFinishing()) manager.stop();
    }

    public int dpToPx(int dp) {
        // For example 8 dp at density 2.625 rounds to 21 px.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    public void scheduleRefresh() {
        // Reposte le recalcul de la marge basse si la carte est visible.
        if (!shown) return;
        // Posting on the root defers the margin calculation until after the pending layout pass.
        root.post(() -> updateBottomOffset(this));
    }

    public void updateView() {
        MiniPlayerMedia m = manager.getMedia();
        ExoPlayer p = manager.getPlayer();
        // The manager has cleared its player or media, for instance after stop or releaseForVideo.
        if (m == null || p == null) {
            playerView.setPlayer(null);
            handler.removeCallbacks(ticker);
            if (shown) {
                shown = false;
                // Cancelling the running fade-in keeps its end values from overriding the
                // fade-out.
                card.animate().cancel();
                card.animate()
                        .alpha(0f)
                        .translationY(dpToPx(32))
                        .setDuration(180)
                        .withEndAction(() -> hideIfNotShown(this))
                        .start();
            }
            return;
        }

        title.setText(m.title);
        ExoPlayer impl = p;
        // L'état 4 correspond à la fin de lecture.
        boolean playing = impl.getPlayWhenReady() && impl.getPlaybackState() != 4;
        subtitle.setText(playing ? R.string.mini_player_playing : R.string.mini_player_paused);
        playPause.setImageResource(playing ? R.drawable.ic_pause_white : R.drawable.ic_play_arrow_white);
        playPause.setContentDescription(activity.getString(
                playing ? R.string.mini_player_pause : R.string.mini_player_play));

        // The player is rebound only when it differs from the one already shown.
        if (playerView.getPlayer() != p) playerView.setPlayer(p);

        // Recalcule la marge basse une fois la vue mise en page.
        root.post(() -> updateBottomOffset(this));

        if (!shown) {
            shown = true;
            card.animate().cancel();
            // Clears any horizontal offset left by a swipe before the card fades back in.
            card.setTranslationX(0f);
            root.setVisibility(View.VISIBLE);
            card.setAlpha(0f);
            card.setTranslationY(dpToPx(48));
            card.animate().alpha(1f).translationY(0f)
                    .setDuration(260)
                    .setInterpolator(new android.view.animation.DecelerateInterpolator(2f))
                    .start();
        }
        // Lance le tick de progression.
        handler.removeCallbacks(ticker);
        // Removing before posting keeps repeated updateView calls from queueing duplicate ticker
        // runs.
        handler.post(ticker);
    }
}
