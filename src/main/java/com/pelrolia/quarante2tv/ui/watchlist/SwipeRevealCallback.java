/*
 * Paints the action revealed under a swiped card. This is a rounded fill behind the gap, plus an
 * icon and label that fade in once enough width is showing. onDraw reads each VideoViewHolder
 * card's translationX, which SwipeTouchCallback sets while swiping. Left swipes get remove styling
 * and right swipes get play styling. Sizes scale with display density, and the paints, rect and
 * icons are reused on every frame.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.pelrolia.quarante2tv.R;

public final class SwipeRevealCallback extends RecyclerView.ItemDecoration {
    private final float density;
    /**
     * Corner radius of 22dp in pixels; it is also how far the fill reaches under the card.
     */
    private final float radius;
    private final Paint fill = new Paint(1);
    private final Paint label = new Paint(1);
    /**
     * Reused for every row on each frame, so drawing allocates no rects.
     */
    private final RectF rect = new RectF();
    private final Drawable removeIcon;
    private final Drawable playIcon;
    private final String removeText;
    private final String playText;

    public SwipeRevealCallback(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        radius = 22f * density;
        label.setTextSize(12f * density);
        label.setTextAlign(Paint.Align.CENTER);
        Typeface semi = ResourcesCompat.getFont(context, R.font.outfit_semi_bold);
        if (semi != null) {
            label.setTypeface(semi);
        }
        Drawable remove = ContextCompat.getDrawable(context, R.drawable.ic_delete_outline_24);
        Drawable play = ContextCompat.getDrawable(context, R.drawable.ic_play_filled_24);
        // mutate keeps the per-draw setTint and setAlpha from affecting other users of the same
        // drawable. A missing drawable stays null, and then the icon and label are skipped.
        removeIcon = remove != null ? remove.mutate() : null;
        playIcon = play != null ? play.mutate() : null;
        removeText = context.getString(R.string.watchlist_swipe_remove);
        playText = context.getString(R.string.watchlist_swipe_play);
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        int i = 0;
        int count = recyclerView.getChildCount();
        while (i < count) {
            View itemView = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(itemView);
            if (vh instanceof VideoViewHolder) {
                View card = ((VideoViewHolder) vh).card;
                float dx = card.getTranslationX();
                // Cards moved less than one pixel count as at rest and get nothing drawn behind
                // them.
                if (!(Math.abs(dx) < 1f)) {
                    // Card bounds in RecyclerView coordinates: the item position plus the card's
                    // offset inside it, without the translation.
                    float left = itemView.getX() + card.getLeft();
                    float top = itemView.getY() + card.getTop();
                    float right = left + card.getWidth();
                    float bottom = top + card.getHeight();
                    // Progress reaches 1 at 40% of the card width, the same threshold
                    // SwipeTouchCallback uses for its haptic tick. For example, a 1000px card with
                    // dx -200 gives 200/400 = 0.5, which is not committed.
                    float progress = Math.min(1f, Math.abs(dx) / (card.getWidth() * 0.4f));
                    boolean committed = progress >= 1f;
                    if (dx < 0f) {
                        // For a left swipe, the fill spans from the card's moved right edge to the
                        // item's right edge. It is widened by radius so its rounded corners sit
                        // under the card.
                        rect.set(right + dx - radius, top, right, bottom);
                        // Icon and label are centred 44dp in from the right edge.
                        drawSwipeAction(canvas, rect, right - (44f * density),
                                (top + bottom) / 2f, Math.abs(dx), progress, committed,
                                itemView.getAlpha(), -1750963, -1, removeIcon, removeText);
                    } else {
                        // A right swipe mirrors this from the left edge, with content 44dp in.
                        rect.set(left, top, left + dx + radius, bottom);
                        drawSwipeAction(canvas, rect, left + (44f * density),
                                (top + bottom) / 2f, dx, progress, committed,
                                itemView.getAlpha(), -10027098, -16313334, playIcon, playText);
                    }
                }
            }
            i++;
        }
    }

    public final void drawSwipeAction(Canvas canvas, RectF rect, float centerX, float centerY,
                                            float revealed, float progress, boolean committed,
                                            float parentAlpha, int fillColor, int ink,
                                            Drawable icon, String text) {
        // 1. Background fill, fading in with the swipe progress.
        int fillAlpha = Math.round((0.4f + progress * 0.6f) * 255 * parentAlpha);
        fill.setColor(fillColor);
        // Must follow setColor, which resets alpha to the colour's own. With progress 0.5 and item
        // alpha 1 this gives round(0.7 × 255) = 179.
        fill.setAlpha(fillAlpha);
        canvas.drawRoundRect(rect, radius, radius, fill);

        // 2. Icon + label, clipped to the revealed rect and only drawn once the
        // action zone is wide enough to hold them cleanly.
        float visibility = Math.max(0f, Math.min(1f,
                (revealed - 28f * density) / (36f * density))) * parentAlpha;
        // Visibility stays 0 until 28dp is revealed and reaches 1 at 64dp. At density 2, a 60px
        // reveal gives (60 − 56) / 72 ≈ 0.06, an alpha of 14. Without an icon the label is skipped
        // too.
        if (visibility <= 0f || icon == null) {
            return;
        }
        // Once committed, icon and label grow by 18%, scaled about the icon centre 8dp above the
        // row middle.
        float scale = committed ? 1.18f : 1.0f;
        // The icon is 24dp square, extending 12dp on each side of its centre.
        int half = Math.round(12f * density);
        // save and restore bracket the clip and scale so later rows are drawn unaffected.
        canvas.save();
        canvas.clipRect(rect);
        canvas.scale(scale, scale, centerX, centerY - (8f * density));
        icon.setBounds(Math.round(centerX) - half, Math.round(centerY - (8f * density)) - half,
                Math.round(centerX) + half, Math.round(centerY - (8f * density)) + half);
        // Tint and alpha are set on every draw because one drawable serves all rows.
        icon.setTint(ink);
        icon.setAlpha(Math.round(visibility * 255));
        icon.draw(canvas);

        label.setColor(ink);
        label.setAlpha(Math.round(visibility * 255));
        // The label baseline sits 24dp below the row middle, under the icon.
        canvas.drawText(text, centerX, centerY + (24f * density), label);
        canvas.restore();
    }
}
