/*
 * Finds every header view by id once, when the holder is built, and keeps each in a field that
 * CategoryHeaderAdapter.bindHolder writes into.
 */
package com.pelrolia.quarante2tv.ui.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.google.android.material.button.MaterialButton;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    final TextView lastEpisode;
    final TextView frequency;
    /**
     * Column with the frequency and last-episode texts; it is hidden together with statsDivider
     * when both values are missing.
     */
    final View statsRight;
    final View statsDivider;
    final TextView episodesLabel;
    final TextView episodesCount;
    /**
     * Visible only once the adapter has Show details.
     */
    final View statsCard;
    /**
     * Gets the adapter's shared GradientDrawable as its background on each bind.
     */
    final View heroFade;
    final ImageView hero;
    final TextView name;
    final TextView subscribeHint;
    final MaterialButton btnSubscribe;
    /**
     * Tapping it toggles the description; it is visible only when the description is collapsible
     * or already expanded.
     */
    final TextView readMore;
    final TextView description;
    /**
     * Hidden when the description is null or blank.
     */
    final View aboutBlock;

    public HeaderViewHolder(View view) {
        super(view);
        this.hero = (ImageView) view.findViewById(R.id.imgCategoryHero);
        this.heroFade = view.findViewById(R.id.categoryHeroFade);
        this.name = (TextView) view.findViewById(R.id.tvCategoryName);
        this.statsCard = view.findViewById(R.id.categoryStatsCard);
        this.episodesCount = (TextView) view.findViewById(R.id.tvEpisodesCount);
        this.episodesLabel = (TextView) view.findViewById(R.id.tvEpisodesLabel);
        this.statsDivider = view.findViewById(R.id.statsDivider);
        this.statsRight = view.findViewById(R.id.statsRight);
        this.frequency = (TextView) view.findViewById(R.id.tvFrequency);
        this.lastEpisode = (TextView) view.findViewById(R.id.tvLastEpisode);
        this.btnSubscribe = (MaterialButton) view.findViewById(R.id.btnSubscribe);
        this.subscribeHint = (TextView) view.findViewById(R.id.tvSubscribeHint);
        this.aboutBlock = view.findViewById(R.id.aboutBlock);
        this.description = (TextView) view.findViewById(R.id.tvCategoryDescription);
        this.readMore = (TextView) view.findViewById(R.id.tvReadMore);
    }
}
