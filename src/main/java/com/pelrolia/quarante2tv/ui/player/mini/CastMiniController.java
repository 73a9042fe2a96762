/*
 * Shows a bottom card over the activity content that mirrors the media of the current Cast session
 * and, when an item finishes, loads the next queued episode. The session listener feeds
 * bindSession, which swaps the RemoteMediaClient whose status and progress callbacks drive
 * updateView. updateView decides the card's visibility, labels and auto-advance. The next episode
 * loads only after an asynchronous resume-time lookup, whose result is posted back through the
 * root view and dropped if the client changed meanwhile. A static reference to the latest instance
 * lets static helpers reach it, and release undoes the registrations.
 */
package com.pelrolia.quarante2tv.ui.player.mini;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.ui.player.PlaybackItem;
import com.pelrolia.quarante2tv.ui.player.PlaybackQueue;
import com.pelrolia.quarante2tv.ui.player.PlayerFragment;
import com.pelrolia.quarante2tv.ui.player.PlaylistSnapshot;
import com.pelrolia.quarante2tv.ui.player.PlaylistStore;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import com.google.android.gms.cast.MediaQueueItem;

import com.google.android.gms.cast.MediaStatus;
import repository.ProgressRepository;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.CastContext;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

public final class CastMiniController {

    /**
     * Interval in milliseconds given to addProgressListener, so the progress bar refreshes about
     * twice a second while a client is bound.
     */
    private static final long PROGRESS_INTERVAL_MS = 500L;

    private final FragmentActivity activity;
    private final ViewGroup content;
    private final View root;
    private final View card;
    private final TextView title;
    private final TextView subtitle;
    private final ImageButton playPause;
    private final LinearProgressIndicator progress;

    /**
     * Null when the Cast framework could not be obtained; every use checks it, and then no session
     * is ever bound.
     */
    @Nullable
    private final SessionManager sessionManager;

    /**
     * Session last passed to bindSession; read only for the device name shown in the subtitle.
     */
    private CastSession session;
    /**
     * Client of the bound session, or null; replaced only in bindSession and release, and compared
     * in loadMedia to drop stale loads.
     */
    @Nullable
    private RemoteMediaClient client;

    /**
     * Set before the show or hide animation starts, so hideIfNotShown can tell whether a later
     * show cancelled a pending hide.
     */
    private boolean shown;

    /**
     * Listeners are kept in fields so the same instances can be unregistered in bindSession and
     * release.
     */
    private final RemoteMediaClient.Callback clientCallback = new MiniClientCallback(this);

    private final RemoteMediaClient.ProgressListener progressListener = (position, duration) -> updateProgress(this, position, duration);

    private final SessionManagerListener<Session> sessionListener = new MiniSessionListener(this);

    /**
     * Vrai une fois la fin de lecture traitée ; remis à faux dès que le lecteur
     * n'est plus inactif. Évite d'enchaîner plusieurs fois sur la même fin.
     */
    private boolean finishedHandled;
    /** Recherche du temps de reprise de l'épisode suivant, à annuler au besoin. */
    @Nullable
    private Disposable resumeLookup;

    /**
     * Most recently built controller, read by the static helpers; release clears it only while it
     * still points at the releasing instance, so a newer one stays in place.
     */
    @Nullable
    private static CastMiniController current;

    /** True quand le mini-contrôleur doit rester masqué. */
    private static boolean suppressed;

    /**
     * Inflates the card into android.R.id.content, full width and pinned to the bottom, then takes
     * the static slot before binding any session already running.
     */
    public CastMiniController(MainActivity activity) {
        this.activity = activity;
        this.content = activity.findViewById(android.R.id.content);
        this.root = LayoutInflater.from(activity)
                .inflate(R.layout.view_cast_mini_controller, content, false);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        // Au-dessus du contenu.
        root.setTranslationZ(dpToPx(40));
        content.addView(root);

        root.addOnLayoutChangeListener(new MiniLayoutChangeListener());

        card = root.findViewById(R.id.castMiniCard);
        title = root.findViewById(R.id.castMiniTitle);
        subtitle = root.findViewById(R.id.castMiniSubtitle);
        playPause = root.findViewById(R.id.castMiniPlayPause);
        progress = root.findViewById(R.id.castMiniProgress);

        // Any exception while getting the shared CastContext leaves sm null, so no session
        // listener is registered and the controller stays unbound.
        SessionManager sm = null;
        try {
            CastContext castContext = CastContext.getSharedInstance(activity);
            Preconditions.checkMainThread();
            sm = castContext.getSessionManager();
        } catch (Exception ignored) {
            // Cast non disponible : mini-player inactif.
        }
        sessionManager = sm;

        card.setOnClickListener(v -> openFullscreen(this));
        playPause.setOnClickListener(v -> togglePlayback(this));
        root.findViewById(R.id.castMiniStop).setOnClickListener(v -> stopCasting(this));

        // From here on getReservedHeight and setSuppressed address this instance.
        current = this;

        if (sessionManager != null) {
            sessionManager.addSessionManagerListener(sessionListener);
            // Binds the session already active at creation, since the listener only reports later
            // changes.
            bindSession(sessionManager.getCurrentCastSession());
        }
    }

    /**
     * Height to keep clear at the bottom: the root's laid-out height plus an 8 dp gap while shown,
     * else 0; a 64 px root at density 2 gives 64 + 16 = 80 px.
     */
    public static int getReservedHeight() {
        CastMiniController c = current;
        if (c == null || !c.shown) return 0;
        return c.root.getHeight() + c.dpToPx(8);
    }

    /**
     * Global flag; the live controller is refreshed at once, and while suppressed the card hides
     * and no finished item triggers auto-advance.
     */
    public static void setSuppressed(boolean value) {
        suppressed = value;
        CastMiniController c = current;
        if (c != null) c.updateView();
    }

    // -- Session / client -----------------------------------------------------

    public void bindSession(@Nullable CastSession newSession) {
        // Detaches from the previous client first so its callbacks and progress ticks stop
        // reaching this controller.
        if (client != null) {
            Preconditions.checkMainThread();
            client.unregisterCallback(clientCallback);
            client.removeProgressListener(progressListener);
        }
        client = null;
        session = newSession;
        if (newSession != null) {
            Preconditions.checkMainThread();
            client = newSession.getRemoteMediaClient();
        }
        if (client != null) {
            client.registerCallback(clientCallback);
            client.addProgressListener(progressListener, PROGRESS_INTERVAL_MS);
        }
        // Refreshes right away so a newly bound client that is already playing shows the card, and
        // a null session hides it.
        updateView();
    }

    public static void updateProgress(CastMiniController owner, long position, long duration) {
        // Maps position onto 0 to 1000; 30000 ms of 120000 ms gives 30000 × 1000 / 120000 = 250,
        // and a zero or unknown duration gives 0.
        owner.progress.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
    }

    public void updateView() {
        // In the Cast MediaStatus constants 1 is idle, 2 playing, 3 paused, 4 buffering and 5
        // loading; with no client or status the state counts as idle.
        boolean playing = client != null
                && client.getMediaStatus() != null
                && client.getMediaStatus().getPlayerState() == 2;

        int playerState = client != null && client.getMediaStatus() != null
                ? client.getMediaStatus().getPlayerState()
                : 1;

        // Fin de lecture : enchaîner sur l'épisode suivant de la file, une seule
        // fois par fin de lecture.
        if (playerState == 1) {
            MediaStatus status = client != null ? client.getMediaStatus() : null;
            // Runs only for idle with the finished reason, not for a stop or error, and once per
            // finish, since the flag stays set until a non-idle state clears it.
            if (!finishedHandled && !suppressed && status != null
                    && status.getIdleReason() == 1 /* IDLE_REASON_FINISHED */) {
                finishedHandled = true; // une seule tentative, même sans suite
                // Passes the value from getPositionMs (the current item's parsed mediaId, or 0) to
                // take the next queued item; null means nothing follows.
                PlaybackItem next = PlaylistStore.takeNext(getPositionMs());
                if (next != null) {
                    // Captures the client now so loadMedia can tell whether it was replaced by the
                    // time the lookup completes.
                    RemoteMediaClient c = client;
                    MediaQueueItem media = new com.pelrolia.quarante2tv.ui.player.CastMediaMapper()
                            .toMediaQueueItem(castItem(
                                    next.videoId, next.url, next.title));
                    Toast.makeText(activity,
                            activity.getString(R.string.cast_mini_next, next.title),
                            Toast.LENGTH_SHORT).show();
                    // Cherche le temps de reprise avant le lancement.
                    if (resumeLookup != null) resumeLookup.dispose();
                    ProgressRepository history = ((com.pelrolia.quarante2tv.utils.MyApplication)
                            activity.getApplicationContext())
                            .getContainer().getPlaybackProgressRepository();
                    // Either outcome loads the episode: a found position resumes there, a failure
                    // starts at 0.
                    Single<Long> resumeTime = history.resumePosition(next.videoId);
                    Disposable lookup = resumeTime.subscribe(position -> onResumeFound(this, c, media, position),
                            error -> onResumeFailed(this, c, media));
                    // The lookup results come back through onResumeFound / onResumeFailed, which post back to the
                    // interface thread.
                    resumeLookup = lookup;
                }
            }
        } else {
            // Any non-idle state re-arms auto-advance for the next finish.
            finishedHandled = false;
        }

        // The card shows for playing, paused, buffering and loading, and only with a client and no
        // suppression.
        boolean transport = playerState == 2 || playerState == 3
                || playerState == 4 || playerState == 5;
        boolean visible = transport && !suppressed && client != null;

        if (visible) {
            MediaInfo item = client.getMediaInfo();
            MediaMetadata meta = item != null ? item.getMetadata() : null;
            String media = meta != null ? meta.getString("com.google.android.gms.cast.metadata.TITLE") : null;
            title.setText(media != null ? media : "");

            CastDevice device = null;
            if (session != null) { Preconditions.checkMainThread(); device = session.getCastDevice(); }
            String deviceName = device != null && device.getFriendlyName() != null ? device.getFriendlyName() : "";
            // Playing, paused, or otherwise buffering text, each formatted with the device's
            // friendly name, empty when unknown.
            int mode = playing
                    ? R.string.cast_mini_playing
                    : (playerState == 3
                    ? R.string.cast_mini_paused
                    : R.string.cast_mini_buffering);
            subtitle.setText(activity.getString(mode, deviceName));
            playPause.setImageResource(playing
                    ? R.drawable.ic_pause_white : R.drawable.ic_play_arrow_white);
            playPause.setContentDescription(activity.getString(playing
                    ? R.string.mini_player_pause : R.string.mini_player_play));

            // Posted so the margin is computed after pending layout, when the navigation bar
            // position and content height are current.
            root.post(() -> updateBottomMargin(this));
        }

        // Show starts transparent and 48 dp lower and slides up in 260 ms; cancelling first stops
        // a running hide from finishing over it.
        if (visible && !shown) {
            shown = true;
            card.animate().cancel();
            root.setVisibility(View.VISIBLE);
            card.setAlpha(0f);
            card.setTranslationY(dpToPx(48));
            card.animate().alpha(1f).translationY(0f)
                    .setDuration(260).setInterpolator(new DecelerateInterpolator(2f)).start();
        } else if (!visible && shown) {
            // Hide fades and slides down 32 dp in 180 ms, then sets GONE only if no show happened
            // meanwhile.
            shown = false;
            // Demande au mini-lecteur de se rafraîchir.
            MiniPlayerManager.getInstance().requestRefresh();
            card.animate().cancel();
            card.animate().alpha(0f).translationY(dpToPx(32)).setDuration(180)
                    .withEndAction(() -> hideIfNotShown(this)).start();
        }
    }

    /**
     * End action of the hide animation; the check keeps a card shown again mid-animation from
     * becoming GONE.
     */
    public static void hideIfNotShown(CastMiniController owner) {
        if (!owner.shown) {
            owner.root.setVisibility(View.GONE);
        }
    }

    /** Temps de reprise trouvé : traité sur le thread de l'interface. */
    public static void onResumeFound(CastMiniController owner, RemoteMediaClient c, MediaQueueItem media, Long position) {
        // Posting through the root view runs the load on the view's thread, whatever thread the
        // Single delivered on.
        owner.root.post(() -> owner.loadMedia(c, media, position));
    }

    /** Recherche du temps de reprise en échec : traité sur le thread de l'interface. */
    public static void onResumeFailed(CastMiniController owner, RemoteMediaClient c, MediaQueueItem media) {
        // Like onResumeFound, but loads from position 0.
        owner.root.post(() -> owner.loadMedia(c, media, 0L));
    }

    /** Commande le média au receiver à la position donnée, si le client n'a pas changé. */
    public void loadMedia(RemoteMediaClient c, MediaQueueItem media, long position) {
        // Drops the load when the client changed after the lookup began, so the episode never
        // reaches a client that is no longer bound.
        if (c != client) return; // le client a changé entre-temps
        MediaInfo info = media.getMedia();
        if (info == null) return;
        // Autoplaying load at rate 1.0, starting at position and keeping the queue item's active
        // track ids.
        MediaLoadRequestData request = new MediaLoadRequestData.Builder().setMediaInfo(info).setAutoplay(Boolean.TRUE)
                .setCurrentTime(position).setPlaybackRate(1.0d).setActiveTrackIds(media.getActiveTrackIds()).build();
        c.load(request);
    }

    public static void togglePlayback(CastMiniController owner) {
        if (owner.client != null) owner.client.togglePlayback();
    }

    public static void openFullscreen(CastMiniController owner) {
        // Skipped without a client, while finishing, or once state is saved, since committing a
        // fragment transaction after state saving throws.
        if (owner.client == null || owner.activity.isFinishing()
                || owner.activity.getSupportFragmentManager().isStateSaved()) return;
        MediaInfo item = owner.client.getMediaInfo();
        if (item == null) return;
        // Content URL first, content id as fallback when no URL is set.
        String url = item.getContentUrl() != null ? item.getContentUrl() : item.getContentId();
        // Média dont l'URL n'est pas http : pas de lecteur plein écran.
        if (!url.startsWith("http")) {
            Toast.makeText(owner.activity, R.string.cast_mini_foreign, Toast.LENGTH_SHORT).show();
            return;
        }
        FragmentManager manager = owner.activity.getSupportFragmentManager();
        FragmentTransaction tx = manager.beginTransaction();
        tx.setReorderingAllowed(true);

        RemoteMediaClient c = owner.client;
        MediaMetadata meta = c != null && c.getMediaInfo() != null ? c.getMediaInfo().getMetadata() : null;
        String t = meta != null ? meta.getString("com.google.android.gms.cast.metadata.TITLE") : null;
        // def is the receiver's approximate stream position in milliseconds; pos is the
        // getPositionMs value, also used to take the saved queue.
        long def = owner.client.getApproximateStreamPosition();
        long pos = owner.getPositionMs();
        Fragment fragment = PlayerFragment.newInstance(
                url, t != null ? t : "", def, pos, null);

        // Transmet la file sauvegardée au lecteur plein écran.
        PlaylistSnapshot saved = PlaylistStore.takeSaved(pos);
        // A saved queue is rebuilt by PlaybackQueue.restore, empty for missing or mismatched
        // arrays, and written into the fragment's arguments.
        if (saved != null) {
            PlaybackQueue.restore(saved.urls, saved.titles, saved.images, saved.ids,
                    saved.index).saveState(fragment.requireArguments());
        }
        // Added over the content with tag player_fullscreen and put on the back stack, so Back
        // removes it.
        tx.add(android.R.id.content, fragment, "player_fullscreen");
        tx.addToBackStack("player");
        tx.commit();
    }

    /**
     * Returns the current item's mediaId parsed as a long, which castItem sets to the video id; 0
     * without client or item, or for a non-numeric id.
     */
    public long getPositionMs() {
        if (client == null) return 0L;
        Preconditions.checkMainThread();
        MediaStatus status = client.getMediaStatus();
        // Prefers the queue item matching the current item id, else wraps the client's MediaInfo
        // in a new queue item.
        MediaQueueItem media = status == null ? null : status.getQueueItemById(status.getCurrentItemId());
        if (media == null && client.getMediaInfo() != null) {
            media = new MediaQueueItem.Builder(client.getMediaInfo()).build();
        }
        if (media == null) return 0L;
        try {
            // Any RuntimeException from conversion or parsing, including NumberFormatException,
            // yields 0.
            return Long.parseLong(new com.pelrolia.quarante2tv.ui.player.CastMediaMapper().toMediaItem(media).mediaId);
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /**
     * Clears the stored queue, then ends the session with true, which also stops media on the
     * receiver.
     */
    public static void stopCasting(CastMiniController owner) {
        // Fin volontaire de la diffusion : la file n'a plus de raison d'être.
        PlaylistStore.clear();
        if (owner.sessionManager != null) owner.sessionManager.endCurrentSession(true);
    }

    /**
     * Cale le mini-player au-dessus de la barre de navigation du bas, si elle est
     * affichée.
     */
    public static void updateBottomMargin(CastMiniController owner) {
        // 8 dp default when the navigation bar is missing, hidden or not yet laid out.
        int margin = owner.dpToPx(8);
        View nav = owner.activity.findViewById(R.id.bottomNavigation);
        if (nav != null && nav.getVisibility() == View.VISIBLE && nav.isLaidOut()) {
            // Haut de la barre de nav, ramené dans les coordonnées de content.
            int[] navLoc = new int[2];
            int[] contentLoc = new int[2];
            nav.getLocationInWindow(navLoc);
            owner.content.getLocationInWindow(contentLoc);
            int contentBottom = contentLoc[1] + owner.content.getHeight();
            // Si la barre est sous le bas de content, `gap` est négatif et la
            // marge minimale reste.
            int gap = contentBottom - navLoc[1];
            margin = Math.max(margin, gap + owner.dpToPx(8));
        }
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) owner.root.getLayoutParams();
        // Params are set only on change, since each set requests layout and updateView posts this
        // on every status update.
        if (lp.bottomMargin != margin) {
            lp.bottomMargin = margin;
            owner.root.setLayoutParams(lp);
        }
    }

    /**
     * Unregisters the listeners, disposes a pending lookup, frees the static slot and removes the
     * view.
     */
    public void release() {
        if (sessionManager != null) sessionManager.removeSessionManagerListener(sessionListener);
        if (client != null) {
            Preconditions.checkMainThread();
            client.unregisterCallback(clientCallback);
            client.removeProgressListener(progressListener);
        }
        client = null;
        // Keeps a late lookup from posting a load; with client now null, loadMedia would skip it
        // anyway.
        if (resumeLookup != null) resumeLookup.dispose();
        if (current == this) current = null;
        content.removeView(root);
    }

    /**
     * Rounds dp × density; 8 dp at density 2.75 gives 22 px.
     */
    public int dpToPx(int dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /** Élément media3 de l'épisode suivant : id de la vidéo comme mediaId (relu par getPositionMs). */
    private static MediaItem castItem(long videoId, String url, String title) {
        // The mediaId is the video id as text, parsed back by getPositionMs; the MIME type is
        // always MP4.
        return new MediaItem.Builder().setMediaId(String.valueOf(videoId)).setUri(url)
                .setMimeType(MimeTypes.VIDEO_MP4)
                .setMediaMetadata(new androidx.media3.common.MediaMetadata.Builder().setTitle(title).build())
                .build();
    }
}
