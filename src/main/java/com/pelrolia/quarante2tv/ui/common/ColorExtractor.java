/*
 * Reduces a bitmap to one colour. Hues are averaged as unit vectors, so reds near 0 and 360
 * degrees do not average to cyan. The result gets a clamped saturation and a fixed brightness of
 * 0.34.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Couleur dominante d'un bitmap, en moyenne vectorielle des teintes pondérée par
 * saturation x luminosité (les pixels gris/neutres pèsent peu).
 */
public abstract class ColorExtractor {

    public static final int NEUTRAL = 0xFF16161D;
    private static final float TARGET_VALUE = 0.34f;
    private static final double MIN_SATURATION = 0.12;

    public static int dominantColor(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // An empty bitmap has no pixels to weigh and returns NEUTRAL.
        if (w == 0 || h == 0) return NEUTRAL;

        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        double sumX = 0, sumY = 0, sumSat = 0, sumWeight = 0;
        float[] hsv = new float[3];
        for (int pixel : pixels) {
            Color.colorToHSV(pixel, hsv);
            // The 0.02 floor keeps sumWeight above zero for any non-empty bitmap, so the division
            // below cannot be by zero. It also lets grey pixels count a little.
            double weight = 0.02 + hsv[1] * hsv[2]; // saturation x luminosité
            double angle = Math.toRadians(hsv[0]);
            sumX += Math.cos(angle) * weight;
            sumY += Math.sin(angle) * weight;
            sumSat += hsv[1] * weight;
            sumWeight += weight;
        }
        double meanSaturation = sumSat / sumWeight;
        // Mostly grey images, with a weighted mean saturation under 0.12, return NEUTRAL instead
        // of an arbitrary hue.
        if (meanSaturation < MIN_SATURATION) return NEUTRAL;

        // atan2 returns -180 to 180 degrees; adding 360 and taking the remainder maps it into 0 to
        // 360.
        float hue = (float) ((Math.toDegrees(Math.atan2(sumY, sumX)) + 360) % 360);
        // Example: a mean saturation of 0.5 gives 0.575; 0.2 gives 0.23, raised to 0.3; 0.9 gives
        // 1.035, capped at 0.8.
        float saturation = (float) Math.max(0.3, Math.min(0.8, meanSaturation * 1.15));
        return Color.HSVToColor(new float[]{hue, saturation, TARGET_VALUE});
    }
}
