/*
 * Shows watch-history rows from a ListAdapter diffed by a shared DiffItemCallback, plus a separate
 * map of playback progress keyed by video id. A full bind sets the title, formatted view and like
 * counts, poster and resume UI. setProgressMap swaps the map and triggers a payload-only rebind
 * that touches only the resume badge, progress bar, remaining time and content description. Taps
 * go to the HomeFragment reached through HomeItemCallbacks, and long presses go to an optional
 * ItemLongClickListener.
 */
package com.pelrolia.quarante2tv.ui.home.adapters;

import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.PlaybackProgress;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.comments.DiffItemCallback;
import com.pelrolia.quarante2tv.ui.common.ItemLongClickListener;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;
import com.pelrolia.quarante2tv.ui.home.HomeFragment;
import com.pelrolia.quarante2tv.ui.home.HomeItemCallbacks;

import imaging.PosterBinder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class HistoryAdapter extends ListAdapter<Video2, HistoryViewHolder> {

    /**
     * A marker compared by identity in the payload list; its presence selects the progress-only
     * rebind.
     */
    private static final Object PAYLOAD_PROGRESS = new Object();

    private final HistoryClickListener listener;
    private ItemLongClickListener longClickListener;
    /**
     * Starts as an empty map so lookups never meet null before setProgressMap is called.
     */
    private Map<Long, PlaybackProgress> progressById = Collections.emptyMap();

    public HistoryAdapter(HomeItemCallbacks listener) {
        super(DIFF);
        this.listener = listener;
    }

    public void setLongClickListener(@Nullable ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /** Replace progress map and refresh only progress UI, not item layout. */
    public void setProgressMap(@Nullable Map<Long, PlaybackProgress> progressById) {
        // A null map becomes an empty one, so every row then hides its resume UI.
        this.progressById = progressById == null ? Collections.emptyMap() : progressById;
        int size = getItemCount();
        // Every position is marked with PAYLOAD_PROGRESS, which routes binding through the payload
        // overload and leaves title, counts and poster untouched.
        notifyItemRangeChanged(0, size, PAYLOAD_PROGRESS);
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history_resume, parent, false);
        ViewUtils.applyPressEffect(view);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        Video2 video = getItem(position);
        if (video == null) return;

        holder.tvTitle.setText(video.getTitle() != null ? video.getTitle() : "");
        
        long displayViews = video.getAdjustedViewCount();
        String viewsText = formatCount(displayViews);
        holder.tvViews.setText(viewsText);
        
        long displayLikes = video.getAdjustedLikeCount();
        String likesText = formatCount(displayLikes);
        holder.tvLikes.setText(likesText);

        PosterBinder.bindPoster(holder.img, video);

        bindResumeProgress(holder, video);

        // The handler is replaced on each bind so it captures this row's video.
        holder.itemView.setOnClickListener(view -> {
            ((HomeItemCallbacks) listener).fragment.onVideoClick(video);
        });

        // Without a long-click listener the handler returns false, so the press is not consumed;
        // otherwise it gives haptic feedback and consumes the press.
        holder.itemView.setOnLongClickListener(view -> {
            if (longClickListener == null) return false;
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            longClickListener.onItemLongClick(video, view);
            return true;
        });
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Any other payload, or an empty payload list, falls back to a full bind.
        if (payloads.contains(PAYLOAD_PROGRESS)) {
            Video2 video = getItem(position);
            if (video != null) bindResumeProgress(holder, video);
            return;
        }
        onBindViewHolder(holder, position);
    }

    public void bindResumeProgress(@NonNull HistoryViewHolder holder, @NonNull Video2 video) {
        PlaybackProgress progress = findProgress(video.getId());
        // A non-null progress here has already passed shouldSaveProgress in findProgress.
        boolean hasProgress = progress != null;

        holder.resumeBadge.setVisibility(hasProgress ? View.VISIBLE : View.GONE);

        // With a zero or negative duration, only the badge shows; the bar and remaining text stay
        // hidden.
        boolean showProgress = hasProgress && progress.getDurationMs() > 0;
        holder.progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        holder.tvRemaining.setVisibility(showProgress ? View.VISIBLE : View.GONE);

        String videoTitle = video.getTitle() != null ? video.getTitle() : "";

        if (showProgress) {
            // The fraction is scaled to thousandths: 0.4567 gives 457.
            int progressVal = Math.round(progress.getProgressFraction() * 1000);
            holder.progress.setProgressCompat(progressVal, false);

            // Whole minutes come from truncating division: 150000 ms gives 2 and uses the minutes
            // string, while 59000 ms gives 0 and uses the less-than-a-minute string.
            long remainingMinutes = progress.getRemainingMs() / 60000L;
            holder.tvRemaining.setText(remainingMinutes >= 1
                    ? holder.itemView.getContext().getString(R.string.history_remaining_min, (int) remainingMinutes)
                    : holder.itemView.getContext().getString(R.string.history_remaining_less_than_min));

            // The percentage is rounded separately from the bar value: 0.4567 gives 46.
            String resumeDesc = holder.itemView.getContext().getString(R.string.history_cd_resume,
                    videoTitle, Math.round(progress.getProgressFraction() * 100));
            holder.itemView.setContentDescription(resumeDesc);
        } else {
            // The description is set in both branches, so a recycled row never keeps another
            // video's description.
            holder.itemView.setContentDescription(videoTitle);
        }
    }

    /** The history row showing this video, or null. */
    @Nullable
    public Video2 findById(long videoId) {
        // A linear scan of the submitted list that skips null entries; the first matching id wins.
        for (Video2 video : getCurrentList()) {
            if (video != null && video.getId() == videoId) return video;
        }
        return null;
    }

    @Nullable
    public PlaybackProgress findProgress(long videoId) {
        // Entries that fail shouldSaveProgress are treated as absent, so their rows show no resume
        // UI.
        PlaybackProgress progress = progressById.get(videoId);
        return progress != null
                && PlaybackProgress.shouldSaveProgress(progress.getPositionMs(), progress.getDurationMs())
                ? progress : null;
    }

    private static final DiffUtil.ItemCallback DIFF = new DiffItemCallback(4);

    /**
     * Rounds to one decimal and adds M or K: 1,500,000 gives "1.5M", 2,000,000 formats as "2.0"
     * and becomes "2M", 1,000 gives "1K", and 999 or any negative count prints as a plain integer.
     */
    public static String formatCount(long count) {
        if (count >= 1_000_000) {
            // String.format uses the default locale, so the decimal separator may be a comma; the
            // pattern strips a trailing zero decimal after either separator.
            return String.format("%.1f", count / 1_000_000.0).replaceAll(",0+$|.0+$", "") + "M";
        } else if (count >= 1_000) {
            return String.format("%.1f", count / 1_000.0).replaceAll(",0+$|.0+$", "") + "K";
        }
        return String.valueOf(count);
    }
}
