/*
 * Thin static wrappers over platform calls that only newer Android releases provide, kept together
 * so callers can guard them with an SDK check first, as PipController does before setAutoEnter and
 * enableSeamlessResize. Each method forwards its arguments unchanged and returns the platform
 * result.
 */
package com.pelrolia.quarante2tv.ui.player;

import android.os.Bundle;

/** Version-gated platform API calls used by the player screen. */
public abstract class ApiHelper {
    public static android.view.RoundedCorner getTopLeftCorner(android.view.WindowInsets insets) {
        // Index 0 is RoundedCorner.POSITION_TOP_LEFT; the result is null when the display reports
        // no rounded corner there.
        return insets.getRoundedCorner(0);
    }

    public static android.view.RoundedCorner getTopRightCorner(android.view.WindowInsets insets) {
        // Index 1 is RoundedCorner.POSITION_TOP_RIGHT.
        return insets.getRoundedCorner(1);
    }

    public static void applyRenderEffect(android.graphics.RenderNode node, android.graphics.RenderEffect effect) {
        node.setRenderEffect(effect);
    }

    public static android.graphics.RenderEffect createBlurEffect(float radiusX, float radiusY, android.graphics.RenderEffect inputEffect) {
        // CLAMP repeats the edge pixels beyond the bounds, so blurred edges do not fade to
        // transparent.
        return android.graphics.RenderEffect.createBlurEffect(radiusX, radiusY, inputEffect, android.graphics.Shader.TileMode.CLAMP);
    }

    public static void setAutoEnter(android.app.PictureInPictureParams.Builder builder, boolean autoEnter) {
        builder.setAutoEnterEnabled(autoEnter);
    }

    public static void enableSeamlessResize(android.app.PictureInPictureParams.Builder builder) {
        builder.setSeamlessResizeEnabled(true);
    }

    public static android.graphics.fonts.Font.Builder newFontBuilder(android.graphics.fonts.Font font) {
        return new android.graphics.fonts.Font.Builder(font);
    }

    public static android.graphics.fonts.Font getFirstFont(android.graphics.text.PositionedGlyphs glyphs) {
        return glyphs.getFont(0);
    }

    public static android.graphics.text.PositionedGlyphs shapeSpaceGlyphs(android.graphics.Paint paint) {
        // Shapes the single-character text " " left to right at the origin; getFirstFont on the
        // result gives the font the paint resolves for that glyph.
        return android.graphics.text.TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0f, 0f, false, paint);
    }

    public static void setExpedited(android.app.job.JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void setContentFlags(android.view.ContentInfo.Builder builder, int sdkFlags) {
        builder.setFlags(sdkFlags);
    }

    public static void setContentLinkUri(android.view.ContentInfo.Builder builder, android.net.Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static void setContentExtras(android.view.ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static android.view.ContentInfo.Builder newContentInfoBuilder(android.content.ClipData clip, int source) {
        return new android.view.ContentInfo.Builder(clip, source);
    }
}
