/*
 * A one-item RecyclerView adapter for the category header: hero image, name, episode stats,
 * subscribe button and a collapsible description. State comes in through the setters (name, hero
 * URL, Show details, subscribed, subscribing). Each setter re-binds the currently bound holder
 * through refreshHolder, so the view updates without notifying RecyclerView. The holder reference
 * is set on bind and cleared on recycle. Clicks go through HeaderClickListener to the static
 * methods here, which either pass a subscribe click to the fragment or flip the description's
 * expanded state.
 */
package com.pelrolia.quarante2tv.ui.category;

import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Show;
import com.pelrolia.quarante2tv.ui.common.DateUtils2;
import com.pelrolia.quarante2tv.ui.common.UiHelper;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;

import java.text.NumberFormat;
import java.util.Locale;

/** Header de la rangée scrollante : visuel + bandeau d'abonnement. */
public final class CategoryHeaderAdapter extends RecyclerView.Adapter {

    private final GradientDrawable heroFade;
    /**
     * This is always a CategoryCallbacks, because the constructor accepts only that type.
     * onSubscribeClick relies on this when it casts.
     */
    private final CategoryActions listener;

    /**
     * Fallback title, used when details is null or has no name; setName stores null as an empty
     * string.
     */
    private String name = "";
    private String heroUrl;
    /**
     * Null until a Show is set; while null, the stats card and the about block stay hidden.
     */
    private Show details;

    private boolean subscribed;
    private boolean subscribing;
    /**
     * Survives rebinds, so the expanded or collapsed state holds across refreshes until read more
     * is tapped again.
     */
    private boolean descriptionExpanded;

    /**
     * The one holder currently bound, or null; while it is null, refreshHolder does nothing and
     * the setters only store state.
     */
    private HeaderViewHolder holder;

    public CategoryHeaderAdapter(GradientDrawable heroFade, CategoryCallbacks listener) {
        this.heroFade = heroFade;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The header is always exactly one row.
        return 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int pos) {
        HeaderViewHolder b = (HeaderViewHolder) h;
        // Kept so that later setter calls can re-bind this holder directly.
        this.holder = b;
        b.heroFade.setBackground(heroFade);
        ViewUtils.applyPressEffect(b.btnSubscribe);
        // Action code 0 means subscribe and code 1 means read more; see HeaderClickListener.
        b.btnSubscribe.setOnClickListener(new HeaderClickListener(this, 0));
        b.readMore.setOnClickListener(new HeaderClickListener(this, 1));
        bindHolder(b);
    }

    /**
     * Passes the click to the owning fragment, which starts the subscription toggle.
     */
    public static void onSubscribeClick(CategoryHeaderAdapter adapter) {
        ((CategoryCallbacks) adapter.listener).owner.onSubscribeClick();
    }

    public static void toggleDescription(CategoryHeaderAdapter adapter) {
        adapter.descriptionExpanded = !adapter.descriptionExpanded;
        adapter.refreshHolder();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup p, int vt) {
        View v = LayoutInflater.from(p.getContext()).inflate(R.layout.item_category_header, p, false);
        return new HeaderViewHolder(v);
    }

    @Override
    public void onViewRecycled(ViewHolder h) {
        HeaderViewHolder b = (HeaderViewHolder) h;
        // Clears the reference only when it points at this holder, so a newer bound holder is not
        // lost.
        if (holder == b) holder = null;
    }

    /* ---------- API ---------- */

    public void setName(String n) {
        this.name = n != null ? n : "";
        refreshHolder();
    }

    public void setHeroUrl(String url) {
        // Returns early for an unchanged URL, so Glide does not load the same image again on each
        // call.
        if (url.equals(this.heroUrl)) return;
        this.heroUrl = url;
        refreshHolder();
    }

    public void setDetails(Show d) {
        this.details = d;
        refreshHolder();
    }

    public void setSubscribed(boolean s) {
        this.subscribed = s;
        refreshHolder();
    }

    public void setSubscribing(boolean s) {
        this.subscribing = s;
        refreshHolder();
    }

    public void refreshHolder() {
        HeaderViewHolder b = holder;
        if (b != null) bindHolder(b);
    }

    public void bindHolder(HeaderViewHolder b) {
        // The name from details wins over the one from setName once it is known.
        String name = details != null && details.getName() != null ? details.getName() : this.name;
        b.name.setText(name);

        // A null or empty URL clears the image, so no earlier picture stays visible.
        if (heroUrl != null && !heroUrl.isEmpty()) {
            com.bumptech.glide.Glide.with(b.hero.getContext())
                    .load(heroUrl)
                    .into(b.hero);
        } else {
            b.hero.setImageDrawable(null);
        }

        boolean hasStats = details != null;
        b.statsCard.setVisibility(hasStats ? View.VISIBLE : View.GONE);
        if (hasStats) {
            int count = details.getEpisodesCount();
            // Formats the count with French digit grouping, so 1234 is shown with a space between
            // thousands.
            b.episodesCount.setText(NumberFormat.getIntegerInstance(Locale.FRENCH).format(count));
            b.episodesLabel.setText(b.itemView.getResources()
                    .getQuantityString(R.plurals.category_episodes_available, count));

            String frequency = details.getFrequency();
            // Trims the frequency and turns a blank value into null; for example, "  weekly "
            // becomes "weekly" and "   " becomes null.
            frequency = frequency == null || (frequency = frequency.trim()).isEmpty() ? null : frequency;
            long last = DateUtils2.parseTimestamp(details.getLastEpisodeAt());
            // Builds a label only for a positive timestamp: the time relative to now at minute
            // precision, abbreviated, lowercased in French and put into category_last_episode.
            CharSequence lastLabel = last > 0
                    ? b.itemView.getContext().getString(R.string.category_last_episode,
                            DateUtils.getRelativeTimeSpanString(last, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
                                    .toString().toLowerCase(Locale.FRENCH))
                    : null;
            // The divider and the right column appear if either value exists. When only the
            // last-episode date exists, the frequency text falls back to
            // category_frequency_default.
            boolean hasRight = frequency != null || lastLabel != null;
            b.statsDivider.setVisibility(hasRight ? View.VISIBLE : View.GONE);
            b.statsRight.setVisibility(hasRight ? View.VISIBLE : View.GONE);
            b.frequency.setText(frequency != null ? frequency : b.itemView.getContext().getString(R.string.category_frequency_default));
            b.lastEpisode.setText(lastLabel != null ? lastLabel : "");
            b.lastEpisode.setVisibility(lastLabel != null ? View.VISIBLE : View.GONE);
        }

        UiHelper.styleBellButton(b.btnSubscribe, subscribed, subscribing,
                R.string.category_subscribe, R.string.category_subscribed);
        // The resolved display name also serves as the button's accessibility label.
        b.btnSubscribe.setContentDescription(name);
        b.subscribeHint.setText(subscribed ? R.string.category_subscribed_hint : R.string.category_subscribe_hint);

        String trimmed = details != null && details.getDescription() != null
                ? details.getDescription().trim() : null;
        String description = trimmed == null || trimmed.isEmpty() ? null : trimmed;
        b.aboutBlock.setVisibility(description == null ? View.GONE : View.VISIBLE);
        // With no description, binding stops here and the read-more link is not updated.
        if (description == null) return;

        b.description.setText(description);
        // A collapsed description shows at most 4 lines.
        b.description.setMaxLines(descriptionExpanded ? Integer.MAX_VALUE : 4);
        // Posted because the TextView's Layout may not exist until after the new text is laid out.
        b.description.post(() -> updateReadMore(this, b, description));
    }

    /**
     * Shows read more when the text is expanded, so it can be collapsed again, or when the last
     * line reports ellipsized characters. Without a Layout it estimates from length: a
     * 200-character description counts as collapsible, an 80-character one does not.
     */
    public static void updateReadMore(CategoryHeaderAdapter adapter, HeaderViewHolder b, String text) {
        Layout layout = b.description.getLayout();
        boolean collapsible = adapter.descriptionExpanded
                || (layout != null
                        ? layout.getEllipsisCount(layout.getLineCount() - 1) > 0
                        : text.length() > 160);
        b.readMore.setVisibility(collapsible ? View.VISIBLE : View.GONE);
        b.readMore.setText(adapter.descriptionExpanded ? R.string.category_read_less : R.string.category_read_more);
    }
}
