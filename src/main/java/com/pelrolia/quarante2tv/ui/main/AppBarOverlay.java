/*
 * Switches the top bar between an opaque mode, where the content is constrained below the app bar,
 * and an overlay mode, where the content starts at the parent top and the toolbar background
 * becomes a black scrim. setMuted is the mode switch: it rewires the content constraints,
 * elevation and backgrounds, then calls setVolume(0f) or setLoading(true). setLoading fades and
 * scales the logo in or out. setVolume drives the scrim alpha only while overlay mode is on, and
 * getCurrentIndex reports the app bar height in pixels.
 */
package com.pelrolia.quarante2tv.ui.main;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.activities.PlaybackControl;

/**
 * Bascule la barre du haut entre un mode opaque (contenu place sous la barre) et un mode superpose
 * (contenu jusqu'en haut de l'ecran, barre en scrim dont l'opacite suit le defilement), et anime le logo.
 */
public final class AppBarOverlay implements PlaybackControl
{
    /**
     * Upper bound for the scrim alpha, out of 255; a factor of 0.5 gives round(0.5 * 240) = 120.
     */
    private static final int MAX_BACKGROUND_ALPHA = 240;

    private final View appBar;
    private final View toolbar;
    private final View content;
    private final View logo;

    /**
     * Starts false to match the opaque layout, so a first setMuted(false) returns early.
     */
    private boolean overlay = false;

    public AppBarOverlay(View appBar, View toolbar, View content, View logo)
    {
        this.appBar = appBar;
        this.toolbar = toolbar;
        this.content = content;
        this.logo = logo;
    }

    public static void hideLogo(AppBarOverlay overlay) {
        overlay.logo.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setMuted(final boolean z) {
        // Repeated calls with the current mode return here, so layout params, backgrounds and logo
        // animations are not redone.
        if (overlay == z) {
            return;
        }
        overlay = z;

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content.getLayoutParams();
        if (z) {
            // Contenu place sous TOUTE la barre (tabs inclus), jusqu'au haut de l'ecran.
            lp.topToBottom = -1;
            // 0 is ConstraintLayout's parent id and -1 unsets the other constraint; both are
            // needed or the two top constraints would conflict.
            lp.topToTop = 0;
        } else {
            lp.topToTop = -1;
            lp.topToBottom = R.id.appBarLayout;
        }
        content.setLayoutParams(lp);

        // 4dp of elevation in overlay mode, for example 8px at density 2.0, so the bar draws above
        // the content that now sits under it.
        float elev = z ? 4 * appBar.getResources().getDisplayMetrics().density : 0f;
        appBar.setTranslationZ(elev);
        if (z) {
            appBar.setBackgroundResource(R.drawable.bg_topbar_scrim);
            // Must follow overlay = z, because setVolume does nothing while overlay is false; it
            // starts the scrim fully transparent.
            setVolume(0f);
        } else {
            appBar.setBackgroundColor(Color.BLACK);
            toolbar.setBackgroundColor(Color.BLACK);
            setLoading(true);
        }
    }

    @Override
    public void setLoading(final boolean z) {
        if (logo == null) {
            return;
        }
        // Cancels any running fade so a pending hide's end action cannot make the logo invisible
        // after it is shown again.
        logo.animate().cancel();
        if (z) {
            logo.setVisibility(View.VISIBLE);
            logo.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(260)
                .setInterpolator(new OvershootInterpolator(1.6f))
                .start();
        } else {
            // Uses INVISIBLE rather than GONE through hideLogo, so the logo keeps its layout space
            // once the fade ends.
            logo.animate().alpha(0f).scaleX(0.7f).scaleY(0.7f)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(() -> hideLogo(this))
                .start();
        }
    }

    @Override
    public void setVolume(float factor) {
        if (!overlay) {
            return;
        }
        // Clamps the factor to 0..1, so -0.2 gives alpha 0 and 1.5 gives 240.
        if (factor < 0f) factor = 0f; else if (factor > 1f) factor = 1f;
        toolbar.setBackgroundColor(Color.argb(Math.round(factor * MAX_BACKGROUND_ALPHA), 0, 0, 0));
    }

    @Override
    public int getCurrentIndex() {
        // Returns the app bar height in pixels, which is 0 before the first layout pass.
        return appBar.getHeight();
    }
}
