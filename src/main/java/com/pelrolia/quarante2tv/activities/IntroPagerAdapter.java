/*
 * Feeds a carousel exactly three pages: each page inflates item_intro through the owning
 * IntroActivity and shows the drawable named after its one-based position, or no image when that
 * drawable is absent.
 */
package com.pelrolia.quarante2tv.activities;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;

/**
 * Adaptateur du carousel d'onboarding : 3 pages, chacune affichant le
 * drawable « boardingN » correspondant s'il existe.
 */
public final class IntroPagerAdapter extends RecyclerView.Adapter<IntroPageViewHolder> {

    final IntroActivity activity;

    public IntroPagerAdapter(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public IntroPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_intro, parent, false);
        return new IntroPageViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(IntroPageViewHolder holder, int position) {
        // The drawable is looked up by name, so position 0 resolves "boarding1" and position 2
        // resolves "boarding3"; getIdentifier returns 0 when no drawable has that name.
        int resId = activity.getResources().getIdentifier("boarding" + (position + 1), "drawable", activity.getPackageName());
        if (resId != 0) {
            holder.image.setImageResource(resId);
        } else {
            // Holders are recycled, so clearing the image keeps a reused view from showing the
            // previous page's picture.
            holder.image.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
