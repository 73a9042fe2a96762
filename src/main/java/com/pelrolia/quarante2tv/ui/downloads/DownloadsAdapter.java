/*
 * Binds offline download entries to list rows, turning each item's video metadata, thumbnail,
 * status and progress into the row's views. Items are identified by video id, so the RecyclerView
 * keeps stable ids across list updates. Each bind installs new DownloadActionClickListener
 * instances that call back into the static helpers here, and those helpers reach the hosting
 * DownloadsFragment through the DownloadsListenerImpl given at construction. A row takes one of
 * three states: finished, with a play button and expiry; failed, with tappable retry text; or in
 * progress, with a determinate or indeterminate bar.
 */
package com.pelrolia.quarante2tv.ui.downloads;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.data.offline.DownloadItem;
import com.pelrolia.quarante2tv.data.offline.DownloadStatus;
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.comments.DiffItemCallback;
import com.pelrolia.quarante2tv.ui.common.NumberFormatUtils;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DownloadsAdapter extends ListAdapter {

    /**
     * Passed to ListAdapter in the constructor, which uses it to work out row changes whenever a
     * new list is submitted.
     */
    private static final DiffUtil.ItemCallback DIFF = new DiffItemCallback(1);

    /**
     * Each static helper casts the listener to DownloadsListenerImpl to reach its fragment. The
     * constructor accepts only that type, so the cast holds.
     */
    public static void playDownload(@NonNull DownloadsAdapter adapter, @NonNull DownloadItem video) {
        ((DownloadsListenerImpl) adapter.listener).fragment.playDownload(video);
    }

    public static void openVideo(@NonNull DownloadsAdapter adapter, @NonNull DownloadItem video) {
        // requireActivity throws if the fragment has no activity, so this helper only works while
        // the fragment is attached.
        MainActivity.openVideo(((DownloadsListenerImpl) adapter.listener).fragment.requireActivity(), video.getVideo());
    }

    public static void retryDownload(@NonNull DownloadsAdapter adapter, @NonNull DownloadItem video) {
        ((DownloadsListenerImpl) adapter.listener).fragment.retryDownload(video);
    }

    public static void showItemMenu(@NonNull DownloadsAdapter adapter, @NonNull DownloadItem video, @NonNull View view) {
        DownloadsFragment.showItemMenu(((DownloadsListenerImpl) adapter.listener).fragment, view, video);
    }

    private final DownloadsListener listener;

    public DownloadsAdapter(@NonNull DownloadsListenerImpl listener) {
        super(DIFF);
        this.listener = listener;
        // Stable ids let RecyclerView match rows across data changes. They come from getItemId, so
        // two entries with the same video id would share one row id.
        setHasStableIds(true);
    }

    @Override
    public final long getItemId(int position) {
        // The video id also serves as the row id.
        return ((DownloadItem) getItem(position)).getVideoId();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        DownloadViewHolder holder = (DownloadViewHolder) viewHolder;
        DownloadItem item = (DownloadItem) getItem(position);
        Video2 video = item.getVideo();
        Context context = holder.itemView.getContext();

        // A null title becomes an empty string, so a recycled row never keeps the text of the item
        // it showed before.
        holder.title.setText(video.getTitle() != null ? video.getTitle() : "");
        String category = video.getCategory() != null ? video.getCategory().trim().toUpperCase(Locale.FRENCH) : "";
        String size = item.getTotalBytes() > 0 ? DownloadFormatter.formatSize(context, item.getTotalBytes()) : "";
        // Example: a category of " sport " and a positive byte count gives "SPORT · " followed by
        // the formatted size. Zero or negative bytes leave just "SPORT", and a null category with
        // no size leaves an empty line.
        holder.meta.setText(category.isEmpty() ? size : (size.isEmpty() ? category : category + " · " + size));

        String dur = NumberFormatUtils.formatDuration(video.getDuration());
        holder.duration.setText(dur);
        // The duration label is hidden when formatting returns an empty string, so an empty label
        // takes no space.
        holder.duration.setVisibility(dur.isEmpty() ? View.GONE : View.VISIBLE);

        // Prefer the locally stored thumbnail, then the remote thumbnail, then the featured image
        String localThumb = OfflineDownloadStore.getInstance(context).getThumbnailPath(item.getVideoId());
        // A local path is wrapped in a File so Glide loads it from disk rather than treating it as
        // a URL string.
        Object thumbModel = localThumb != null ? new File(localThumb)
                : (video.getThumbnailUrl() != null ? video.getThumbnailUrl() : video.getFeaturedImage());
        com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(holder.thumb);
        // The same color is used as both placeholder and error image, so a thumbnail that fails to
        // load looks the same as one that is still loading.
        requestManager.load(thumbModel).placeholder(R.color.edit_text_bg_color)
                .error(R.color.edit_text_bg_color).centerCrop().into(holder.thumb);

        boolean done = item.isDone();
        holder.play.setVisibility(done ? View.VISIBLE : View.GONE);
        // Unfinished downloads show the thumbnail at 55% opacity and hide the play button.
        holder.thumb.setAlpha(done ? 1f : 0.55f);

        if (done) {
            holder.expiry.setVisibility(View.VISIBLE);
            holder.expiry.setText(DownloadFormatter.getExpiryText(context, item));
            // Highlight downloads that expire within the next day
            boolean warn = item.getExpiryTime() - System.currentTimeMillis() < TimeUnit.DAYS.toMillis(1);
            // The chosen color tints both the expiry text and its clock icon, so the two always
            // match.
            int warnColor = warn ? 0xFFFFCC80 : ContextCompat.getColor(context, R.color.overlay_light_80);
            holder.expiry.setTextColor(warnColor);
            // mutate gives this row its own drawable state, so tinting it does not recolor other
            // drawables loaded from the same resource.
            Drawable clock = ContextCompat.getDrawable(context, R.drawable.ic_schedule_24).mutate();
            clock.setTint(warnColor);
            // Converts 12dp to pixels; for example, at density 2.0 this is 24 px. The bounds must
            // be set because setCompoundDrawablesRelative uses the drawable's own bounds and does
            // not apply its intrinsic size.
            int size24 = Math.round(12f * context.getResources().getDisplayMetrics().density);
            clock.setBounds(0, 0, size24, size24);
            holder.expiry.setCompoundDrawablesRelative(clock, null, null, null);
            // Finished rows show only the expiry, so the progress bar and status line left from an
            // earlier state of a recycled row are hidden.
            holder.progress.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
        } else {
            holder.expiry.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            boolean failed = item.getStatus() == DownloadStatus.FAILED;
            if (failed) {
                String errorLabel = DownloadFormatter.getStatusText(context, item);
                String action = context.getString(R.string.download_retry);
                SpannableString span = new SpannableString(errorLabel + " · " + action);
                // Style only the retry action after the " · " separator
                int split = errorLabel.length() + 3;
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.md_theme_dark_primary)), split, span.length(), 33);
                span.setSpan(new StyleSpan(Typeface.BOLD), split, span.length(), 33);
                holder.status.setText(span);
                // Only failed rows make the status line tappable, and tapping it retries this
                // item.
                holder.status.setOnClickListener(new DownloadActionClickListener(this, item, 0));
                // A 40dp minimum height enlarges the touch target of the retry text.
                holder.status.setMinHeight(Math.round(40f * context.getResources().getDisplayMetrics().density));
                holder.status.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                holder.status.setText(DownloadFormatter.getStatusText(context, item));
                // setOnClickListener makes a view clickable even when given null, so clickability
                // is turned off afterwards. The minimum height set by a failed bind is also reset.
                holder.status.setOnClickListener(null);
                holder.status.setClickable(false);
                holder.status.setMinHeight(0);
            }
            holder.status.setTextColor(failed ? ContextCompat.getColor(context, R.color.auth_error) : ContextCompat.getColor(context, R.color.overlay_light_60));
            if (failed) {
                holder.progress.setVisibility(View.GONE);
            } else {
                holder.progress.setVisibility(View.VISIBLE);
                int progress = item.getProgressPercent();
                // Example: a non-queued item at 40 fills the bar to 40, while a queued item, or
                // one reporting a negative percent, gets an indeterminate bar.
                boolean indeterminate = item.getStatus() == DownloadStatus.QUEUED || progress < 0;
                // The mode is compared first, so the hide and show cycle runs only when the mode
                // actually changes.
                if (holder.progress.isIndeterminate() != indeterminate) {
                    // The indicator only switches mode while hidden
                    holder.progress.setVisibility(View.INVISIBLE);
                    holder.progress.setIndeterminate(indeterminate);
                    holder.progress.setVisibility(View.VISIBLE);
                }
                // The true argument animates the bar from its previous value. This step is skipped
                // in indeterminate mode.
                if (!indeterminate) holder.progress.setProgressCompat(progress, true);
            }
        }

        // The listeners are recreated on every bind so each one captures the item now shown in the
        // recycled row. Code 1 opens the video, 2 plays it, and 3 falls through to the overflow
        // menu.
        holder.itemView.setOnClickListener(new DownloadActionClickListener(this, item, 1));
        holder.play.setOnClickListener(new DownloadActionClickListener(this, item, 2));
        holder.more.setOnClickListener(new DownloadActionClickListener(this, item, 3));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent so it gets layout params, but it is not attached,
        // because RecyclerView attaches rows itself.
        return new DownloadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false));
    }
}
