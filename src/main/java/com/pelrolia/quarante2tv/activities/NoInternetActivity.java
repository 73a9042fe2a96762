/*
 * Shows the offline screen and waits for a validated connection, then hands control back to
 * SplashActivity in a new task. Two paths reach applyConnectivityResult: a periodic check every
 * five seconds that only acts when no manual check is running, and the retry button, which shows
 * progress and gives its result after a fixed delay. isCheckingConnectivity is the flag both paths
 * share so they do not overlap, and every callback goes through one main-thread handler that
 * onDestroy empties.
 */
package com.pelrolia.quarante2tv.activities;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.pelrolia.quarante2tv.R;

/**
 * Écran affiché quand il n'y a aucune connexion Internet.
 * Propose un bouton "Réessayer" pour relancer la vérification.
 */
public class NoInternetActivity extends AppCompatActivity {

    public static final int INITIAL_CODE = 0;
    private View noInternetImage;
    private Button btnRetry;

    private TextView tvNoInternet;
    private ProgressBar progressBar;
    private View noInternetIcon;
    private View mainContainer;

    /**
     * True from a retry tap until applyConnectivityResult ends; it makes repeat taps return early
     * and keeps the periodic check from acting during a manual check.
     */
    private boolean isCheckingConnectivity = false;

    /**
     * Bound to the main looper, so the periodic check, the delayed retry result and the view
     * updates they make all run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private static final long CHECK_INTERVAL_MS = 5000;

    // Vérification périodique tant qu'aucune vérification manuelle n'est en cours.
    private final Runnable periodicCheck = new Runnable() {
        // A success goes to applyConnectivityResult and is not rescheduled, since that path leaves
        // the screen. Any failure, or a manual check in progress, posts the same Runnable again,
        // so the loop runs until success or onDestroy.
        @Override
        public void run() {
            if (!isCheckingConnectivity && hasValidatedInternet()) {
                applyConnectivityResult();
            } else {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws behind the system bars; the next calls switch the bar icons to their light style
        // to match.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Icônes claires sur les barres système.
        Window window = getWindow();
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(false);

        setContentView(R.layout.activity_no_internet);

        mainContainer = findViewById(R.id.mainContainer);
        noInternetImage = findViewById(R.id.noInternetImage);
        tvNoInternet = findViewById(R.id.tvNoInternet);
        progressBar = findViewById(R.id.progressBar);
        btnRetry = findViewById(R.id.btnRetry);
        noInternetIcon = findViewById(R.id.noInternetIcon);

        if (noInternetImage != null) {
            Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse_animation);
            noInternetImage.startAnimation(pulse);
        }

        if (tvNoInternet != null) {
            tvNoInternet.setText(R.string.no_connection_title);
        }

        // 20 dp turned into pixels, e.g. 40 px at density 2.0; each intro view rises from this
        // offset to 0.
        final float startOffset = 20f * getResources().getDisplayMetrics().density;
        final View[] introViews = new View[]{
                findViewById(R.id.noInternetIcon),
                tvNoInternet,
                findViewById(R.id.tvNoInternetMessage),
                btnRetry
        };
        // Start delays go up by the stagger for each view shown: 100, 190, 280 and 370 ms for the
        // four views when all exist.
        long delay = 100;
        final long duration = 550;
        final long stagger = 90;

        for (View v : introViews) {
            // The continue comes before the delay step, so a missing view takes no slot and the
            // next view keeps the same delay.
            if (v == null) continue;
            v.setAlpha(0f);
            v.setTranslationY(startOffset);
            v.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setStartDelay(delay)
                    .setDuration(duration)
                    .setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f))
                    .start();
            delay += stagger;
        }

        // État initial : pas de chargement
        if (progressBar != null) {
            // Progress stays hidden and the button stays enabled until a retry tap starts a check.
            progressBar.setVisibility(View.GONE);
        }
        if (btnRetry != null) {
            btnRetry.setEnabled(true);
        }

        if (btnRetry != null) {
            btnRetry.setOnClickListener(v -> startConnectivityCheck());
        }

        // Runs the first periodic check at once, on the next handler turn, rather than after a
        // full interval.
        handler.post(periodicCheck);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null token removes every pending callback, both the recurring periodic check and a
        // retry result still waiting, so neither runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (noInternetImage != null) {
            noInternetImage.clearAnimation();
        }
    }

    private void startConnectivityCheck() {
        // A second tap while a check runs does nothing, so only one delayed result is queued.
        if (isCheckingConnectivity) {
            return;
        }
        isCheckingConnectivity = true;

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (noInternetIcon != null) {
            noInternetIcon.animate().alpha(0.25f).setDuration(200).start();
        }
        if (btnRetry != null) {
            btnRetry.setEnabled(false);
            btnRetry.animate().alpha(0.6f).setDuration(200).start();
        }

        // The result comes 1500 ms after the tap, whatever the network state, so the progress bar
        // is visible that long; the flag stays set until then.
        handler.postDelayed(this::applyConnectivityResult, 1500);
    }

    private void applyConnectivityResult() {
        // Success fades the container out before leaving, and with no container it goes on at
        // once; failure undoes the dimming from startConnectivityCheck and shakes the title.
        if (hasValidatedInternet()) {
            if (mainContainer != null) {
                Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Navigation waits for the end of the fade so the screen does not vanish
                        // in the middle of it.
                        goToSplash();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                mainContainer.startAnimation(fadeOut);
            } else {
                goToSplash();
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (noInternetIcon != null) {
                noInternetIcon.animate().alpha(1f).setDuration(200).start();
            }
            if (btnRetry != null) {
                btnRetry.setEnabled(true);
                btnRetry.animate().alpha(1f).setDuration(200).start();
            }

            if (tvNoInternet != null) {
                tvNoInternet.setText(R.string.no_connection_title);
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
                tvNoInternet.startAnimation(shake);
            }
        }

        // Cleared on both outcomes, which lets the next tap and the periodic loop, still
        // rescheduling itself during the check, act again.
        isCheckingConnectivity = false;
    }

    /** Evite les faux positifs liés au portail captif ou aux réseaux locaux (LAN). */
    public final boolean hasValidatedInternet() {
        // No connectivity service or no capabilities for the active network, e.g. no active
        // network at all, counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return false;
        }
        // Both capabilities are required: a network that declares INTERNET but is not VALIDATED
        // returns false.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    public final void goToSplash() {
        Intent intent = new Intent(this, com.pelrolia.quarante2tv.activities.SplashActivity.class);
        // NEW_TASK with CLEAR_TASK clears the current task, so the splash screen starts as its
        // only activity and Back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        // The transition is set after finish so it applies to this exit together with the splash
        // screen's entry.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
