/*
 * Scroll listener that moves an about page hero. The image follows half the scroll and the text
 * follows 0.3 of it. Meanwhile the text alpha falls linearly to 0 over a distance tied to the
 * image height.
 */
package listeners;

import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Parallax of an about page's hero: as the page scrolls, the image moves at half the speed and the
 * text rises a little and fades out. Kind 1 (who we are) fades the text faster than kind 0 (media offers).
 */
public final class ParallaxScrollListener implements NestedScrollView.OnScrollChangeListener {
    private final View image;
    private final View text;
    private final int kind;

    public ParallaxScrollListener(View image, View text, int kind) {
        this.image = image;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        image.setTranslationY(scrollY * 0.5f);
        text.setTranslationY(scrollY * 0.3f);
        // Kind 1 fades over two thirds of the image height; any other kind fades over the full
        // height. The floor of 1 avoids dividing by zero before layout. With a 600 px image, kind
        // 1 gives 400, so the text is half transparent at scroll 200.
        int fadeDistance = Math.max(1, (kind == 1 ? 2 : 3) * image.getHeight() / 3);
        text.setAlpha(Math.max(0f, 1f - scrollY / (float) fadeDistance));
    }
}
