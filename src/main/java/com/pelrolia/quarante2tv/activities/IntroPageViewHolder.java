package com.pelrolia.quarante2tv.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

/**
 * Vue d'une page d'onboarding : un ImageView portant l'image de la page.
 */
public final class IntroPageViewHolder extends RecyclerView.ViewHolder {

    final ImageView image;
    final IntroPagerAdapter adapter;

    /**
     * Keeps the owning adapter alongside the image view, which is looked up once here rather than
     * on every bind.
     */
    public IntroPageViewHolder(IntroPagerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // R.id.image must exist in the inflated layout; otherwise image is null and binding fails.
        this.image = itemView.findViewById(R.id.image);
    }
}
