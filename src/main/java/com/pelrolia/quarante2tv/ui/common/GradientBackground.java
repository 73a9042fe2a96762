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

    private final androidx.fragment.app.Fragment owner;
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
    private com.bumptech.glide.request.target.CustomTarget target;

    public GradientBackground(androidx.fragment.app.Fragment owner) {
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
            androidx.fragment.app.Fragment o = this.owner;
            com.bumptech.glide.Glide.with(o).clear(target);
        }
    }

    /**
     * Charge la couleur de la miniature (cache d'abord) et anime le dégradé vers elle.
     * {@code stillCurrent} (facultatif) évite d'appliquer la couleur si la vidéo affichée a
     * changé entre-temps.
     */
    public void loadArtwork(long videoId, String imageUrl, VideoIdPredicate stillCurrent) {
        // Does nothing when the owner has no host.
        if (this.owner.getView() == null) return;
        Integer cached = cache.get(videoId);
        // A cached colour is animated to directly, without loading the image.
        if (cached != null) {
            animateColorTo(cached);
            return;
        }
        if (imageUrl == null || imageUrl.isEmpty()) return;
        // Clears the previous request so a late result for an older video is not delivered here.
        if (target != null) {
            androidx.fragment.app.Fragment o = this.owner;
            com.bumptech.glide.Glide.with(o).clear(target);
        }
        target = new ArtworkColorTarget(this, videoId, stillCurrent);
        androidx.fragment.app.Fragment o2 = this.owner;
        com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> request = com.bumptech.glide.Glide.with(o2).asBitmap().load(imageUrl);
        com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> builder = request.set(com.bumptech.glide.load.resource.bitmap.Downsampler.ALLOW_HARDWARE_CONFIG, Boolean.FALSE);
        builder.into(target);
    }

    /** Anime vers une couleur déjà connue. */
    public void animateColorTo(int targetColor) {
        // Skips when the colour is already current.
        if (owner.getView() == null || targetColor == color) return;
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
        int dark = androidx.core.graphics.ColorUtils.blendARGB(dom, 0xFF000000, 0.55f);
        backgroundDrawable.setColors(new int[]{dom, dark, 0xFF000000});
        // Fondu : transparent en haut, couleur assombrie en bas.
        fadeDrawable.setColors(new int[]{0, androidx.core.graphics.ColorUtils.blendARGB(dom, dark, 0.85f)});
    }
}
