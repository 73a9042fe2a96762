/*
 * Shows the members credited on one video through a ListAdapter, so list updates are diffed with
 * one shared DiffItemCallback. Each row binds name, avatar and a position label derived from
 * isFront and isBehind. A tap goes through openMember, which pauses the inline player before
 * opening the member screen.
 */
package com.pelrolia.quarante2tv.ui.team;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Member;
import com.pelrolia.quarante2tv.ui.comments.DiffItemCallback;
import com.pelrolia.quarante2tv.ui.video.VideoCallbacks;
import com.pelrolia.quarante2tv.ui.video.VideoDetailsFragment;

public final class VideoTeamAdapter extends ListAdapter<Member, RecyclerView.ViewHolder> {

    private final TeamAdapterListener listener;
    /**
     * One static diff callback is shared by every instance of this adapter.
     */
    private static final DiffUtil.ItemCallback<Member> DIFF = new DiffItemCallback(10);

    public VideoTeamAdapter(VideoCallbacks videoFragment) {
        super(DIFF);
        listener = videoFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_team, parent, false);
        return new VideoTeamViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoTeamViewHolder vh = (VideoTeamViewHolder) holder;
        Member member = getItem(position);

        vh.name.setText(member.getFullName());
        // Both flags give the combined label; otherwise isFront picks the front label, and every
        // other case, even with neither flag set, falls through to the behind label.
        vh.position.setText(member.isFront() && member.isBehind() ? R.string.details_team_both : member.isFront() ? R.string.details_team_front : R.string.details_team_behind);

        app.util3.AvatarLoader.bindAvatar(vh.photo, vh.initials, member.getFullName(), member.getPhotoUrl());
        // The label is read back from the view, so the spoken description matches the displayed
        // text.
        vh.itemView.setContentDescription(member.getFullName() + ", " + vh.position.getText());

        vh.itemView.setOnClickListener(v -> openMember(this, member));
    }

    public static void openMember(VideoTeamAdapter adapter, Member member) {
        VideoCallbacks callbacks = (VideoCallbacks) adapter.listener;
        VideoDetailsFragment fragment = callbacks.fragment;
        // Playback is stopped only when the inline player is showing, so the video does not keep
        // playing under the member screen.
        if (fragment.isInlinePlayerVisible()) {
            fragment.currentPlayer().setPlayWhenReady(false);
        }
        TeamMemberFragment.show(fragment.requireActivity(), member);
    }
}
