/*
 * Page transformer for the intro pager: pages fade and shrink as they move away from the centre,
 * reaching their minimum one page away.
 */
package pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/** Transition des pages d'introduction : les pages voisines s'estompent et rétrécissent légèrement. */
public final class IntroPageTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.88f;
    private static final float MIN_ALPHA = 0.4f;

    @Override
    public void transformPage(View page, float position) {
        // Offsets beyond one page are capped. At position 0.5, scale is 0.94 and alpha 0.7; at ±1
        // or farther, they are 0.88 and 0.4.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
