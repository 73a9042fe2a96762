package com.pelrolia.quarante2tv.ui.common;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.pelrolia.quarante2tv.ui.home.VideoIdPredicate;

import java.util.HashMap;
import java.util.Map;

/**
 * Dégradé vertical (couleur en haut -> noir en bas) appliqué à un fond. La couleur s'obtient
 * par extraction de la miniature (dominante), mise en cache par vidéo.
 */
public final class GradientBackground {

    private static final long ANIM_MS = 450;

    private final androidx.fragment.app.j0_2 owner;
    /**
     * Starts fully transparent until a colour is set.
     */
    private final GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
    private final GradientDrawable fadeDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
    private final Map<Long, Integer> cache = new HashMap<>();
    private ValueAnimator animator;
    private int color = ColorExtractor.NEUTRAL;
    /**
     * Current image request, kept so it can be cleared before a new one or on cancel.
     */
    private c8.b_2 target;

    public GradientBackground(androidx.fragment.app.j0_2 owner) {
        this.owner = owner;
    }

    public static Map getCache(GradientBackground gradient) {
        return gradient.cache;
    }

    /**
     * Applique le dégradé en fond de la vue, puis ré-applique la couleur courante.
     */
    public void applyBackground(View target) {
        target.setBackground(backgroundDrawable);
        setColor(color);
    }

    /**
     * Applique le fondu (transparent en haut) en fond de la vue, puis ré-applique la couleur
     * courante.
     */
    public void applyFadeBackground(View target) {
        target.setBackground(fadeDrawable);
        setColor(color);
    }

    public void cancel() {
        // Stops both the animation and any image load in progress.
        if (animator != null) animator.cancel();
        if (target != null) {
            androidx.fragment.app.j0_2 o = this.owner;
            com.bumptech.glide.b_2.b(o.o()).d(o).n(target);
        }
    }

    /**
     * Charge la couleur de la miniature (cache d'abord) et anime le dégradé vers elle.
     * {@code stillCurrent} (facultatif) évite d'appliquer la couleur si la vidéo affichée a
     * changé entre-temps.
     */
    public void loadArtwork(long videoId, String imageUrl, VideoIdPredicate stillCurrent) {
        // Does nothing when the owner has no host.
        if (this.owner.A() == null) return;
        Integer cached = cache.get(videoId);
        // A cached colour is animated to directly, without loading the image.
        if (cached != null) {
            animateColorTo(cached);
            return;
        }
        if (imageUrl == null || imageUrl.isEmpty()) return;
        // Clears the previous request so a late result for an older video is not delivered here.
        if (target != null) {
            androidx.fragment.app.j0_2 o = this.owner;
            com.bumptech.glide.b_2.b(o.o()).d(o).n(target);
        }
        target = new ArtworkColorTarget(this, videoId, stillCurrent);
        androidx.fragment.app.j0_2 o2 = this.owner;
        b8.a_2 request = com.bumptech.glide.b_2.b(o2.o()).d(o2).d().G(imageUrl);
        com.bumptech.glide.k builder = (com.bumptech.glide.k) request.q(s7.p_2.i, Boolean.FALSE);
        builder.E(target, null, builder, f8.g_2.a);
    }

    /** Anime vers une couleur déjà connue. */
    public void animateColorTo(int targetColor) {
        // Skips when the colour is already current.
        if (owner.A() == null || targetColor == color) return;
        // A new animation starts from the current, possibly mid-way, colour.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofArgb(color, targetColor);
        animator.setDuration(ANIM_MS);
        animator.addUpdateListener(anim -> setColor((Integer) anim.getAnimatedValue()));
        animator.start();
    }

    /**
     * Updates both drawables, so either background follows the same colour.
     */
    public void setColor(int dom) {
        color = dom;
        int dark = j0.b_2.c(dom, 0.55f, 0xFF000000);
        backgroundDrawable.setColors(new int[]{dom, dark, 0xFF000000});
        // Fondu : transparent en haut, couleur assombrie en bas.
        fadeDrawable.setColors(new int[]{0, j0.b_2.c(dom, 0.85f, dark)});
    }
}
