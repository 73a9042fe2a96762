package com.pelrolia.quarante2tv.ui.player;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.pelrolia.quarante2tv.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.function.BooleanSupplier;

/**
 * Détient la carte "Suivant" et son compte à rebours avant la lecture automatique de l'épisode suivant.
 */
public final class UpNextCard {

    // Compte à rebours (en secondes) avant le saut automatique à l'épisode suivant lorsque la lecture automatique est activée.
    static final int COUNTDOWN_S = 8;

    private final Fragment owner;
    private final Handler handler;
    private final View card;
    private final ImageView thumb;
    private final TextView title;
    private final TextView countdown;
    private final LinearProgressIndicator progress;
    private final BooleanSupplier autoplay;
    private final Runnable onPlayNext;
    private final Runnable hideControls;

    /**
     * A single tick instance lets removeCallbacks in cancelTick match every post.
     */
    private final Runnable tick = new CountdownTick(this);

    private int remaining; // secondes avant la lecture automatique de l'épisode suivant

    public UpNextCard(PlayerFragment owner, Handler handler, View card, ImageView thumb, TextView title, TextView countdown, LinearProgressIndicator progress, BooleanSupplier autoplay, Runnable onPlayNext, Runnable hideControls) {
        this.owner = owner;
        this.handler = handler;
        this.card = card;
        this.thumb = thumb;
        this.title = title;
        this.countdown = countdown;
        this.progress = progress;
        this.autoplay = autoplay;
        this.onPlayNext = onPlayNext;
        this.hideControls = hideControls;
    }

    public static int getRemaining(UpNextCard card) {
        return card.remaining;
    }

    public static void decrementRemaining(UpNextCard card) {
        card.remaining--;
    }

    public static Runnable getOnPlayNext(UpNextCard card) {
        return card.onPlayNext;
    }

    public static Handler getHandler(UpNextCard card) {
        return card.handler;
    }

    /** Masque la carte et arrête le compte à rebours. */
    public void hide() {
        cancelTick();
        card.setVisibility(View.GONE);
    }

    /** Si la carte "à suivre" est actuellement affichée. */
    public boolean isVisible() {
        return card.getVisibility() == View.VISIBLE;
    }

    /** Affiche l'épisode "à suivre" (miniature + titre) et lance le compte à rebours, ou "Suivant manuel" si désactivé. */
    public void show(String title, String poster) {
        this.title.setText(title);
        Fragment owner = this.owner;
        Glide.with(owner).load(poster).placeholder(R.color.edit_text_bg_color).centerCrop().into(thumb);
        hideControls.run();
        // The card enters from 40 px below and fades in over 220 ms.
        card.setAlpha(0f);
        card.setTranslationY(40f);
        card.setVisibility(View.VISIBLE);
        card.animate().alpha(1f).translationY(0f).setDuration(220).start();
        // Progress is reset before the autoplay check, so manual mode shows an empty bar.
        progress.setProgressCompat(0, false);
        if (!autoplay.getAsBoolean()) {
            countdown.setText(R.string.player_up_next_manual);
            return;
        }
        // The countdown runs only when autoplay is on.
        remaining = COUNTDOWN_S;
        updateCountdown();
        handler.postDelayed(tick, 1000L);
    }

    /** Actualise le texte du compte à rebours et la barre de progression. */
    public void updateCountdown() {
        countdown.setText(owner.getString(R.string.player_up_next_countdown, remaining));
        // Progress uses a 0..1000 scale. With 8 s total and 3 s left, (8 - 3) × 1000 / 8 = 625.
        progress.setProgressCompat(((COUNTDOWN_S - remaining) * 1000) / COUNTDOWN_S, true);
    }

    /** Arrête le compte à rebours. */
    public void cancelTick() {
        handler.removeCallbacks(tick);
    }
}
