/*
 * Displays watch list entries as cards through a diffing ListAdapter, creating one VideoViewHolder
 * per row and filling it from a WatchListItem on each bind. Taps on a card, its quick-play button
 * and its more button are routed through SuggestionClickListener objects built with this adapter,
 * the entry and an action number, while the static handlers forward to the details listener or the
 * fragment. The highlight sort order is shared state: changing it rebinds every row so that the
 * metric matching the sort is tinted in the primary colour. Each bind also writes a status line
 * showing either resume progress or how long ago the video was added.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.PlaybackProgress;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.ui.comments.DiffItemCallback;
import com.pelrolia.quarante2tv.ui.common.DateUtils2;
import com.pelrolia.quarante2tv.ui.common.NumberFormatUtils;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import imaging.PosterBinder;

/** Adaptateur de l'onglet Ma liste. */
public final class WatchListAdapter extends ListAdapter<WatchListItem, RecyclerView.ViewHolder> {

    /**
     * Static, so one DiffItemCallback built with the constant 12 is shared by every adapter
     * instance and decides which rows count as unchanged when a new list is submitted.
     */
    private static final androidx.recyclerview.widget.DiffUtil.ItemCallback DIFF =new DiffItemCallback(12);
    /**
     * Declared as WatchListHost but every handler casts it to ItemDetailsListener; the constructor
     * only accepts an ItemDetailsListener, so those casts hold.
     */
    private final WatchListHost listener;

    /** Critère de tri dont l'indicateur est mis en avant. */
    private SortOrder highlight = SortOrder.ADDED_DESC;

    public WatchListAdapter(ItemDetailsListener listener) {
        super(DIFF);
        this.listener = listener;
    }

    /**
     * Opens the details of the tapped entry; the view argument is not used.
     */
    public static void onItemClick(WatchListAdapter adapter, WatchListItem item, View view) {
        ((ItemDetailsListener) adapter.listener).openDetails(item);
    }

    /** Retour haptique puis actions de l'élément. */
    public static void onCardClick(WatchListAdapter adapter, WatchListItem item, View view) {
        // Uses a different haptic constant from the long-press path before opening the same
        // details.
        view.performHapticFeedback(1);
        WatchListFragment fragment = ((ItemDetailsListener) adapter.listener).fragment;
        ((ItemDetailsListener) adapter.listener).openDetails(item);
    }

    /** Retour haptique puis ouverture de l'élément. */
    public static void onItemLongClick(WatchListAdapter adapter, WatchListItem item, View view) {
        // Haptic constant 0 here, then the same details as a card tap.
        view.performHapticFeedback(0);
        ((ItemDetailsListener) adapter.listener).openDetails(item);
    }

    /**
     * Opens the video itself through the main activity rather than its details; requireActivity
     * throws if the fragment is not attached.
     */
    public static void onItemSelected(WatchListAdapter adapter, WatchListItem item) {
        MainActivity.openVideo(((ItemDetailsListener) adapter.listener).fragment.requireActivity(), item.video);
    }

    /** Lecture directe, la suite de la liste visible en file d'attente. */
    public static void onQuickPlayClick(WatchListAdapter adapter, WatchListItem item, View view) {
        // Playback starts at this entry and the list returned by getVisibleItems becomes the
        // queue, so a filtered or searched list limits what follows.
        WatchListFragment fragment = ((ItemDetailsListener) adapter.listener).fragment;
        fragment.playVideo(item, WatchListFragment.getVisibleItems(fragment));
    }

    /**
     * Returns early when unchanged to avoid a needless full rebind; otherwise every row is marked
     * changed because each bind reads highlight to tint the three metrics.
     */
    public final void setHighlight(SortOrder sort) {
        if (sort == highlight) return;
        highlight = sort;
        notifyItemRangeChanged(0, getItemCount());
    }


    /** Colore l'indicateur, en couleur primaire s'il correspond au critère de tri. */
    public static void setHighlighted(ImageView icon, TextView value, boolean on) {
        // Both colours come from the text view's context; on gives the primary colour to icon and
        // text, off gives the icon the 50 overlay shade and the text the 80 shade.
        Context ctx = value.getContext();
        int tintColor = ContextCompat.getColor(ctx, on ? R.color.md_theme_dark_primary : R.color.overlay_light_50);
        int textColor = ContextCompat.getColor(ctx, on ? R.color.md_theme_dark_primary : R.color.overlay_light_80);
        icon.setImageTintList(ColorStateList.valueOf(tintColor));
        value.setTextColor(textColor);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches it itself; viewType is ignored
        // because every row uses the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_watchlist_video, parent, false);
        VideoViewHolder holder= new VideoViewHolder(view);

        // The press effect is set once per holder at creation, not on each bind, since it stays on
        // the card across recycling.
        ViewUtils.applyPressEffect(holder.card);

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VideoViewHolder.
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        WatchListItem entry=(WatchListItem) getItem(position);
        Video2 video    = entry.video;
        Context ctx     = holder.itemView.getContext();
        // Réinitialise l'état du holder recyclé
        holder.card.setTranslationX(0f);
        // A recycled holder keeps whatever translation and alpha were last set on its card, so
        // both go back to rest values before the row is reused.
        holder.card.setAlpha(1f);

        // Vignette
        PosterBinder.bindPoster(holder.thumb, video);

        // Titre, catégorie, badge et durée
        holder.title.setText(video.getTitle() != null ? video.getTitle() : "");
        // The category is trimmed before the emptiness check, so a blank one hides the label;
        // INVISIBLE rather than GONE keeps its space in the layout.
        String cat = video.getCategory() != null ? video.getCategory().trim() : "";
        holder.category.setText(cat.toUpperCase(Locale.FRENCH));
        holder.category.setVisibility(cat.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        // Unlike the category, the badge uses GONE and gives up its space when the video is not
        // new.
        holder.badgeNew.setVisibility(DateUtils2.isNew(video) ? View.VISIBLE : View.GONE);

        // An empty string from formatDuration removes the duration label from the layout.
        String dur = NumberFormatUtils.formatDuration(video.getDuration());
        holder.duration.setText(dur);
        holder.duration.setVisibility(dur.isEmpty() ? View.GONE : View.VISIBLE);

    // Statut : reprise (barre + temps restant) ou ancienneté de l'ajout.
        PlaybackProgress progress = entry.progress;
        // Without playback progress the status tells how long ago the entry was added; an addedAt
        // of zero or less leaves it empty and the label invisible.
        if (progress == null) {
            holder.progress.setVisibility(View.GONE);
            String added = "";
            if (entry.addedAt>0) {
                // Clamped to zero so a timestamp in the future reads as just added.
                long gap = Math.max(0, System.currentTimeMillis() - entry.addedAt);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(gap);
                long hours = TimeUnit.MILLISECONDS.toHours(gap);
                long days = TimeUnit.MILLISECONDS.toDays(gap);
                // Checked from the smallest unit up: a 90-minute gap gives minutes 90, hours 1,
                // days 0, so the hours text with 1; a 20-day gap is past 14 and under 60, so the
                // weeks text with 20 / 7 = 2; 60 days or more shows the date in French format.
                if (minutes < 1)       added = ctx.getString(R.string.watchlist_added_now);
                else if (hours   < 1)  added = ctx.getString(R.string.watchlist_added_minutes,
                        (int) minutes);
                else if (days < 1)     added = ctx.getString(R.string.watchlist_added_hours,
                        (int) hours);
                else if (days < 2)     added = ctx.getString(R.string.watchlist_added_yesterday);
                else if (days < 14)    added = ctx.getString(R.string.watchlist_added_days,
                        (int) days);
                else if (days < 60)    added = ctx.getString(R.string.watchlist_added_weeks,
                        (int) (days / 7));
                else added = ctx.getString(R.string.watchlist_added_date,
                        new SimpleDateFormat("d MMM yyyy", Locale.FRENCH).format(new Date(entry.addedAt)));
            }
            holder.status.setText(added);
            holder.status.setVisibility(added.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            holder.status.setTextColor(ContextCompat.getColor(ctx, R.color.overlay_light_60));
        } else {
            // Remaining time is first taken as duration minus saved position: 600 s with a
            // position of 150000 ms gives 600 - 150 = 450 s; a duration of zero or less gives 0.
            int durationSeconds = entry.getDuration();
            long remainingSeconds;
            if (durationSeconds <= 0) {
                remainingSeconds = 0;
            } else {
                remainingSeconds = (entry.progress == null)
                        ? durationSeconds
                        : Math.max(0, durationSeconds - entry.progress.getPositionMs() / 1000);
            }
            // When the first computation gave zero, the remaining time stored in the progress is
            // used instead, covering an unknown duration or a position at or past the end.
            if (remainingSeconds <= 0) remainingSeconds = progress.getRemainingMs() / 1000;
            // Capped at Integer.MAX_VALUE before the int cast; a remainder of zero or less yields
            // an empty string, shown as the resume-unknown text.
            String left = remainingSeconds> 0
                    ? NumberFormatUtils.formatDuration((int) Math.min(Integer.MAX_VALUE, remainingSeconds))
                    : "";
            holder.status.setText(left.isEmpty()
                    ? ctx.getString(R.string.watchlist_resume_unknown)
                    : ctx.getString(R.string.watchlist_resume_left, left));
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setTextColor(ContextCompat.getColor(ctx, R.color.md_theme_dark_primary));
            // La barre affiche au moins 4 %.
            float displayed = progress.getProgressFraction();
            // If the stored fraction is zero or less and the duration is known, the fraction is
            // rebuilt as position over duration in ms, capped at 1: 150000 ms of 600 s gives 0.25.
            if (displayed <= 0f && entry.getDuration() > 0) {
                displayed = Math.min(1f, progress.getPositionMs() / (entry.getDuration() * 1000f));
            }
            // With a bar maximum of 100, a fraction of 0.25 gives 25 and 0.01 is raised to 0.04,
            // giving 4.
            holder.progress.setProgress(Math.round(Math.max(0.04f, displayed)
                    * holder.progress.getMax()));
            holder.progress.setVisibility(View.VISIBLE);
        }

        // Métriques, avec l'indicateur du critère de tri mis en avant.
        holder.views.setText(NumberFormatUtils.formatCount(video.getAdjustedViewCount()));
        holder.likes.setText(NumberFormatUtils.formatCount(video.getAdjustedLikeCount()));
        // Comments use the raw count while views and likes use adjusted counts.
        holder.comments.setText(NumberFormatUtils.formatCount(video.getCommentCount()));
        // Only the metric matching highlight gets the primary colour; for any other sort order all
        // three keep the overlay shades.
        setHighlighted(holder.icViews,holder.views, highlight == SortOrder.VIEWS);
        setHighlighted(holder.icLikes,  holder.likes, highlight == SortOrder.LIKES);
        setHighlighted(holder.icComments, holder.comments, highlight == SortOrder.COMMENTS);

        // Interactions
        holder.card.setOnClickListener(new SuggestionClickListener(this, entry, 0));
        // Listeners are replaced on every bind so they capture the entry now at this position, not
        // one from a previous bind; returning true consumes the long press so no click follows it.
        holder.card.setOnLongClickListener(v -> { onItemLongClick(this, entry, v); return true; });
        // Action 1 serves the quick-play button and action 2 the more button, while action 0
        // serves the card.
        holder.quickPlay.setOnClickListener(new SuggestionClickListener(this, entry, 1));
        holder.more.setOnClickListener(new SuggestionClickListener(this, entry, 2));
    }
}
