/*
 * Scroll listener for a profile hero: the photo and initials move at half the scroll, and the
 * identity block fades out as the hero leaves the screen.
 */
package scroll;

import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Parallaxe du hero d'une fiche : la photo (ou ses initiales) défile deux fois moins vite que le
 * contenu et le bloc d'identité s'efface à mesure que le hero sort de l'écran.
 */
public final class HeroScrollParallax implements NestedScrollView.OnScrollChangeListener {
    private final View photo;
    private final View initials;
    private final View hero;
    private final View identity;

    public HeroScrollParallax(View photo, View initials, View hero, View identity) {
        this.photo = photo;
        this.initials = initials;
        this.hero = hero;
        this.identity = identity;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int height = hero.getHeight();
        // Before layout the height is 0; returning early also avoids a division by zero below.
        if (height <= 0) return;
        // Only the part of the scroll that moves the hero counts.
        int offset = Math.min(scrollY, height);
        photo.setTranslationY(offset * 0.5f);
        initials.setTranslationY(offset * 0.5f);
        // With a 400 px hero and scroll 100, the views shift 50 and alpha is 0.75. Scroll 600 is
        // capped at 400, so alpha is 0 and the shift is 200.
        identity.setAlpha(1f - (float) offset / height);
    }
}
