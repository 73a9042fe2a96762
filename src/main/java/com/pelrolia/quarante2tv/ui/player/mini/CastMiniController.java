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
import androidx.fragment.app.j0_2;
import androidx.fragment.app.l1_2;
import androidx.fragment.app.o0_2;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.ui.player.PlaybackItem;
import com.pelrolia.quarante2tv.ui.player.PlaybackQueue;
import com.pelrolia.quarante2tv.ui.player.PlayerFragment;
import com.pelrolia.quarante2tv.ui.player.PlaylistSnapshot;
import com.pelrolia.quarante2tv.ui.player.PlaylistStore;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.internal.h0_2;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.adapter.c_2;

import app.cast.q_2;
import app.cast.s_2;

import s9.k;
import s9.r_2;

public final class CastMiniController {

    private static final long PROGRESS_INTERVAL_MS = 500L;

    private final o0_2 activity;
    private final ViewGroup content;
    private final View root;
    private final View card;
    private final TextView title;
    private final TextView subtitle;
    private final ImageButton playPause;
    private final LinearProgressIndicator progress;

    @Nullable
    private final r9.k sessionManager;

    private r9.d_2 session;
    @Nullable
    private k client;

    private boolean shown;

    private final s9.i_2 clientCallback = new MiniClientCallback(this);

    /**
     * Called every PROGRESS_INTERVAL_MS while a client is bound; it only moves the progress bar.
     */
    private final s9.j progressListener = (position, duration) -> updateProgress(this, position, duration);

    private final r9.l_2 sessionListener = new MiniSessionListener(this);

    /**
     * Vrai une fois la fin de lecture traitée ; remis à faux dès que le lecteur
     * n'est plus inactif. Évite d'enchaîner plusieurs fois sur la même fin.
     */
    private boolean finishedHandled;
    /** Recherche du temps de reprise de l'épisode suivant, à annuler au besoin. */
    @Nullable
    private ye.b_2 resumeLookup;

    /**
     * The single live instance, read by the static getReservedHeight and setSuppressed; release
     * clears it only if it still points to this instance.
     */
    @Nullable
    private static CastMiniController current;

    /** True quand le mini-contrôleur doit rester masqué. */
    private static boolean suppressed;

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

        r9.k sm = null;
        // If the Cast context cannot be built, sessionManager stays null and the card never shows.
        try {
            r9.b_2 castContext = r9.b_2.a(activity);
            h0_2.e();
            sm = castContext.c;
        } catch (Exception ignored) {
            // Cast non disponible : mini-player inactif.
        }
        sessionManager = sm;

        card.setOnClickListener(new MiniClickListener(this, 0));
        playPause.setOnClickListener(new MiniClickListener(this, 1));
        root.findViewById(R.id.castMiniStop).setOnClickListener(new MiniClickListener(this, 2));

        // Set before bindSession, so the static helpers already see this instance during the first
        // updateView.
        current = this;

        if (sessionManager != null) {
            sessionManager.a(sessionListener);
            bindSession(sessionManager.c());
        }
    }

    public static int getReservedHeight() {
        CastMiniController c = current;
        if (c == null || !c.shown) return 0;
        // The height plus 8 dp, matching the minimum bottom margin; 0 when hidden.
        return c.root.getHeight() + c.dpToPx(8);
    }

    public static void setSuppressed(boolean value) {
        suppressed = value;
        CastMiniController c = current;
        if (c != null) c.updateView();
    }

    // -- Session / client -----------------------------------------------------

    public void bindSession(@Nullable r9.d_2 newSession) {
        // The old client's listeners are removed first, so a session change never leaves callbacks
        // pointing at a dead client.
        if (client != null) {
            h0_2.e();
            client.i.remove(clientCallback);
            client.q(progressListener);
        }
        client = null;
        session = newSession;
        if (newSession != null) {
            h0_2.e();
            client = newSession.j_2;
        }
        if (client != null) {
            client.p(clientCallback);
            client.a(progressListener, PROGRESS_INTERVAL_MS);
        }
        updateView();
    }

    public static void updateProgress(CastMiniController owner, long position, long duration) {
        // Progress runs on a 0..1000 scale: 30 s of 120 s gives 250. A zero or unknown duration
        // gives 0.
        owner.progress.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
    }

    public void updateView() {
        boolean playing = client != null
                && client.e() != null
                && client.e().e == 2;

        int playerState = client != null && client.e() != null
                ? client.e().e
                : 1;

        // Fin de lecture : enchaîner sur l'épisode suivant de la file, une seule
        // fois par fin de lecture.
        if (playerState == 1) {
            s_2 status = client != null ? client.e() : null;
            // The next episode starts only at a real end of playback, once per end, and never
            // while suppressed.
            if (!finishedHandled && !suppressed && status != null
                    && status.f == 1 /* IDLE_REASON_FINISHED */) {
                // Set before takeNext, so a re-entrant updateView cannot start the chain twice,
                // even when the queue is empty.
                finishedHandled = true; // une seule tentative, même sans suite
                PlaybackItem next = PlaylistStore.takeNext(getPositionMs());
                if (next != null) {
                    k c = client;
                    q_2 media = new com.pelrolia.quarante2tv.ui.player.CastMediaMapper()
                            .toCastMedia(com.bumptech.glide.d_2.m(
                                    next.videoId, next.url, next.title));
                    Toast.makeText(activity,
                            activity.getString(R.string.cast_mini_next, next.title),
                            Toast.LENGTH_SHORT).show();
                    // Cherche le temps de reprise avant le lancement.
                    if (resumeLookup != null) resumeLookup.c();
                    n8.g_2 history = ((com.pelrolia.quarante2tv.utils.MyApplication)
                            activity.getApplicationContext())
                            .getContainer().j();
                    xe.k resumeTime = ((m8.l_2) history).h(next.videoId);
                    df.a_2 lookup = new df.a_2(1, new ResumeCallback(this, c, media, 0),
                            new ResumeCallback(this, c, media, 1));
                    // The lookup results come back through ResumeCallback, which posts back to the
                    // interface thread.
                    resumeTime.b(lookup);
                    resumeLookup = lookup;
                }
            }
        } else {
            // Any non-idle state re-arms the end-of-playback chaining.
            finishedHandled = false;
        }

        boolean transport = playerState == 2 || playerState == 3
                || playerState == 4 || playerState == 5;
        boolean visible = transport && !suppressed && client != null;

        if (visible) {
            MediaInfo item = client.d();
            q9.n_2 meta = item != null ? item.d : null;
            String media = meta != null ? meta.w("com.google.android.gms.cast.metadata.TITLE") : null;
            title.setText(media != null ? media : "");

            CastDevice device = null;
            if (session != null) { h0_2.e(); device = session.k; }
            String deviceName = device != null && device.d != null ? device.d : "";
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

            // The margin update waits for layout, because it reads view positions and sizes.
            root.post(new MiniLayoutRunnable(this, 0));
        }

        if (visible && !shown) {
            shown = true;
            card.animate().cancel();
            root.setVisibility(View.VISIBLE);
            card.setAlpha(0f);
            card.setTranslationY(dpToPx(48));
            // The card slides up 48 dp and fades in over 260 ms.
            card.animate().alpha(1f).translationY(0f)
                    .setDuration(260).setInterpolator(new DecelerateInterpolator(2f)).start();
        } else if (!visible && shown) {
            shown = false;
            // Demande au mini-lecteur de se rafraîchir.
            MiniPlayerManager.getInstance().requestRefresh();
            card.animate().cancel();
            // GONE is applied only after the fade-out, and only if the card has not been shown
            // again in the meantime.
            card.animate().alpha(0f).translationY(dpToPx(32)).setDuration(180)
                    .withEndAction(new MiniLayoutRunnable(this, 1)).start();
        }
    }

    public static void hideIfNotShown(CastMiniController owner) {
        if (!owner.shown) {
            owner.root.setVisibility(View.GONE);
        }
    }

    /** Temps de reprise trouvé : traité sur le thread de l'interface. */
    public static void onResumeFound(CastMiniController owner, k c, q_2 media, Long position) {
        owner.root.post(new com.pelrolia.quarante2tv.ui.common.DeferredTask(owner, c, media, position, 1));
    }

    /** Recherche du temps de reprise en échec : traité sur le thread de l'interface. */
    public static void onResumeFailed(CastMiniController owner, k c, q_2 media) {
        owner.root.post(new androidx.fragment.app.d_2(owner, c, media, 7));
    }

    /** Commande le média au receiver à la position donnée, si le client n'a pas changé. */
    public void loadMedia(k c, q_2 media, long position) {
        // Drops a stale result: the session may have changed during the lookup.
        if (c != client) return; // le client a changé entre-temps
        MediaInfo info = media.a;
        if (info == null) return;
        q9.m_2 request = new q9.m_2(info, null, Boolean.TRUE,
                position, 1.0d, media.s, null, null, null, null, null, 0L);
        h0_2.e();
        if (!c.B()) {
            k.t();
            return;
        }
        k.C(new r_2(c, request, 0));
    }

    public static void togglePlayback(CastMiniController owner) {
        if (owner.client != null) owner.client.r();
    }

    public static void openFullscreen(CastMiniController owner) {
        // Does nothing if the fragment manager state is already saved, since a transaction would
        // fail then.
        if (owner.client == null || owner.activity.isFinishing()
                || owner.activity.H().R()) return;
        MediaInfo item = owner.client.d();
        if (item == null) return;
        // Falls back to the second URL source when the first is null.
        String url = item.A != null ? item.A : item.w();
        // Média dont l'URL n'est pas http : pas de lecteur plein écran.
        if (!url.startsWith("http")) {
            Toast.makeText(owner.activity, R.string.cast_mini_foreign, Toast.LENGTH_SHORT).show();
            return;
        }
        l1_2 manager = owner.activity.H();
        androidx.fragment.app.a_2 tx = new androidx.fragment.app.a_2(manager);
        tx.p = true;

        k c = owner.client;
        q9.n_2 meta = c != null && c.d() != null ? c.d().d : null;
        String t = meta != null ? meta.w("com.google.android.gms.cast.metadata.TITLE") : null;
        long def = owner.client.b();
        long pos = owner.getPositionMs();
        j0_2 fragment = PlayerFragment.newInstance(
                url, t != null ? t : "", def, pos, null);

        // Transmet la file sauvegardée au lecteur plein écran.
        PlaylistSnapshot saved = PlaylistStore.takeSaved(pos);
        if (saved != null) {
            PlaybackQueue.restore(saved.urls, saved.titles, saved.images, saved.ids,
                    saved.index).saveState(fragment.r0());
        }
        tx.h(android.R.id.content, fragment, "player_fullscreen", 1);
        tx.c("player");
        tx.f();
    }

    public long getPositionMs() {
        if (client == null) return 0L;
        h0_2.e();
        s_2 status = client.e();
        q_2 media = status == null ? null : status.w(status.c);
        // When the status has no queue item, one is built from the current media.
        if (media == null && client.d() != null) {
            media = new c_2(client.d()).r();
        }
        if (media == null) return 0L;
        try {
            // The position is read as text and parsed; any unreadable value gives 0.
            return Long.parseLong(new k2.n_2().d(media).a);
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    public static void stopCasting(CastMiniController owner) {
        // Fin volontaire de la diffusion : la file n'a plus de raison d'être.
        PlaylistStore.clear();
        // Ends the session, which in turn triggers onSessionEnded.
        if (owner.sessionManager != null) owner.sessionManager.b(true);
    }

    /**
     * Cale le mini-player au-dessus de la barre de navigation du bas, si elle est
     * affichée.
     */
    public static void updateBottomMargin(CastMiniController owner) {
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
        // Layout params are reapplied only on change, so the layout pass triggered by posting this
        // is not repeated endlessly.
        if (lp.bottomMargin != margin) {
            lp.bottomMargin = margin;
            owner.root.setLayoutParams(lp);
        }
    }

    public void release() {
        // Unhooks both listeners and cancels the lookup, so no callback reaches a removed view.
        if (sessionManager != null) sessionManager.e(sessionListener);
        if (client != null) {
            h0_2.e();
            client.i.remove(clientCallback);
            client.q(progressListener);
        }
        client = null;
        if (resumeLookup != null) resumeLookup.c();
        if (current == this) current = null;
        content.removeView(root);
    }

    public int dpToPx(int dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
