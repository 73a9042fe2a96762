/*
 * Strokes the text black, then fills it; colour and width are fixed here, unlike the library's
 * outlineColor and outlineWidth attributes.
 */
package com.iambedant.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for the outlined-text widget com.iambedant.text.OutlineTextView (no registry serves it):
 * a TextView that draws a dark outline around its glyphs, then the text over it.
 */
public class OutlineTextView extends AppCompatTextView {

    public OutlineTextView(Context context) { super(context); }

    public OutlineTextView(Context context, AttributeSet attrs) { super(context, attrs); }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override
    protected void onDraw(Canvas canvas) {
        android.text.Layout layout = getLayout();
        if (layout != null) {
            // Outline pass with the same layout; TextView.onDraw then resets the colour and fills.
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4f * getResources().getDisplayMetrics().density);
            paint.setColor(Color.BLACK);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
