/*
 * Shows a member's videos in a RecyclerView list. Each row has a poster, a title, an optional
 * duration, a role badge, and a line with the category and view count. Tapping a row opens the
 * video through MainActivity, using the fragment of the NotificationPermissionHandler passed in.
 * setVideos replaces the whole list and redraws every row.
 */
package com.pelrolia.quarante2tv.ui.team;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.common.NumberFormatUtils;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;

import imaging.PosterBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TeamVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list, but getVideos returns it live, so callers that edit it must
     * notify the adapter themselves.
     */
    private final List<Video2> videos = new ArrayList<>();
    private final TeamMarker listener;

    public TeamVideoAdapter(NotificationPermissionHandler listener) {
        this.listener = listener;
    }

    public List<Video2> getVideos() {
        return videos;
    }

    /**
     * Copies the items rather than keeping the caller's list; a null argument would throw from
     * addAll.
     */
    public void setVideos(List<Video2> items) {
        videos.clear();
        videos.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() { return videos.size(); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeamVideoViewHolder vh = (TeamVideoViewHolder) holder;
        Video2 video = videos.get(position);
        Context context = vh.itemView.getContext();

        PosterBinder.bindPoster(vh.thumb, video);
        vh.title.setText(video.getTitle() != null ? video.getTitle() : "");

        String duration = NumberFormatUtils.formatDuration(video.getDuration());
        vh.duration.setText(duration);
        // An empty formatted duration hides the badge entirely.
        vh.duration.setVisibility(duration.isEmpty() ? View.GONE : View.VISIBLE);

        int labelRes;
        int iconRes;
        // A video with both flags set gets the star label, not the mic one. With neither flag set,
        // labelRes stays 0, which marks "no badge".
        if (video.isTeamFront() && video.isTeamBehind()) {
            labelRes = R.string.member_position_both;
            iconRes = R.drawable.ic_star_24;
        } else if (video.isTeamFront()) {
            labelRes = R.string.member_position_front;
            iconRes = R.drawable.ic_mic_24;
        } else if (video.isTeamBehind()) {
            labelRes = R.string.member_position_behind;
            iconRes = R.drawable.ic_videocam_24;
        } else {
            labelRes = 0;
            iconRes = 0;
        }

        // Visibility is set on every bind because a recycled row may still carry the badge from an
        // earlier video.
        vh.position.setVisibility(labelRes != 0 ? View.VISIBLE : View.GONE);
        if (labelRes != 0) {
            vh.position.setText(labelRes);
            Drawable icon = ContextCompat.getDrawable(context, iconRes);
            if (icon != null) {
                // mutate() keeps the tint and bounds from leaking into other users of the same
                // cached drawable.
                icon = icon.mutate();
                icon.setTint(ContextCompat.getColor(context, R.color.md_theme_dark_primary));
                // Converts 13 dp to pixels; at density 2.0 the icon is 26 px square.
                int size = Math.round(13 * context.getResources().getDisplayMetrics().density);
                icon.setBounds(0, 0, size, size);
            }
            vh.position.setCompoundDrawablesRelative(icon, null, null, null);
        }

        String category = video.getCategory() != null ? video.getCategory().trim().toUpperCase(Locale.FRENCH) : "";
        String views = NumberFormatUtils.formatCount(video.getAdjustedViewCount()) + " vues";
        // A null or blank category drops both the prefix and the separator, leaving only the view
        // count text; otherwise the category is uppercased with the French locale.
        vh.meta.setText(category.isEmpty() ? views : category + " \u00b7 " + views);

        vh.itemView.setOnClickListener(v ->
                MainActivity.openVideo(((NotificationPermissionHandler) listener).fragment.requireActivity(), video));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_team_video, parent, false);
        ViewUtils.applyPressEffect(view);
        return new TeamVideoViewHolder(view);
    }
}
