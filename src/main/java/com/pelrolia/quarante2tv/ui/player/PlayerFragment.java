/*
 * Runs full-screen Media3 playback for one video and then for the following items of a playback
 * queue. onViewCreated reads the arguments and any saved state, and creates the cast controller
 * that the later lifecycle methods rely on. onResume builds the ExoPlayer and resolves the start
 * position, either from an explicit value or from a lookup in the progress repository, then hands
 * playback to startPlayback. onStop either keeps the player alive with video rendering disabled,
 * for background audio, or releases it. releasePlayer records lastPositionMs so that the next
 * onResume restarts from that position. The static helpers give collaborating listener and
 * controller classes access to the fragment's fields and actions.
 */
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
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.player.mini.CastMiniController;
import com.pelrolia.quarante2tv.ui.player.mini.MiniPlayerManager;
import com.pelrolia.quarante2tv.utils.MyApplication;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import com.google.common.collect.ImmutableList;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.LongConsumer;

import androidx.media3.common.Player;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player.Listener;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.function.Supplier;

import settings.AppPreferences;
import repository.ProgressRepository;

/**
 * Lecteur vidéo plein écran via Media3/ExoPlayer.
 *
 * <p>Reçoit l'URL, le titre et la file de lecture dans ses {@link Bundle arguments}
 * (voir {@link #newInstance}).
 */
public class PlayerFragment extends Fragment {

    // ── Constantes ────────────────────────────────────────────────────────────

    public static final long RESUME_FROM_SAVED = -1L;
    /**
     * Bundle keys written by newInstance and read back in onViewCreated and onResume.
     */
    private static final String ARG_URL = "arg_url";
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_START_POS = "arg_start_pos";
    private static final String ARG_VIDEO_ID = "arg_video_id";
    private static final long SEEK_STEP_MS = 10_000L;
    /**
     * Index 2 holds 1.0, which the speed dialog preselects when the current speed matches no
     * entry.
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    /**
     * Keys for onSaveInstanceState; on recreation they override the arguments in onViewCreated.
     */
    private static final String STATE_POSITION = "state_position";
    private static final String STATE_SPEED = "state_speed";
    private static final String STATE_QUEUE_INDEX = "state_queue_index";
    /**
     * 5 × 60 × 1000 = 300 000 ms; releaseIdleBackground is the task cancelled against this delay.
     */
    private static final long BACKGROUND_IDLE_RELEASE_MS = 5 * 60 * 1000L; // 5 min sans reprise → libérer

    // ── View refs ─────────────────────────────────────────────────────────────

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Handed to the CastController built in onViewCreated.
     */
    private final PlayerHost castHost = new PlayerHostAdapter(this);
    /**
     * Null while no local player exists; onResume, startPlayback and playNextInQueue test it
     * before acting.
     */
    private ExoPlayer player;
    private PlayerView playerView;
    private CircularProgressIndicator buffering;
    private MaterialToolbar toolbar;
    private UpNextCard upNext;
    private TextView seekBackBubble;
    private TextView seekForwardBubble;
    private ProgressRepository progressRepo;
    private SaveProgress recordProgress;
    /**
     * Pending resume-position lookup; it is disposed before another item starts and on release so
     * that a late result can't reposition the wrong media.
     */
    private Disposable resumeLookup;
    private Listener playerListener;
    // ── État ──────────────────────────────────────────────────────────────────
    private long lastPositionMs = RESUME_FROM_SAVED;
    private String currentUrl;
    private String currentTitle;
    private long videoId;
    private PlaybackQueue queue = new PlaybackQueue();
    /**
     * Seeded from preferences in onViewCreated, overridden by saved state, and applied to each new
     * player and to the cast controller.
     */
    private float playbackSpeed = 1.0f;


    // ── Cycle de vie ──────────────────────────────────────────────────────────

    /** Callback du bouton retour. */
    private OnBackPressedCallback backCallback;


    /**
     * Created in onViewCreated; every method that dereferences it assumes the view has been
     * created.
     */
    private CastController cast;
    /**
     * The supplier reads the player field on each call, so the PiP controller always sees the
     * current instance, or null after release.
     */
    private final PipController pip = new PipController(this, () -> getPlayer(this));
    /**
     * Delegates to releaseIfInBackground, so it does nothing if the screen came back before it
     * ran.
     */
    private final Runnable releaseIdleBackground = () -> releaseIfInBackground(this);
    /** Vrai quand la lecture continue en arrière-plan (rendu vidéo coupé). */
    private boolean inBackground = false;

    /**
     * Passing the layout to the Fragment constructor lets the framework inflate the view before
     * onViewCreated.
     */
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
                                             long startPosMs, long videoId, java.util.List<Video2> queue) {
        PlayerFragment frag = new PlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putLong(ARG_START_POS, startPosMs);
        args.putLong(ARG_VIDEO_ID, videoId);
        // The queue is written into the same bundle; onViewCreated reads it back with the literal
        // "arg_queue_*" keys.
        PlaybackQueue.create(videoId, queue).saveState(args);
        frag.setArguments(args);
        return frag;
    }

    // ── Accès pour les écouteurs et callbacks du lecteur ─────────────────────

    public static void hideController(PlayerFragment fragment) {
        fragment.playerView.hideController();
    }

    /**
     * Ignored in PiP, where the toolbar stays hidden; otherwise the toolbar fades over 200 ms
     * toward the controller's visibility.
     */
    public static void onControllerVisibilityChanged(PlayerFragment fragment, int visibility) {
        if (!fragment.pip.getInPip()) {
            fragment.toolbar.animate().alpha(visibility == View.VISIBLE ? 1f : 0f)
                    .setDuration(200)
                    .withEndAction(() -> applyToolbarVisibility(fragment, visibility))
                    .start();
            // On show, the toolbar is made visible at once so the fade-in can be seen; on hide,
            // only the end action changes its visibility, after the fade.
            if (visibility == View.VISIBLE) {
                fragment.toolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void applyToolbarVisibility(PlayerFragment fragment, int visibility) {
        // Any non-VISIBLE value maps to INVISIBLE rather than GONE, so the toolbar keeps its
        // layout space.
        fragment.toolbar.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Hides the up-next card, if it exists, and brings the controls back so the user can act by
     * hand.
     */
    public static void cancelUpNext(PlayerFragment fragment) {
        UpNextCard upNext = fragment.upNext;
        if (upNext != null) {
            upNext.hide();
        }
        PlayerView playerView = fragment.playerView;
        playerView.showController();
    }

    /** Seek puis lecture, seulement si le player n'a pas changé entre-temps. */
    public static void seekAndPlay(PlayerFragment fragment, ExoPlayer expected, long positionMs) {
        // The identity check drops callbacks aimed at a player that was released or replaced while
        // the resume lookup ran.
        ExoPlayer current = fragment.player;
        if (current != null && current == expected) {
            // A position of 0 skips the seek, so playback starts from the beginning.
            if (positionMs > 0L) {
                current.seekTo(positionMs);
            }
            fragment.player.setPlayWhenReady(true);
        }
    }

    public static boolean onMenuItemClick(PlayerFragment fragment, MenuItem item) {
        if (item.getItemId() == R.id.action_speed) {
            // With French symbols and "0.##", 0.75 becomes "0,75" and 1.0 becomes "1".
            NumberFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.FRENCH));
            String[] labels = new String[SPEEDS.length];
            int current = 2; // 1.0× par défaut
            for (int i = 0; i < SPEEDS.length; i++) {
                labels[i] = fragment.getString(R.string.player_speed_value, format.format(SPEEDS[i]));
                // Floats are compared exactly, so a stored speed outside SPEEDS leaves index 2
                // (1.0×) preselected.
                if (SPEEDS[i] == fragment.playbackSpeed) current = i;
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
            builder.setTitle(R.string.player_speed);
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                fragment.playbackSpeed = SPEEDS[which];
                ExoPlayer player = fragment.player;
                if (player != null) {
                    PlaybackParameters speedParams = new PlaybackParameters(fragment.playbackSpeed);
                    player.setPlaybackParameters(speedParams);
                }
                // The cast controller receives the same speed so that a remote session follows the
                // choice.
                fragment.cast.setPlaybackParameters(new PlaybackParameters(fragment.playbackSpeed));
                dialog.dismiss();
            };
            builder.setSingleChoiceItems(labels, current, listener);
            builder.show();
            return true;
        }
        // Returning false leaves other menu items to default handling; the speed item returns true
        // to consume the click.
        return false;
    }

    public static void postResumePosition(PlayerFragment fragment, LongConsumer callback, Long position) {
        // View.post runs the callback on the UI thread, whatever thread delivered the repository
        // result.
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

    /**
     * Progress is always saved first. With a next item outside PiP, the up-next card shows the
     * queue's current item and playback waits. In PiP, where the card can't be used, the autoplay
     * preference decides whether to advance immediately.
     */
    public static void onPlaybackEnded(PlayerFragment fragment) {
        fragment.saveProgress();
        if (fragment.queue.hasNext()) {
            if (!fragment.pip.getInPip()) {
                QueueItem next = fragment.queue.getCurrent();
                fragment.upNext.show(next.title, next.image);
                return;
            }
            if (AppPreferences.getInstance(fragment.requireContext()).isAutoplay()) {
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
        // Works on whichever player the cast controller reports, local or remote, and does nothing
        // when there is none.
        Player current = fragment.cast.getCurrentPlayer();
        if (current == null) {
            return;
        }
        long duration = current.getDuration();
        long target = current.getCurrentPosition() + deltaMs;
        // -9223372036854775807 is C.TIME_UNSET. Example: at 55 000 ms with duration 60 000, +10
        // 000 gives min(60 000, 65 000) = 60 000; at 5 000, −10 000 gives max(0, −5 000) = 0. With
        // an unknown duration only the lower bound applies.
        current.seekTo(Math.max(0L, duration > 0L && duration != -9223372036854775807L ? Math.min(duration, target) : target));
    }

    public static void showSeekBubble(PlayerFragment fragment, boolean forward) {
        TextView bubble = forward ? fragment.seekForwardBubble : fragment.seekBackBubble;
        // The literal 10 is the number of seconds in the label, matching the 10 000 ms
        // SEEK_STEP_MS.
        bubble.setText(fragment.getString(forward ? R.string.player_seek_forward : R.string.player_seek_back, 10));
        // Cancelling any running animation and resetting alpha and scale lets rapid taps restart
        // the pop (0.85 → 1 over 120 ms) before the fade-out.
        bubble.animate().cancel();
        bubble.setAlpha(1f);
        bubble.setScaleX(0.85f);
        bubble.setScaleY(0.85f);
        bubble.animate().scaleX(1f).scaleY(1f).setDuration(120)
                .withEndAction(() -> bubble.animate().alpha(0f).start())
                .start();
    }

    public static Listener getPlayerListener(PlayerFragment fragment) {
        return fragment.playerListener;
    }

    public static CircularProgressIndicator getBuffering(PlayerFragment fragment) {
        return fragment.buffering;
    }

    public static MaterialToolbar getToolbar(PlayerFragment fragment) {
        return fragment.toolbar;
    }

    /**
     * The MIME type is always VIDEO_MP4, and the media id is the decimal videoId.
     */
    public static MediaItem buildMediaItem(PlayerFragment fragment) {
        // Élément Cast : id de la vidéo, flux distant en MP4 et titre.
        return new MediaItem.Builder().setMediaId(String.valueOf(fragment.videoId)).setUri(fragment.currentUrl)
                .setMimeType(androidx.media3.common.MimeTypes.VIDEO_MP4)
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(fragment.currentTitle).build()).build();
    }

    public static void setLastPositionMs(PlayerFragment fragment, long lastPositionMs) {
        fragment.lastPositionMs = lastPositionMs;
    }

    public static Disposable getResumeLookup(PlayerFragment fragment) {
        return fragment.resumeLookup;
    }

    public static void postResumeFallback(PlayerFragment fragment, LongConsumer callback) {
        fragment.playerView.post(() -> callback.accept(0L));
    }

    public static void releaseIfInBackground(PlayerFragment fragment) {
        // Only acts while the background flag is set; onResume clears the flag, so a late run is a
        // no-op.
        if (fragment.inBackground) {
            fragment.releasePlayer();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Up-next ticking stops before release so its countdown can't fire playNextInQueue on a
        // destroyed view.
        if (upNext != null) upNext.cancelTick();
        pip.disableAutoEnter();
        // The player is released first, which saves progress, before the cast state is queried and
        // the cast controller is released.
        releasePlayer();
        // Sauvegarder l'entière file d'attente UNIQUEMENT si le casting est actif
        if (cast.isCastPlaying()) {
            PlaylistStore.capture(
                    videoId, queue.getUrls(), queue.getTitles(), queue.getImages(),
                    queue.getIds(), queue.getIndex());
        } else {
            // Sinon, effacer la file enregistrée.
            PlaylistStore.clear();
        }
        // Released only after isCastPlaying has been read above.
        cast.release();

        // Réactive le mini-player dès que l'on quitte l'écran du player
        CastMiniController.setSuppressed(false);


        // Undoes the system-bar hiding done in onViewCreated.
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            View decorView = activity.getWindow().getDecorView();
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
            insetsController.show(WindowInsetsCompat.Type.systemBars()); // Réaffiche les barres système
        }

        // Undoes the forced sensor landscape from onViewCreated; if the activity info can't be
        // found, UNSPECIFIED is used.
        FragmentActivity act = getActivity();
        if (act != null) {
            // Revenir à l'orientation déclarée pour l'activité
            int pref = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            try {
                pref = act.getPackageManager().getActivityInfo(act.getComponentName(), 0).screenOrientation;
            } catch (PackageManager.NameNotFoundException e) {}
            act.setRequestedOrientation(pref);
        }
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPipMode) {
        // The PiP flag is updated first because the listeners and the autoplay check below read
        // it.
        pip.setInPip(isInPipMode);
        boolean inPip = pip.getInPip();
        // The callback can arrive without a view, when the view refs are stale, so every UI change
        // is guarded.
        if (getView() != null) {
            playerView.setUseController(!inPip);  // Masque/affiche les contrôles
            toolbar.setVisibility(inPip ? View.GONE : View.VISIBLE);
            // Alpha is reset to 1 because an unfinished controller fade may have left the toolbar
            // transparent.
            toolbar.setAlpha(1f);
            seekBackBubble.setAlpha(0f);
            seekForwardBubble.setAlpha(0f);
            // Si la carte « À suivre » est visible à l'entrée en PiP et que l'enchaînement
            // automatique est activé, on passe directement à la vidéo suivante.
            if (inPip && upNext.isVisible() && AppPreferences.getInstance(requireContext()).isAutoplay()) {
                playNextInQueue();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // The cast controller's current player is used so that a remote position is saved while
        // casting; with no player, the last recorded position is kept.
        Player p = cast.getCurrentPlayer();
        outState.putLong(STATE_POSITION, p != null ? p.getCurrentPosition() : lastPositionMs);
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
            // Reverses onStop's background path: cancels the pending idle release, re-enables the
            // video track and reattaches the view.
            inBackground = false;
            handler.removeCallbacks(releaseIdleBackground);
            ExoPlayer exoPlayer = player;
            TrackSelectionParameters params = exoPlayer.getTrackSelectionParameters();
            TrackSelectionParameters.Builder paramsBuilder = params.buildUpon();
            paramsBuilder.setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false);
            exoPlayer.setTrackSelectionParameters(paramsBuilder.build());
            playerView.setPlayer(player); // rebrancher la surface le décodage video reprend
            return;
        }

        // onResume() peut être rappelé alors que le player est déjà actif.
        if (player != null) {
            return;
        }

        Bundle args = getArguments();
        // The start-position argument applies only while the queue is still on index 0; later
        // items resume from their saved progress.
        long savedPosition = (args != null && queue.getIndex() == 0)
                ? args.getLong(ARG_START_POS, 0) : RESUME_FROM_SAVED;
        // Example: argument 30 000 at index 0 with lastPositionMs −1 gives 30 000; after a release
        // at 42 000 ms it gives 42 000.
        long startPos = (lastPositionMs >= 0) ? lastPositionMs : savedPosition;


        // With no usable URL, the screen closes instead of building a player.
        if (currentUrl == null || currentUrl.trim().isEmpty()) {
            exitFullscreen();
            return;
        }

        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(requireContext());
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).setUsage(C.USAGE_MEDIA).build();
        // The true flag makes ExoPlayer manage audio focus itself.
        playerBuilder.setAudioAttributes(audioAttributes, true);   // gère automatiquement la perte et reprise du focus audio
        // Pauses playback when audio output becomes noisy, such as when headphones are unplugged.
        playerBuilder.setHandleAudioBecomingNoisy(true);
        ExoPlayer exoPlayer = playerBuilder.build();
        player = exoPlayer;
        // Verrous de réveil et Wi-Fi pendant la lecture.
        exoPlayer.setWakeMode(C.WAKE_MODE_NETWORK);

        PlaybackParameters playInSpeed = new PlaybackParameters(playbackSpeed);
        player.setPlaybackParameters(playInSpeed);

        boolean subtitlesEnabled = AppPreferences.getInstance(requireContext()).isSubtitles();
        ExoPlayer configured = player;
        TrackSelectionParameters params = configured.getTrackSelectionParameters();
        TrackSelectionParameters.Builder paramsBuilder = params.buildUpon();
        // Prefers French text tracks, and disables text tracks entirely when the subtitle
        // preference is off.
        paramsBuilder.setPreferredTextLanguage("fr");
        paramsBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !subtitlesEnabled);
        configured.setTrackSelectionParameters(paramsBuilder.build());
        playerView.setPlayer(player);
        // The session started here is what onStop checks through isActive before keeping playback
        // in the background.
        if (AppPreferences.getInstance(requireContext()).isBackgroundAudio()) {
            PlaybackSessionHolder.start(requireContext(), player);
        }

        buffering.setVisibility(View.VISIBLE);

        // Kept in a field so that releasePlayer can detach it from this player.
        PlayerEventListener listener = new PlayerEventListener(this);
        playerListener = listener;
        player.addListener(listener);

        cast.connect();

        // If the cast session already plays this video and URL, the local load is skipped and only
        // the spinner is hidden.
        if (cast.matchesCurrentItem(videoId, currentUrl)) {
            buffering.setVisibility(View.GONE);
            return;
        }

        startPlayback(startPos);
    }

    /**
     * Takes the URI from the download store's getPlaybackUri; a null result leaves the item
     * without a URI. The title is the current title, the artist is the app name, and the media id
     * is empty.
     */
    public final MediaItem buildOfflineMediaSource() {
        OfflineDownloadStore offline = OfflineDownloadStore.getInstance(requireContext());
        String localPath = offline.getPlaybackUri(videoId, currentUrl);

        Uri uri;
        if (localPath == null) {
            uri = null;
        } else {
            uri = Uri.parse(localPath);
        }
        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
        metadataBuilder.setTitle(currentTitle);
        metadataBuilder.setArtist(getString(R.string.app_name));
        MediaMetadata metadata = metadataBuilder.build();
        return new MediaItem.Builder().setMediaId("").setUri(uri).setMediaMetadata(metadata).build();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Stops the up-next countdown so it can't advance the queue while the screen is not
        // visible.
        if (upNext != null) upNext.cancelTick();
        // Lecture en arrière-plan : garder le player mais couper le rendu vidéo
        if (player != null && !cast.isCasting() && PlaybackSessionHolder.isActive()
                && !pip.wasRecentlyEnded()) {
            int state = player.getPlaybackState();
            // 4 and 1 are Player.STATE_ENDED and STATE_IDLE, so only playback that is loading or
            // playing, and meant to keep playing, continues without video.
            if (player.getPlayWhenReady() && state != 4 && state != 1) {
                inBackground = true;
                playerView.setPlayer(null);           // remove surface
                ExoPlayer exoPlayer = player;
                TrackSelectionParameters params = exoPlayer.getTrackSelectionParameters();
                TrackSelectionParameters.Builder paramsBuilder = params.buildUpon();
                paramsBuilder.setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, true);     // disable video renderer
                exoPlayer.setTrackSelectionParameters(paramsBuilder.build());

                return;
            }
        }

        // Every other case frees the player; onResume rebuilds it from lastPositionMs.
        releasePlayer();
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    /** Quitte le mode fullscreen et ferme le fragment. */
    public final void exitFullscreen() {
        // Auto-entry into PiP is disabled so that closing the screen doesn't open a PiP window.
        pip.disableAutoEnter();
        // Revenir à l'orientation déclarée pour l'activité
        FragmentActivity activity = requireActivity();
        int pref = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        try {
            pref = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {}
        activity.setRequestedOrientation(pref);
        // Popping the back stack later runs onDestroyView, which re-shows the system bars.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        playerView = view.findViewById(R.id.playerViewFullscreen);
        playerView.setShowSubtitleButton(true);
        buffering = view.findViewById(R.id.progressBuffering);
        toolbar = view.findViewById(R.id.toolbarPlayer);
        seekBackBubble = view.findViewById(R.id.seekBackBubble);
        seekForwardBubble = view.findViewById(R.id.seekForwardBubble);

        // The autoplay supplier is read on each use, so a changed preference applies without
        // rebuilding the card.
        upNext = new UpNextCard(this, handler,
                view.findViewById(R.id.upNextCard),
                view.findViewById(R.id.upNextThumb),
                view.findViewById(R.id.upNextTitle),
                view.findViewById(R.id.upNextCountdown),
                view.findViewById(R.id.upNextProgress),
                () -> AppPreferences.getInstance(requireContext()).isAutoplay(),
                this::playNextInQueue,
                () -> hideController(this));
        cast = new CastController(requireContext(), castHost);

        AppContainer container = ((MyApplication) requireContext().getApplicationContext()).getContainer();
        progressRepo = container.getPlaybackProgressRepository();
        recordProgress = container.getRecordPlaybackProgress();
        // The preference speed is only a default; saved state below may replace it.
        playbackSpeed = AppPreferences.getInstance(requireContext()).getSpeed();

        // ── Lire les arguments ────────────────────────────────────────────────
        Bundle args = getArguments();
        if (args != null) {
            currentUrl = args.getString(ARG_URL);
            currentTitle = args.getString(ARG_TITLE);
            videoId = args.getLong(ARG_VIDEO_ID, 0L);

            // The "arg_queue_*" keys must match what PlaybackQueue.saveState writes in
            // newInstance.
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
            // When advance accepts the restored index, the URL, title and id of queue item
            // restoredIdx − 1 replace the values taken from the arguments.
            if (queue.advance(restoredIdx)) {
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
        // Any exception from the cast button setup removes the menu item, so the toolbar works
        // without casting.
        try {
            CastButtonFactory.setUpMediaRouteButton(requireContext(), toolbar.getMenu(), R.id.media_route_menu_item);
        } catch (Exception e) {
            toolbar.getMenu().removeItem(R.id.media_route_menu_item);
        }
        toolbar.setOnMenuItemClickListener(item -> onMenuItemClick(this, item));

        // ── Back press ────────────────────────────────────────────────────────
        backCallback = new BackPressCallback(this);
        // Bound to the view lifecycle owner, so the callback is removed together with the view.
        requireActivity().getOnBackPressedDispatcher()
                .addCallback(getViewLifecycleOwner(), backCallback);

        // ── Gestes du player ──────────────────────────────────────────────────
        GestureDetector gestureDetector = new GestureDetector(requireContext(),
                new PlayerGestureListener(this));

        // The touch result is the gesture detector's result, so events it doesn't consume fall
        // through to the player view.
        playerView.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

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
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, decorView);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        // Bars stay hidden, and a swipe only shows them briefly.
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public final boolean isInPipMode() {
        // Returns the result of asking the PiP controller to enter PiP.
        return pip.enterPip();
    }

    public final void startPlayback(long startPosMs) {
        // Does nothing without a local player, even when casting.
        if (player == null) return;

        // While casting, only a seek is sent to the remote player once the position is resolved.
        if (cast.isCasting()) {
            resolveStartPosition(startPosMs, cast::seekCastTo);
            return;
        }
        ExoPlayer target = player;
        MediaItem mediaItem = buildOfflineMediaSource();
        Player basePlayer = target;
        basePlayer.setMediaItems(ImmutableList.of(mediaItem));
        player.prepare();
        ExoPlayer p = player;
        // The player is captured now, so seekAndPlay ignores a result that arrives after this
        // player has been released or replaced.
        resolveStartPosition(startPosMs, pos -> seekAndPlay(this, p, pos));
    }

    // ── File d'attente ────────────────────────────────────────────────────────

    public final void playNextInQueue() {
        // The card is hidden even when there is nothing to play next.
        if (upNext != null) upNext.hide();
        if (!queue.hasNext() || player == null) return;
        QueueItem next = queue.next();
        currentUrl = next.url;
        currentTitle = next.title;
        videoId = next.videoId;
        // Resetting to the sentinel makes the new item resume from its own saved progress.
        lastPositionMs = RESUME_FROM_SAVED;
        toolbar.setTitle(currentTitle);
        // The previous item's lookup is disposed so its result can't reposition the new item.
        if (resumeLookup != null) resumeLookup.dispose();
        startPlayback(RESUME_FROM_SAVED);
    }

    public final void releasePlayer() {
        // The background flag, idle callback, session and lookup are cleared even when no player
        // exists, so calling this again only repeats that cleanup.
        handler.removeCallbacks(releaseIdleBackground);
        inBackground = false;
        PlaybackSessionHolder.stop();
        if (resumeLookup != null) { resumeLookup.dispose(); resumeLookup = null; }
        if (player != null) {
            // Progress is saved while the player can still report its position and duration.
            saveProgress();
            // Recorded so that the next onResume restarts at this position.
            lastPositionMs = cast.getCurrentPlayer().getCurrentPosition();
            if (playerListener != null) {
                player.removeListener(playerListener);
                // The listener removed from this player is passed to the cast controller's
                // addPlayerListener.
                cast.addPlayerListener(playerListener);
                playerListener = null;
            }
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    /** Persiste la position courante du player dans la base de données. */
    public final void saveProgress() {
        // Uses the cast controller's current player, so remote progress is saved while casting;
        // nothing is saved before onViewCreated has set up the saver.
        Player p = cast.getCurrentPlayer();
        if (p != null && recordProgress != null) {
            recordProgress.saveProgress(videoId, p.getCurrentPosition(), p.getDuration());
        }
    }

    /** Résout la position de départ en tenant compte du sentinel RESUME_FROM_SAVED. */
    public final void resolveStartPosition(long startPosMs, LongConsumer callback) {
        // The repository is only asked for the sentinel with a positive videoId; its result is
        // posted to the UI thread, and an error falls back to 0.
        if (startPosMs == RESUME_FROM_SAVED && videoId > 0) {
            Single<Long> lookup = progressRepo.resumePosition(videoId);
            Disposable observer = lookup.subscribe(
                    pos -> postResumePosition(this, callback, (Long) pos),
                    err -> postResumeFallback(this, callback));
            resumeLookup = observer;
            return;
        }
        // Negative values are clamped: the sentinel with videoId 0 starts at 0.
        callback.accept(Math.max(0L, startPosMs));
    }


}
