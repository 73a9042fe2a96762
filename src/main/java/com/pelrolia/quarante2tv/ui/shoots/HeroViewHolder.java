/*
 * Holds the hero card for a live or upcoming shoot and drives its two timers. bind starts a
 * CountdownTicker posted on the item view, which calls updateCountdown and reposts itself every
 * second, and an infinite ValueAnimator whose PulseUpdateListener fades the live dots. Both loops
 * run until stopTicking removes the ticker and cancels the animator. The shoot field must be set
 * before bind, and updateCountdown reads the current time through the adapter's view model holder.
 */
package com.pelrolia.quarante2tv.ui.shoots;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Event;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;
import com.google.android.material.button.MaterialButton;

import java.util.Locale;

/** Live / upcoming hero card with a countdown ticker and a pulsing live dot. */
public final class HeroViewHolder extends RecyclerView.ViewHolder {
    final View card, countdown, dot, live, liveDot;
    final View actions;
    final ImageView cover;
    final TextView label, category, title, when, place;
    final TextView days, hours, minutes, seconds;
    final MaterialButton remind;
    ShootsAdapter adapter;
    Event shoot;
    /**
     * Null whenever no pulse is running; stopTicking resets it.
     */
    ValueAnimator pulse;

    /** Ticks the countdown every second; posted in {@link #bind}. */
    final Runnable tick = new CountdownTicker(this);

    public HeroViewHolder(@NonNull View itemView) {
        super(itemView);
        card = itemView.findViewById(R.id.shootHero);
        cover = itemView.findViewById(R.id.shootHeroCover);
        countdown = itemView.findViewById(R.id.shootCountdown);
        live = itemView.findViewById(R.id.shootLive);
        liveDot = itemView.findViewById(R.id.shootLiveDot);
        dot = itemView.findViewById(R.id.shootHeroDot);
        actions = itemView.findViewById(R.id.shootHeroActions);
        label = itemView.findViewById(R.id.shootHeroLabel);
        category = itemView.findViewById(R.id.shootHeroCategory);
        title = itemView.findViewById(R.id.shootHeroTitle);
        when = itemView.findViewById(R.id.shootHeroWhen);
        place = itemView.findViewById(R.id.shootHeroPlace);
        days = itemView.findViewById(R.id.cdDays);
        hours = itemView.findViewById(R.id.cdHours);
        minutes = itemView.findViewById(R.id.cdMinutes);
        seconds = itemView.findViewById(R.id.cdSeconds);
        remind = itemView.findViewById(R.id.btnHeroRemind);
        ViewUtils.applyPressEffect(remind);
        ViewUtils.applyPressEffect(itemView.findViewById(R.id.btnHeroCalendar));
        ViewUtils.applyPressEffect(itemView.findViewById(R.id.btnHeroRoute));
    }

    public final void bind(ShootsAdapter owner) {
        // Stopping first keeps a rebound holder from running two ticker chains or two animators at
        // once.
        stopTicking();
        adapter = owner;
        // With no shoot set, neither loop starts.
        if (shoot == null) return;

        // Posted rather than delayed, so the first countdown values appear on the next main-loop
        // pass instead of after a second.
        itemView.post(tick);

        // Looping alpha pulse on the live dots.
        ValueAnimator pulseAnimator = ValueAnimator.ofFloat(1f, 0.25f);
        // Fades from full to quarter alpha over 900 ms, then back, repeating until stopTicking
        // cancels it.
        pulseAnimator.setDuration(900);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.addUpdateListener(new PulseUpdateListener(this));
        pulse = pulseAnimator;
        pulseAnimator.start();
    }

    /** Stops the live pulse animator and countdown ticker, nulling the animator reference. */
    public final void stopTicking() {
        // Works because tick is a single final instance: the same object CountdownTicker reposts
        // is the one removed here.
        itemView.removeCallbacks(tick);
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
    }

    /** Recomputes the hero countdown/live state, updating visibility and label. */
    public final void updateCountdown() {
        ShootsAdapter countdownOwner = adapter;
        Event shoot = this.shoot;
        // Either field may be null between binds; the tick then does nothing, though
        // CountdownTicker still reposts.
        if (countdownOwner == null || shoot == null) return;
        long now = ((ShootsViewModel) ((ViewModelHolder) ShootsAdapter.getViewModelHolder(countdownOwner)).viewModel).currentTimeMs();
        boolean isLive = ShootDates.isLive(shoot, now);
        countdown.setVisibility(isLive ? View.GONE : View.VISIBLE);
        live.setVisibility(isLive ? View.VISIBLE : View.GONE);
        label.setText(isLive ? R.string.shoot_live_label : R.string.shoot_next_label);
        if (!isLive) {
            // Seconds left until the start, clamped at zero so a passed start shows all zeros.
            // Example: 93784 s gives 01 days, 02 hours, 03 minutes, 04 seconds.
            long total = Math.max(0, shoot.getStartsAtMillis() - now) / 1000;
            days.setText(String.format(Locale.FRENCH, "%02d", total / 86400));
            hours.setText(String.format(Locale.FRENCH, "%02d", (total % 86400) / 3600));
            minutes.setText(String.format(Locale.FRENCH, "%02d", (total % 3600) / 60));
            seconds.setText(String.format(Locale.FRENCH, "%02d", total % 60));
        }
    }
}
