/*
 * Glide listener created for each card load. It captures the holder, the alert id and the URL at
 * bind time, and the captured id is what lets a late callback recognise a recycled holder. The
 * computed ratio goes into the adapter's map, so later binds of the same URL can size the frame
 * before loading.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Image d'une alerte chargée : retient son ratio (largeur / hauteur, borné) par URL et l'applique
 * au cadre si la carte montre encore la même alerte.
 */
public final class AlertImageCallback implements RequestListener<Drawable> {
    /** Bornes du ratio, celles de {@link AlertsAdapter} : un peu haute (0,8) à bannière (3). */
    private static final float MIN_RATIO = 0.8f;
    private static final float MAX_RATIO = 3f;

    private final AlertViewHolder holder;
    private final long alertId;
    private final String imageUrl;

    public AlertImageCallback(AlertViewHolder holder, long alertId, String imageUrl) {
        this.holder = holder;
        this.alertId = alertId;
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false leaves Glide's normal failure handling in place. No ratio is stored, so
        // the frame keeps the ratio it already had.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                   boolean isFirstResource) {
        int w = resource.getIntrinsicWidth();
        int h = resource.getIntrinsicHeight();
        // A drawable without an intrinsic size reports -1 and is skipped, which leaves the cache
        // unchanged.
        if (w <= 0 || h <= 0) return false;
        // For example, a 1200×300 image gives 4, clamped to 3. A 400×600 image gives 0.67, raised
        // to 0.8. A 1000×500 image stays at 2.
        float ratio = Math.max(MIN_RATIO, Math.min(MAX_RATIO, (float) w / h));
        AlertsAdapter.getImageRatios().put(imageUrl, ratio);
        // The holder may show another alert by now (recycled): its frame is left alone.
        if (holder.alert != null && holder.alert.getId() == alertId) {
            holder.imageFrame.setAspectRatio(ratio);
        }
        // False here too, so Glide still sets the drawable on its target.
        return false;
    }
}
