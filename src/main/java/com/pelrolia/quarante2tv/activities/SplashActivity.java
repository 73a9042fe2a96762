/*
 * Plays a timed brand animation, optionally a short opening sound, then routes to the next screen.
 * onCreate starts the animations and schedules navigateRunnable; on timeout or tap,
 * playExitAnimation fades the content and its end action calls navigateNext, which picks intro,
 * consent, main, offline downloads or the no-internet screen from the network state, two
 * preference stores and the count of completed downloads. onStart can skip all of this by opening
 * NoInternetActivity when there is neither a usable network nor a completed download.
 * hasNavigated, skipRequested and navigationPending limit navigation to one run and defer it until
 * the activity is STARTED.
 */
package com.pelrolia.quarante2tv.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.Lifecycle;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;
import com.pelrolia.quarante2tv.push.NewEpisodeMessagingService;
import com.pelrolia.quarante2tv.ui.home.HomeDataLoader;

import navigation.NavigationTarget;
import navigation.NavTargetParser;
import settings.AppPreferences;

/**
 * Écran de démarrage : animation de marque puis redirection vers l'écran suivant
 * (introduction, consentement, bibliothèque, téléchargements ou absence de réseau).
 * Joue un bref son d'ouverture et se redirige automatiquement, sinon au toucher.
 */
public class SplashActivity extends AppCompatActivity {

    public static final int INITIAL_CODE = 0;

    /**
     * Total splash time; the exit animation is scheduled at 3500 - 350 = 3150 ms, so navigation
     * lands near 3500 ms.
     */
    private static final long SPLASH_DURATION_MS = 3500L;
    /**
     * Passed as both channel volumes of the opening player, a tenth of its full level.
     */
    private static final float OPENING_VOLUME = 0.10F;
    private static final long EXIT_ANIM_MS = 350L;
    /**
     * One curve shared by the glow, the tagline rise and the letter spacing animation.
     */
    private static final PathInterpolator EMPHASIZED = new PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f);

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a field so the same instance can be removed from the handler by skipSplash, onStart
     * and onDestroy.
     */
    private final Runnable navigateRunnable = this::playExitAnimation;

    private MediaPlayer openingPlayer;
    /**
     * Set by navigateNext just before it starts the next screen; once true, later navigateNext
     * calls and taps do nothing.
     */
    private boolean hasNavigated = false;
    /**
     * Set on the first accepted tap so further taps do not restart the exit animation.
     */
    private boolean skipRequested = false;
    // Navigation demandée hors de l'état STARTED, rejouée dans onStart.
    private boolean navigationPending = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Notification tapée alors que l'app est fermée : le payload arrive via l'intent de lancement.
        if (savedInstanceState == null) {
            // Only tracked when savedInstanceState is null, so a recreation such as a rotation
            // does not track the same launch intent again.
            NewEpisodeMessagingService.trackPushOpened(this, getIntent());
        }
        // Icônes claires sur les barres système.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        Window window = getWindow();
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(false);
        // Encoche : autoriser le contenu à remonter dans la zone d'encoche (Android 9+).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams cutoutLayoutParams = getWindow().getAttributes();
            // API 30 and up use ALWAYS; API 28 and 29 use SHORT_EDGES; below API 28 the window
            // attributes stay unchanged.
            cutoutLayoutParams.layoutInDisplayCutoutMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(cutoutLayoutParams);
        }
        setContentView(R.layout.activity_splash);

        HomeDataLoader.load(this);

        // Accroche : couleur et graisse appliquées à la dernière occurrence du texte mis en valeur.
        TextView splashTagline = findViewById(R.id.splashTagline);
        String taglineText = getString(R.string.splash_tagline);
        String taglineHighlight = getString(R.string.splash_tagline_highlight);
        SpannableString taglineSpannable = new SpannableString(taglineText);
        // If the highlight occurs more than once, only its last occurrence is styled; if it is
        // absent, lastIndexOf gives -1 and the tagline stays plain.
        int taglineHighlightStart = taglineText.lastIndexOf(taglineHighlight);
        if (taglineHighlightStart >= 0) {
            // The end is exclusive: a highlight starting at index 10 with length 5 covers indexes
            // 10 to 14.
            int taglineHighlightEnd = taglineHighlightStart + taglineHighlight.length();
            taglineSpannable.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(this, R.color.md_theme_dark_primary)),
                    taglineHighlightStart,
                    taglineHighlightEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Typeface taglineSemiBold = ResourcesCompat.getFont(this, R.font.outfit_semi_bold);
            // The font lookup can yield null; the color span is then applied alone.
            if (taglineSemiBold != null) {
                taglineSpannable.setSpan(
                        new TypefaceSpan(taglineSemiBold),
                        taglineHighlightStart,
                        taglineHighlightEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        splashTagline.setText(taglineSpannable);

        ImageView splashLogo = (ImageView) findViewById(R.id.logo);
        TextView splashTaglineView = findViewById(R.id.splashTagline);
        View splashGlow = findViewById(R.id.splashGlow);
        View splashLine = findViewById(R.id.splashLine);

        float density = getResources().getDisplayMetrics().density;

        // Logo : apparition avec léger rebond (overshoot).
        splashLogo.setScaleX(0.72f);
        // Starting below full size, the overshoot of 1.4 carries the logo slightly past 1 before
        // it settles at 1 over 900 ms.
        splashLogo.setScaleY(0.72f);
        splashLogo.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(900)
                .setInterpolator(new OvershootInterpolator(1.4f))
                .start();

        // Lueur : expansion douce derrière le logo.
        splashGlow.setScaleX(0.6f);
        // The glow grows from 0.6 to 1 over 1200 ms, then its end action runs a slower 1600 ms
        // swell to 1.05.
        splashGlow.setScaleY(0.6f);
        splashGlow.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(1200)
                .setInterpolator(EMPHASIZED)
                .withEndAction(() -> splashGlow.animate()
                        .scaleX(1.05f)
                        .scaleY(1.05f)
                        .setDuration(1600)
                        .setInterpolator(EMPHASIZED)
                        .start())
                .start();

        // Accroche : montée + fondu, puis resserrement de l'interlettrage.
        splashTaglineView.setTranslationY(18f * density);
        // Starts 600 ms in and rises from 18 dp to 0, e.g. 54 px at density 3.0.
        splashTaglineView.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(600)
                .setDuration(1200)
                .setInterpolator(EMPHASIZED)
                .start();
        // Letter spacing in ems falls from 0.55 to 0.12 with the same 600 ms delay and curve as
        // the rise, so both run together.
        ValueAnimator taglineTone = ValueAnimator.ofFloat(0.55f, 0.12f);
        taglineTone.setStartDelay(600);
        taglineTone.setDuration(1400);
        taglineTone.setInterpolator(EMPHASIZED);
        taglineTone.addUpdateListener(animation -> splashTaglineView.setLetterSpacing((float) animation.getAnimatedValue()));
        taglineTone.start();

        // Filet décoratif sous l'accroche.
        splashLine.animate()
                .scaleX(1f)
                .setStartDelay(1400)
                .setDuration(800)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        // Son d'ouverture : uniquement à la première création, pas lors d'une recréation.
        if (savedInstanceState == null && AppPreferences.getInstance(this).isOpeningSound()) {
            // A failure in the audio service or the player is caught and logged, and the timed
            // navigation below is still scheduled.
            try {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                // N'émet pas le son d'ouverture si le volume média est coupé.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
                    // Skipped when the music stream volume is 0. create returns null when the
                    // player cannot be built, so nothing is kept or played.
                    MediaPlayer resolvedOpeningPlayer = MediaPlayer.create(
                            this,
                            R.raw.opening,
                            new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build(),
                            audioManager.generateAudioSessionId());
                    if (resolvedOpeningPlayer != null) {
                        resolvedOpeningPlayer.setVolume(OPENING_VOLUME, OPENING_VOLUME);
                        openingPlayer = resolvedOpeningPlayer;
                        // The player releases itself on completion and clears the field only if it
                        // is still the current player. A non-null field also makes skipSplash
                        // ignore taps while the sound plays.
                        resolvedOpeningPlayer.setOnCompletionListener(mp -> {
                            mp.release();
                            if (openingPlayer == mp) {
                                openingPlayer = null;
                            }
                        });
                        resolvedOpeningPlayer.start();
                    }
                }
            } catch (Exception e) {
                // Un échec audio ne doit jamais bloquer l'écran de démarrage.
                Log.w("SplashActivity", "Son d'ouverture impossible", e);
            }
        }

        // L'animation de sortie termine la durée totale du splash.
        handler.postDelayed(navigateRunnable, SPLASH_DURATION_MS - EXIT_ANIM_MS);

        // Toucher pour passer immédiatement.
        findViewById(R.id.splashRoot).setOnClickListener(v -> skipSplash());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops a scheduled exit so it cannot run after destruction; end actions of animations
        // already started are cancelled just below.
        handler.removeCallbacks(navigateRunnable);
        View splashContent = findViewById(R.id.splashContent);
        View splashGlow = findViewById(R.id.splashGlow);
        if (splashContent != null) {
            splashContent.animate().cancel();
        }
        if (splashGlow != null) {
            splashGlow.animate().cancel();
        }
        if (openingPlayer != null) {
            // Frees a player still playing when the activity goes; a player that completed has
            // already released itself and cleared the field.
            openingPlayer.release();
            openingPlayer = null;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so navigateNext reads the navigation target from the newest
        // intent rather than the launch one.
        setIntent(intent);
        // Notification tapée alors que l'activité existe déjà : le payload arrive ici.
        NewEpisodeMessagingService.trackPushOpened(this, intent);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Porte de connectivité : ni réseau utilisable ni aucun média hors ligne → écran dédié.
        if (!hasUsableNetwork()
                && OfflineDownloadStore.getInstance(this).countCompleted() <= 0) {
            // Runs on every start, also when returning from the background; the pending timer is
            // removed first so no exit animation fires after finish.
            handler.removeCallbacks(navigateRunnable);
            startActivity(new Intent(this, NoInternetActivity.class));
            finish();
            return;
        }
        // Navigation reportée faute d'état STARTED.
        if (navigationPending) {
            // Replays a navigation that navigateNext deferred while the activity was below
            // STARTED, after the connectivity gate above passed.
            navigationPending = false;
            navigateNext();
        }
    }

    /** Passe immédiatement à l'écran suivant, sauf pendant le son d'ouverture. */
    private void skipSplash() {
        // Taps are ignored while the opening sound plays, after navigation, or after a skip
        // already started the exit animation.
        if (openingPlayer != null || hasNavigated || skipRequested) {
            return;
        }
        skipRequested = true;
        handler.removeCallbacks(navigateRunnable);
        playExitAnimation();
    }

    /** Choisit l'écran suivant selon le réseau, les téléchargements, l'introduction et le consentement. */
    public final void navigateNext() {
        // Also guards against the exit animation's end action and a replay from onStart both
        // reaching this method.
        if (hasNavigated || isFinishing() || isDestroyed()) {
            return;
        }
        // Hors de l'état STARTED, la navigation est reportée à onStart.
        if (getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) < 0) {
            // A state below STARTED, e.g. CREATED after onStop, defers the call to onStart instead
            // of starting an activity from the background.
            navigationPending = true;
            return;
        }
        boolean hasInternet = hasUsableNetwork();
        boolean hasCompletedDownloads =
                OfflineDownloadStore.getInstance(this).countCompleted() > 0;
        // A missing key reads as true, so a first run goes to the intro.
        boolean isFirstLogin = getApplicationContext()
                .getSharedPreferences("42TVPrefs", MODE_PRIVATE)
                .getBoolean("isFirstLogin", true);
        SharedPreferences consentPrefs =
                getApplicationContext().getSharedPreferences("q42tv_consent", MODE_PRIVATE);
        // A missing decided_version reads as 0, below the required 1, so consent is asked until a
        // version of at least 1 is stored.
        boolean consentVersionUpToDate =
                consentPrefs.getInt("decided_version", 0) >= 1;

        StartupScreen nextScreen;
        // Checks run in order. Example: network present, isFirstLogin false, decided_version 0
        // gives CONSENT; no network with two completed downloads gives OFFLINE_DOWNLOADS.
        if (!hasInternet) {
            nextScreen = hasCompletedDownloads
                    ? StartupScreen.OFFLINE_DOWNLOADS
                    : StartupScreen.NO_INTERNET;
        } else if (isFirstLogin) {
            nextScreen = StartupScreen.INTRO;
        } else if (!consentVersionUpToDate) {
            nextScreen = StartupScreen.CONSENT;
        } else {
            nextScreen = StartupScreen.MAIN;
        }

        // This branch finishes without setting hasNavigated and without passing on the navigation
        // target.
        if (nextScreen == StartupScreen.NO_INTERNET) {
            Intent noInternetIntent = new Intent(this, NoInternetActivity.class);
            startActivity(noInternetIntent);
            finish();
            return;
        }

        // Set before starting the next activity so any later call returns at the guard.
        hasNavigated = true;
        Intent nextIntent;
        if (nextScreen == StartupScreen.OFFLINE_DOWNLOADS) {
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task instead of
            // stacking a new one; the downloads extra is only added on this offline branch.
            nextIntent = new Intent(this, MainActivity.class)
                    .putExtra("extra_from_splash", true)
                    .putExtra("extra_open_downloads", true)
                    .addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (nextScreen == StartupScreen.CONSENT) {
            nextIntent = new Intent(this, ConsentActivity.class);
        } else if (nextScreen == StartupScreen.INTRO) {
            nextIntent = new Intent(this, IntroActivity.class);
        } else {
            nextIntent = new Intent(this, MainActivity.class)
                    .putExtra("extra_from_splash", true)
                    .addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Transmet la cible de navigation éventuelle portée par l'intent du splash.
        NavigationTarget navigationTarget = NavTargetParser.fromIntent(getIntent());
        // Only a target parsed from the current intent is forwarded, its kind as the enum constant
        // name and its id as given.
        if (navigationTarget != null) {
            nextIntent.putExtra("extra_nav_target_kind", navigationTarget.kind.name());
            nextIntent.putExtra("extra_nav_target_id", navigationTarget.id);
        }
        startActivity(nextIntent);
        // Uses the app's own enter and exit fades instead of the default transition.
        overridePendingTransition(R.anim.app_enter_fade, R.anim.splash_exit_fade);
        finish();
    }

    /** Animation de sortie (lueur et contenu) puis navigation. */
    public final void playExitAnimation() {
        // Both views are looked up again here because the exit can start from the timer or from a
        // tap.
        View splashContent = findViewById(R.id.splashContent);
        View splashGlow = findViewById(R.id.splashGlow);
        if (splashContent == null || isFinishing() || isDestroyed()) {
            // Contenu absent ou activité en fin de vie : navigation directe.
            navigateNext();
            return;
        }
        // Cancels the glow's running scale so the exit animation takes over from its current
        // values.
        splashGlow.animate().cancel();
        splashGlow
                .animate()
                .alpha(0f)
                .scaleX(1.15f)
                .scaleY(1.15f)
                .setDuration(EXIT_ANIM_MS)
                .start();
        // Only the content's end action navigates; the glow fade runs for the same 350 ms
        // alongside it.
        splashContent
                .animate()
                .alpha(0f)
                .scaleX(1.06f)
                .scaleY(1.06f)
                .setDuration(EXIT_ANIM_MS)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(this::navigateNext)
                .start();
    }

    /** Réseau utilisable : capacité INTERNET sur un transport Wi-Fi, cellulaire ou Ethernet. */
    public final boolean hasUsableNetwork() {
        // Unlike hasValidatedInternet in NoInternetActivity, validation is not required, but the
        // network must declare INTERNET over Wi-Fi, cellular or Ethernet; e.g. a network with
        // INTERNET over any other transport returns false.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        if (networkCapabilities == null) {
            return false;
        }
        boolean hasInternetCapability =
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

        boolean hasSupportedTransport =
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);

        return hasInternetCapability && hasSupportedTransport;
    }
}
