/*
 * Shows a row of suggested videos as mini-cards: tapping a card opens the video, and its plus
 * button adds the video to the watchlist. ListAdapter diffs the list with DIFF. Both actions reach
 * the watchlist fragment by casting the stored listener to WatchListHandler. setupSuggestionsRow
 * titles the row, lays it out edge to edge and attaches the adapter.
 */
package com.pelrolia.quarante2tv.ui.watchlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.comments.DiffItemCallback;
import com.pelrolia.quarante2tv.ui.common.NumberFormatUtils;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;

import imaging.PosterBinder;

/** Rangée de suggestions : mini-cartes avec un bouton « + ». */
public final class SuggestionsAdapter extends ListAdapter<Video2, SuggestionViewHolder> {

    /**
     * Typed as WatchListCallback but cast to WatchListHandler by both static actions; the
     * constructor only accepts a WatchListHandler, so those casts hold.
     */
    private final WatchListCallback listener;

    public SuggestionsAdapter(WatchListHandler listener) {
        super(DIFF);
        this.listener = listener;
    }

    /**
     * Hands the video to the addVideo of whatever WatchListFragment.getViewModel returns for the
     * handler's fragment.
     */
    public static void addSuggestion(SuggestionsAdapter adapter, Video2 video) {
        WatchListFragment.getViewModel(((WatchListHandler) adapter.listener).fragment).addVideo(video);
    }

    public static void openVideo(SuggestionsAdapter adapter, Video2 video) {
        MainActivity.openVideo(((WatchListHandler) adapter.listener).fragment.requireActivity(), video);
    }

    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_watchlist_suggestion, parent, false);
        ViewUtils.applyPressEffect(view);
        return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position) {
        Video2 video = getItem(position);

        PosterBinder.bindPoster(holder.thumb, video);

        // A null title or category becomes an empty string, so setText never gets null and the
        // category check can use isEmpty.
        holder.title.setText(video.getTitle() != null ? video.getTitle() : "");
        String category = video.getCategory() != null ? video.getCategory().trim() : "";

        String views = holder.itemView.getContext().getString(R.string.watchlist_suggestion_views,
                NumberFormatUtils.formatCount(video.getAdjustedViewCount()));
        // Example: category " Docs " gives "Docs · " followed by the views text; a blank category
        // shows the views text alone.
        holder.meta.setText(!category.isEmpty() ? category + " \u00b7 " + views : views);
        String duration = NumberFormatUtils.formatDuration(video.getDuration());
        holder.duration.setText(duration);
        // An empty formatted duration hides the badge with GONE, freeing its space; VISIBLE has to
        // be set again because holders are recycled.
        holder.duration.setVisibility(duration.isEmpty() ? View.GONE : View.VISIBLE);

        // États du « + » réinitialisés à chaque bind.
        holder.add.setEnabled(true);
        // A recycled holder may still carry the disabled state, the 1.3 scale and the check icon
        // left by an earlier tap.
        holder.add.setScaleX(1f);
        holder.add.setScaleY(1f);
        holder.add.setImageResource(R.drawable.ic_plus);

        // A tap on the plus button is handled by its own listener, so only taps elsewhere on the
        // card open the video.
        holder.itemView.setOnClickListener(v -> openVideo(this, video));


        holder.add.setOnClickListener(view -> {
            // Disabled before the animation, so a second tap cannot add the same video twice.
            view.setEnabled(false);
            view.performHapticFeedback(1);
            // The icon turns into a check at once: the add is optimistic.
            holder.add.setImageResource(R.drawable.ic_check_24);
            // The add waits until the 140 ms overshoot scale-up to 1.3 ends; the icon is not
            // scaled back here, only on the next bind.
            view.animate().scaleX(1.3F).scaleY(1.3F).setDuration(140L)
                    .setInterpolator(new OvershootInterpolator(2.0F))
                    .withEndAction(() -> addSuggestion(this, video))
                    .start();
        });
    }

    private static final DiffUtil.ItemCallback DIFF = new DiffItemCallback(11);

    /** Configure la rangée de suggestions : titre, pleine largeur et adaptateur. */
    public static void setupSuggestionsRow(
            View root, SuggestionsAdapter adapter, int pad, int titleRes) {
        ((TextView) root.findViewById(R.id.suggestionsTitle)).setText(titleRes);

        final RecyclerView rv = root.findViewById(R.id.rvSuggestions);
        // Marges négatives compensées par le padding, sans rogner le contenu.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rv.getLayoutParams();
        // Example: pad 16 gives margins of -16 and padding of 16, so the list reaches both edges
        // while the first and last cards stay inset by 16; with clipToPadding false, cards scroll
        // through the padded area.
        lp.leftMargin = -pad;
        lp.rightMargin = -pad;
        rv.setLayoutParams(lp);
        rv.setPadding(pad, 0, pad, 0);
        rv.setClipToPadding(false);
        rv.setAdapter(adapter);

    }

}
