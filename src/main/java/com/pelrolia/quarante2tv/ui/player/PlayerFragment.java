package com.pelrolia.quarante2tv.ui.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.core.di.AppContainer;
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;
import com.pelrolia.quarante2tv.domain.usecase.SaveProgress;
import com.pelrolia.quarante2tv.ui.home.HomeSupplier;
import com.pelrolia.quarante2tv.ui.player.mini.CastMiniController;
import com.pelrolia.quarante2tv.ui.player.mini.MiniPlayerManager;
import com.pelrolia.quarante2tv.utils.MyApplication;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import hc.b1_2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.LongConsumer;

import l2.a1_2;
import l2.c0_2;
import l2.d0_2;
import l2.f0_2;
import l2.g0_2;
import l2.k0_2;
import l2.m0;
import l2.n0_2;
import l2.u0_2;
import l2.y0_2;

import o.x2_2;

import r0.a2_2;
import r0.x1_2;
import r0.y1_2;
import r0.z1_2;

import s2.i1;

import settings.PlayerSettings;
import progress.ProgressRepository;
import progressdata.ProgressRepositoryImpl;

/**
 * Lecteur vidéo plein écran via Media3/ExoPlayer.
 *
 * <p>Reçoit l'URL, le titre et la file de lecture dans ses {@link Bundle arguments}
 * (voir {@link #newInstance}).
 */
public class PlayerFragment extends Fragment {

    // ── Constantes ────────────────────────────────────────────────────────────

    public static final long RESUME_FROM_SAVED = -1L;
    private static final String ARG_URL = "arg_url";
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_START_POS = "arg_start_pos";
    private static final String ARG_VIDEO_ID = "arg_video_id";
    private static final long SEEK_STEP_MS = 10_000L;
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    private static final String STATE_POSITION = "state_position";
    private static final String STATE_SPEED = "state_speed";
    private static final String STATE_QUEUE_INDEX = "state_queue_index";
    /**
     * Five minutes of background play without returning to the foreground; releaseIdleBackground
     * only releases the player if inBackground is still true.
     */
    private static final long BACKGROUND_IDLE_RELEASE_MS = 5 * 60 * 1000L; // 5 min sans reprise → libérer

    // ── View refs ─────────────────────────────────────────────────────────────

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayerHost castHost = new PlayerHostAdapter(this);
    private ExoPlayer player;
    private PlayerView playerView;
    private CircularProgressIndicator buffering;
    private MaterialToolbar toolbar;
    private UpNextCard upNext;
    private TextView seekBackBubble;
    private TextView seekForwardBubble;
    private ProgressRepository progressRepo;
    private SaveProgress recordProgress;
    private ye.b_2 resumeLookup;
    private y0_2 playerListener;
    // ── État ──────────────────────────────────────────────────────────────────
    private long lastPositionMs = RESUME_FROM_SAVED;
    private String currentUrl;
    private String currentTitle;
    private long videoId;
    private PlaybackQueue queue = new PlaybackQueue();
    private float playbackSpeed = 1.0f;


    // ── Cycle de vie ──────────────────────────────────────────────────────────

    /** Callback du bouton retour. */
    private OnBackPressedCallback backCallback;


    private CastController cast;
    private final PipController pip = new PipController(this, new HomeSupplier(1, this));
    /**
     * Goes through releaseIfInBackground, so a run that fires after onResume has cleared
     * inBackground does nothing.
     */
    private final Runnable releaseIdleBackground = () -> releaseIfInBackground(this);
    /** Vrai quand la lecture continue en arrière-plan (rendu vidéo coupé). */
    private boolean inBackground = false;

    public PlayerFragment() {
        super(R.layout.fragment_player);
    }

    /**
     * Crée un {@link PlayerFragment} prêt à recevoir les arguments.
     *
     * @param url        URL du flux vidéo
     * @param title      Titre affiché dans la toolbar
     * @param startPosMs Position de départ en ms ({@link #RESUME_FROM_SAVED} = position sauvegardée)
     * @param videoId    ID vidéo en base — permet d'enregistrer la progression de lecture
     * @param queue      Items à lire par la suite (auto-play). Peut être vide.
     */
    public static PlayerFragment newInstance(@NonNull String url, @NonNull String title,
                                             long startPosMs, long videoId, @NonNull java.util.List<QueueItem> queue) {
        PlayerFragment frag = new PlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putLong(ARG_START_POS, startPosMs);
        args.putLong(ARG_VIDEO_ID, videoId);
        // The queue is written into the same Bundle under the arg_queue_* keys that onViewCreated
        // reads back through PlaybackQueue.restore.
        PlaybackQueue.create(videoId, queue).saveState(args);
        frag.setArguments(args);
        return frag;
    }

    // ── Accès pour les écouteurs et callbacks du lecteur ─────────────────────

    public static void hideController(PlayerFragment fragment) {
        w4.n_2 controller = fragment.playerView.x;
        if (controller != null) {
            controller.g();
        }
    }

    public static void onControllerVisibilityChanged(PlayerFragment fragment, int visibility) {
        if (!fragment.pip.getInPip()) {
            fragment.toolbar.animate().alpha(visibility == View.VISIBLE ? 1f : 0f)
                    .setDuration(200)
                    .withEndAction(() -> applyToolbarVisibility(fragment, visibility))
                    .start();
            if (visibility == View.VISIBLE) {
                fragment.toolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void applyToolbarVisibility(PlayerFragment fragment, int visibility) {
        fragment.toolbar.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
    }

    public static void cancelUpNext(PlayerFragment fragment) {
        UpNextCard upNext = fragment.upNext;
        if (upNext != null) {
            upNext.hide();
        }
        PlayerView playerView = fragment.playerView;
        playerView.h(playerView.g());
    }

    /** Seek puis lecture, seulement si le player n'a pas changé entre-temps. */
    public static void seekAndPlay(PlayerFragment fragment, ExoPlayer expected, long positionMs) {
        ExoPlayer current = fragment.player;
        // The lookup can answer after releasePlayer or playNextInQueue has replaced the player;
        // comparing identity drops those late answers.
        if (current != null && current == expected) {
            // A position of 0 skips the seek, so playback starts wherever the player already
            // stands.
            if (positionMs > 0L) {
                ((l2.e_2) current).U0(5, positionMs);
            }
            ((l2.e_2) fragment.player).Z(true);
        }
    }

    public static boolean onMenuItemClick(PlayerFragment fragment, MenuItem item) {
        if (item.getItemId() == R.id.action_speed) {
            NumberFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.FRENCH));
            String[] labels = new String[SPEEDS.length];
            // Index 2 is 1.0 in SPEEDS; it stays selected when playbackSpeed matches none of the
            // entries exactly, for example a restored default outside the list.
            int current = 2; // 1.0× par défaut
            for (int i = 0; i < SPEEDS.length; i++) {
                labels[i] = fragment.getString(R.string.player_speed_value, format.format(SPEEDS[i]));
                // Exact float comparison works because playbackSpeed is only ever set from SPEEDS,
                // from a saved float or from the settings default.
                if (SPEEDS[i] == fragment.playbackSpeed) current = i;
            }
            mb.b_2 builder = new mb.b_2(fragment.requireContext(), 0);
            builder.e(R.string.player_speed);
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                fragment.playbackSpeed = SPEEDS[which];
                ExoPlayer player = fragment.player;
                if (player != null) {
                    u0_2 speedParams = new u0_2(fragment.playbackSpeed);
                    ((s2.a0_2) player).i(speedParams);
                }
                // The speed goes to the cast controller as well, so a remote session follows the
                // same rate.
                fragment.cast.setPlaybackParameters(new u0_2(fragment.playbackSpeed));
                dialog.dismiss();
            };
            i.b_2 params = builder.a;
            params.l = labels;
            params.n = listener;
            params.q = current;
            params.p = true;
            builder.a();
            return true;
        }
        return false;
    }

    public static void postResumePosition(PlayerFragment fragment, LongConsumer callback, Long position) {
        fragment.playerView.post(() -> callback.accept(position));
    }

    public static ExoPlayer getPlayer(PlayerFragment fragment) {
        return fragment.player;
    }

    public static ExoPlayer getExoPlayer(PlayerFragment fragment) {
        return fragment.player;
    }

    public static PlayerView getPlayerView(PlayerFragment fragment) {
        return fragment.playerView;
    }

    public static void onPlaybackEnded(PlayerFragment fragment) {
        fragment.saveProgress();
        if (fragment.queue.hasNext()) {
            // Outside PiP the up-next card is shown and takes over the choice; in PiP the card
            // can't be used, so only the autoplay setting decides whether the next item starts.
            if (!fragment.pip.getInPip()) {
                QueueItem next = fragment.queue.peekNext();
                fragment.upNext.show(next.title, next.image);
                return;
            }
            if (PlayerSettings.get(fragment.requireContext()).isAutoplayNext()) {
                fragment.playNextInQueue();
            }
        }
    }

    public static boolean isInBackground(PlayerFragment fragment) {
        return fragment.inBackground;
    }

    public static Runnable getReleaseIdleBackground(PlayerFragment fragment) {
        return fragment.releaseIdleBackground;
    }

    public static Handler getHandler(PlayerFragment fragment) {
        return fragment.handler;
    }

    public static PipController getPip(PlayerFragment fragment) {
        return fragment.pip;
    }

    /** Déplace la lecture de {@code deltaMs}, bornée entre 0 et la durée connue. */
    public static void seekBy(PlayerFragment fragment, long deltaMs) {
        a1_2 current = fragment.cast.getCurrentPlayer();
        if (current == null) {
            return;
        }
        long duration = current.getDuration();
        long target = current.I0() + deltaMs;
        // Clamped to [0, duration] only when the duration is known; Long.MIN_VALUE+1
        // (C.TIME_UNSET) means unknown, and then only the lower bound applies. Example: position 5
        // 000, delta -10 000 gives 0.
        current.g(Math.max(0L, duration > 0L && duration != -9223372036854775807L ? Math.min(duration, target) : target));
    }

    public static void showSeekBubble(PlayerFragment fragment, boolean forward) {
        TextView bubble = forward ? fragment.seekForwardBubble : fragment.seekBackBubble;
        // The 10 matches SEEK_STEP_MS in seconds; the two must change together.
        bubble.setText(fragment.getString(forward ? R.string.player_seek_forward : R.string.player_seek_back, 10));
        bubble.animate().cancel();
        bubble.setAlpha(1f);
        bubble.setScaleX(0.85f);
        bubble.setScaleY(0.85f);
        bubble.animate().scaleX(1f).scaleY(1f).setDuration(120)
                .withEndAction(() -> bubble.animate().alpha(0f).start())
                .start();
    }

    public static y0_2 getPlayerListener(PlayerFragment fragment) {
        return fragment.playerListener;
    }

    public static CircularProgressIndicator getBuffering(PlayerFragment fragment) {
        return fragment.buffering;
    }

    public static MaterialToolbar getToolbar(PlayerFragment fragment) {
        return fragment.toolbar;
    }

    public static k0_2 buildMediaItem(PlayerFragment fragment) {
        return com.bumptech.glide.d_2.m(fragment.videoId, fragment.currentUrl, fragment.currentTitle);
    }

    public static void setLastPositionMs(PlayerFragment fragment, long lastPositionMs) {
        fragment.lastPositionMs = lastPositionMs;
    }

    public static ye.b_2 getResumeLookup(PlayerFragment fragment) {
        return fragment.resumeLookup;
    }

    public static void postResumeFallback(PlayerFragment fragment, LongConsumer callback) {
        fragment.playerView.post(() -> callback.accept(0L));
    }

    public static void releaseIfInBackground(PlayerFragment fragment) {
        if (fragment.inBackground) {
            fragment.releasePlayer();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The countdown uses the main handler and would otherwise tick after the views are gone.
        if (upNext != null) upNext.cancelTick();
        pip.updatePipParams();
        releasePlayer();
        // Sauvegarder l'entière file d'attente UNIQUEMENT si le casting est actif
        if (cast.isCastPlaying()) {
            PlaylistStore.save(
                    videoId, queue.getUrls(), queue.getTitles(), queue.getImages(),
                    queue.getIds(), queue.getIndex());
        } else {
            // Sinon, effacer la file enregistrée.
            PlaylistStore.clear();
        }
        cast.release();

        // Réactive le mini-player dès que l'on quitte l'écran du player
        CastMiniController.setSuppressed(false);


        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            View decorView = activity.getWindow().getDecorView();
            qh.t_2 decorHelper = new qh.t_2(decorView);
            int sdk = Build.VERSION.SDK_INT;
            s9.f_2 insetsController = sdk >= 35 ? new a2_2(window, decorHelper)
                    : sdk >= 30 ? new z1_2(window, decorHelper)
                    : sdk >= 26 ? new y1_2(window, decorHelper) : new x1_2(window, decorHelper);
            insetsController.N(3); // Réaffiche les barres système
        }

        FragmentActivity act = getActivity();
        if (act != null) {
            // Revenir à l'orientation déclarée pour l'activité
            int pref = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            try {
                pref = act.getPackageManager().getActivityInfo(act.getComponentName(), 0).screenOrientation;
            } catch (PackageManager.NameNotFoundException e) {}
            // Falls back to UNSPECIFIED when the activity info can't be read.
            act.setRequestedOrientation(pref);
        }
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPipMode) {
        pip.setInPip(isInPipMode);
        boolean inPip = pip.getInPip();
        if (getView() != null) {
            playerView.setUseController(!inPip);  // Masque/affiche les contrôles
            toolbar.setVisibility(inPip ? View.GONE : View.VISIBLE);
            toolbar.setAlpha(1f);
            seekBackBubble.setAlpha(0f);
            seekForwardBubble.setAlpha(0f);
            // Si la carte « À suivre » est visible à l'entrée en PiP et que l'enchaînement
            // automatique est activé, on passe directement à la vidéo suivante.
            if (inPip && upNext.isVisible() && PlayerSettings.get(requireContext()).isAutoplayNext()) {
                playNextInQueue();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        a1_2 p = cast.getCurrentPlayer();
        // Without a current player the last known position is saved, which may still be
        // RESUME_FROM_SAVED (-1).
        outState.putLong(STATE_POSITION, p != null ? p.I0() : lastPositionMs);
        outState.putInt(STATE_QUEUE_INDEX, queue.getIndex());
        outState.putFloat(STATE_SPEED, playbackSpeed);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Coupe le mini-player au moment où le player reprend le premier plan
        MiniPlayerManager.getInstance().stop();

        // Supprime le mini flottant : c'est le player qui reprend, pas besoin d'une mini-overlay
        CastMiniController.setSuppressed(true);

        // Retour d'arrière-plan : réactiver la vidéo et rebrancher la surface
        if (inBackground && player != null) {
            inBackground = false;
            handler.removeCallbacks(releaseIdleBackground);
            s2.a0_2 exoPlayer = (s2.a0_2) player;
            f3.j params = (f3.j) exoPlayer.z0();
            f3.i_2 paramsBuilder = new f3.i_2(params);
            paramsBuilder.l(2, false);
            exoPlayer.m0(paramsBuilder.b());
            playerView.setPlayer(player); // rebrancher la surface le décodage video reprend
            return;
        }

        // onResume() peut être rappelé alors que le player est déjà actif.
        if (player != null) {
            return;
        }

        Bundle args = getArguments();
        // The start position from the arguments belongs to the first queue item only; later items
        // resume from their saved progress.
        long savedPosition = (args != null && queue.getIndex() == 0)
                ? args.getLong(ARG_START_POS, 0) : RESUME_FROM_SAVED;
        // A position restored from state or kept by releasePlayer wins over the argument.
        long startPos = (lastPositionMs >= 0) ? lastPositionMs : savedPosition;


        // With nothing to play the screen closes instead of building a player.
        if (currentUrl == null || currentUrl.trim().isEmpty()) {
            exitFullscreen();
            return;
        }

        s2.n_2 playerBuilder = new s2.n_2(requireContext());
        l2.c_2 audioAttributes = new l2.c_2(3, 0, 1, 1, 0, false);
        o2.d_2.g(!playerBuilder.w);
        playerBuilder.i = audioAttributes;
        playerBuilder.j = true;   // gère automatiquement la perte et reprise du focus audio
        o2.d_2.g(!playerBuilder.w);
        playerBuilder.k = true;
        s2.a0_2 exoPlayer = playerBuilder.a();
        player = exoPlayer;
        x2_2 secondLock = exoPlayer.C;
        x2_2 firstLock = exoPlayer.B;
        exoPlayer.y1();
        if (!firstLock.b) {
            firstLock.b = true;
            boolean held = firstLock.c;
            ((o2.x_2) firstLock.e).c(new i1(0, firstLock, true, held));
        }
        if (!secondLock.b) {
            secondLock.b = true;
            boolean held = secondLock.c;
            ((o2.x_2) secondLock.e).c(new i1(1, secondLock, true, held));
        }

        u0_2 playInSpeed = new u0_2(playbackSpeed);
        ((s2.a0_2) player).i(playInSpeed);

        boolean subtitlesEnabled = PlayerSettings.get(requireContext()).areSubtitlesEnabled();
        s2.a0_2 configured = (s2.a0_2) player;
        f3.j params = (f3.j) configured.z0();
        f3.i_2 paramsBuilder = new f3.i_2(params);
        paramsBuilder.i("fr");
        paramsBuilder.l(3, !subtitlesEnabled);
        configured.m0(paramsBuilder.b());
        playerView.setPlayer(player);
        if (PlayerSettings.get(requireContext()).isBackgroundPlaybackEnabled()) {
            PlaybackSessionHolder.start(requireContext(), player);
        }

        buffering.setVisibility(View.VISIBLE);

        PlayerEventListener listener = new PlayerEventListener(this);
        playerListener = listener;
        ((s2.a0_2) player).m.a(listener);

        cast.connect();

        // When the cast session already plays this item, local playback isn't started, so the
        // remote stream isn't restarted.
        if (cast.matchesCurrentItem(videoId, currentUrl)) {
            buffering.setVisibility(View.GONE);
            return;
        }

        startPlayback(startPos);
    }

    public final k0_2 buildOfflineMediaSource() {
        OfflineDownloadStore offline = OfflineDownloadStore.getInstance(requireContext());
        String localPath = offline.getPlaybackUri(videoId, currentUrl);

        l2.x_2 clipping = new l2.x_2();
        l2.a0_2 drm = new l2.a0_2();
        List list = Collections.EMPTY_LIST;
        b1_2 headers = b1_2.e;
        c0_2 liveConfig = new c0_2();
        g0_2 requestMetadata = g0_2.d;
        Uri uri;
        if (localPath == null) {
            uri = null;
        } else {
            uri = Uri.parse(localPath);
        }
        m0 metadataBuilder = new m0();
        metadataBuilder.a = currentTitle;
        metadataBuilder.b = getString(R.string.app_name);
        n0_2 metadata = new n0_2(metadataBuilder);
        hc.j0_2 subtitles = hc.j0_2.k(com.bumptech.glide.d_2.S(localPath));
        // Fails when a DRM license URI is set without a scheme UUID.
        o2.d_2.g((Uri) drm.e == null || (UUID) drm.d != null);
        f0_2 localConfig = uri != null
                ? new f0_2(uri, null, (UUID) drm.d != null ? new l2.b0_2(drm) : null, null, list, null, subtitles,
                -9223372036854775807L) : null;
        return new k0_2("", new l2.z_2(clipping), localConfig, new d0_2(liveConfig), metadata, requestMetadata);
    }

    @Override
    public final void onStop() {
        super.onStop();

        if (upNext != null) upNext.cancelTick();
        // Lecture en arrière-plan : garder le player mais couper le rendu vidéo
        if (player != null && !cast.isCasting() && PlaybackSessionHolder.isActive()
                && !pip.wasRecentlyEnded()) {
            int state = ((s2.a0_2) player).e();
            // States 1 and 4 are idle and ended; such a player has nothing to continue, so it is
            // released.
            if (((s2.a0_2) player).u() && state != 4 && state != 1) {
                inBackground = true;
                playerView.setPlayer(null);           // remove surface
                s2.a0_2 exoPlayer = (s2.a0_2) player;
                f3.j params = (f3.j) exoPlayer.z0();
                f3.i_2 paramsBuilder = new f3.i_2(params);
                paramsBuilder.l(2, true);     // disable video renderer
                exoPlayer.m0(paramsBuilder.b());

                // Returns without scheduling releaseIdleBackground, so this path alone never
                // starts the five-minute release.
                return;
            }
        }

        releasePlayer();
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    /** Quitte le mode fullscreen et ferme le fragment. */
    public final void exitFullscreen() {
        pip.updatePipParams();
        // Revenir à l'orientation déclarée pour l'activité
        FragmentActivity activity = requireActivity();
        int pref = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        try {
            pref = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {}
        activity.setRequestedOrientation(pref);
        com.bumptech.glide.c_2.g(requireActivity());
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        playerView = view.findViewById(R.id.playerViewFullscreen);
        playerView.setShowSubtitleButton(true);
        buffering = view.findViewById(R.id.progressBuffering);
        toolbar = view.findViewById(R.id.toolbarPlayer);
        seekBackBubble = view.findViewById(R.id.seekBackBubble);
        seekForwardBubble = view.findViewById(R.id.seekForwardBubble);

        upNext = new UpNextCard(this, handler,
                view.findViewById(R.id.upNextCard),
                view.findViewById(R.id.upNextThumb),
                view.findViewById(R.id.upNextTitle),
                view.findViewById(R.id.upNextCountdown),
                view.findViewById(R.id.upNextProgress),
                new PlaybackStateSupplier(this),
                new ActionRunnable(this, 1),
                new ActionRunnable(this, 2));
        cast = new CastController(requireContext(), castHost);

        AppContainer container = ((MyApplication) requireContext().getApplicationContext()).getContainer();
        progressRepo = container.getPlaybackProgressRepository();
        recordProgress = container.getRecordPlaybackProgress();
        playbackSpeed = PlayerSettings.get(requireContext()).getDefaultSpeed();

        // ── Lire les arguments ────────────────────────────────────────────────
        Bundle args = getArguments();
        if (args != null) {
            currentUrl = args.getString(ARG_URL);
            currentTitle = args.getString(ARG_TITLE);
            videoId = args.getLong(ARG_VIDEO_ID, 0L);

            queue = PlaybackQueue.restore(
                    args.getStringArrayList("arg_queue_urls"),
                    args.getStringArrayList("arg_queue_titles"),
                    args.getStringArrayList("arg_queue_images"),
                    args.getLongArray("arg_queue_ids"),
                    args.getInt("arg_queue_index", 0)
            );
        }

        if (savedInstanceState != null) {
            lastPositionMs = savedInstanceState.getLong(STATE_POSITION, RESUME_FROM_SAVED);
            playbackSpeed = savedInstanceState.getFloat(STATE_SPEED, 1.0f);
            int restoredIdx = savedInstanceState.getInt(STATE_QUEUE_INDEX, 0);
            // setIndex decides whether the index is applied; the current item is then read at
            // index-1, so the queue index counts from 1 for queued items, with 0 being the initial
            // video.
            if (queue.setIndex(restoredIdx)) {
                QueueItem restored = queue.getItem(restoredIdx - 1);
                currentUrl = restored.url;
                currentTitle = restored.title;
                videoId = restored.videoId;
            }
        }

        // ── Toolbar ───────────────────────────────────────────────────────────
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
        toolbar.setTitle(currentTitle);

        // ── Menu options (cast + bouton options) ──────────────────────────────
        toolbar.inflateMenu(R.menu.menu_player);
        try {
            r9.a_2.a(requireContext(), toolbar.getMenu());
        } catch (Exception e) {
            toolbar.getMenu().removeItem(R.id.media_route_menu_item);
        }
        toolbar.setOnMenuItemClickListener(item -> onMenuItemClick(this, item));

        // ── Back press ────────────────────────────────────────────────────────
        backCallback = new PlayerBackCallback(this);
        // Tied to the view lifecycle, so the callback goes away in onDestroyView.
        requireActivity().getOnBackPressedDispatcher()
                .addCallback(getViewLifecycleOwner(), backCallback);

        // ── Gestes du player ──────────────────────────────────────────────────
        GestureDetector gestureDetector = new GestureDetector(requireContext(),
                new PlayerGestureListener(this));

        playerView.setOnTouchListener(new TouchDispatcher(gestureDetector, 0));

        playerView.setControllerVisibilityListener(
                (PlayerView.ControllerVisibilityListener) visibility -> onControllerVisibilityChanged(this, visibility)
        );

        // ── Boutons "Up Next" ─────────────────────────────────────────────────
        view.findViewById(R.id.btnUpNextCancel).setOnClickListener(v -> cancelUpNext(this));
        view.findViewById(R.id.btnUpNextPlay).setOnClickListener(
                v -> playNextInQueue());

        // ── Cacher les barres système ─────────────────────────────────────────
        Window window = requireActivity().getWindow();
        View decorView = requireActivity().getWindow().getDecorView();
        qh.t_2 decorHelper = new qh.t_2(decorView);
        int sdk = Build.VERSION.SDK_INT;
        s9.f_2 windowInsetsController;
        if (sdk >= 35) {
            windowInsetsController = new a2_2(window, decorHelper);
        } else if (sdk >= 30) {
            windowInsetsController = new z1_2(window, decorHelper);
        } else if (sdk >= 26) {
            windowInsetsController = new y1_2(window, decorHelper);
        } else {
            windowInsetsController = new x1_2(window, decorHelper);
        }
        windowInsetsController.s(3);
        windowInsetsController.M();
        // Undone in onDestroyView and exitFullscreen by restoring the orientation declared in the
        // manifest.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public final boolean isInPipMode() {
        return pip.enterPip();
    }

    public final void startPlayback(long startPosMs) {
        if (player == null) return;

        if (cast.isCasting()) {
            resolveStartPosition(startPosMs, cast::seekCastTo);
            return;
        }
        ExoPlayer target = player;
        k0_2 mediaItem = buildOfflineMediaSource();
        a1_2 basePlayer = (l2.e_2) target;
        basePlayer.H0(hc.j0_2.o(mediaItem));
        ((s2.a0_2) player).b();
        ExoPlayer p = player;
        resolveStartPosition(startPosMs, pos -> seekAndPlay(this, p, pos));
    }

    // ── File d'attente ────────────────────────────────────────────────────────

    public final void playNextInQueue() {
        if (upNext != null) upNext.hide();
        if (!queue.hasNext() || player == null) return;
        QueueItem next = queue.next();
        currentUrl = next.url;
        currentTitle = next.title;
        videoId = next.videoId;
        // Clears the old item's position so the next item resumes from its own saved progress.
        lastPositionMs = RESUME_FROM_SAVED;
        toolbar.setTitle(currentTitle);
        // Cancels a pending position lookup so the previous item's answer can't seek the new one.
        if (resumeLookup != null) resumeLookup.c();
        startPlayback(RESUME_FROM_SAVED);
    }

    public final void releasePlayer() {
        // Done first so a pending idle release can't run after the player is rebuilt.
        handler.removeCallbacks(releaseIdleBackground);
        inBackground = false;
        PlaybackSessionHolder.stop();
        if (resumeLookup != null) { resumeLookup.c(); resumeLookup = null; }
        if (player != null) {
            // Progress is saved before lastPositionMs is read, both from the current player,
            // whether local or cast.
            saveProgress();
            lastPositionMs = cast.getCurrentPlayer().I0();
            if (playerListener != null) {
                ((s2.a0_2) player).O(playerListener);
                // The listener is handed to the cast controller so events keep flowing after the
                // local player is gone.
                cast.addPlayerListener(playerListener);
                playerListener = null;
            }
            playerView.setPlayer(null);
            ((s2.a0_2) player).l1();
            player = null;
        }
    }

    /** Persiste la position courante du player dans la base de données. */
    public final void saveProgress() {
        a1_2 p = cast.getCurrentPlayer();
        if (p != null && recordProgress != null) {
            recordProgress.saveProgress(videoId, p.I0(), p.getDuration());
        }
    }

    /** Résout la position de départ en tenant compte du sentinel RESUME_FROM_SAVED. */
    public final void resolveStartPosition(long startPosMs, LongConsumer callback) {
        // Only a real id (> 0) is looked up; otherwise the sentinel -1 is clamped to 0.
        if (startPosMs == RESUME_FROM_SAVED && videoId > 0) {
            xe.k lookup = ((ProgressRepositoryImpl) progressRepo).loadPosition(videoId);
            df.a_2 observer = new df.a_2(1,
                    pos -> postResumePosition(this, callback, (Long) pos),
                    err -> postResumeFallback(this, callback));
            lookup.b(observer);
            // Kept so releasePlayer and playNextInQueue can cancel it.
            resumeLookup = observer;
            return;
        }
        callback.accept(Math.max(0L, startPosMs));
    }


}
