package com.pelrolia.quarante2tv.ui.team;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.a1_2;
import androidx.recyclerview.widget.n2_2;
import androidx.recyclerview.widget.y_2;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Member;
import com.pelrolia.quarante2tv.ui.comments.DiffItemCallback;
import com.pelrolia.quarante2tv.ui.video.VideoCallbacks;
import com.pelrolia.quarante2tv.ui.video.VideoDetailsFragment;

/**
 * Lists the team of a video; items are compared with DiffItemCallback(10).
 */
public final class VideoTeamAdapter extends a1_2 {

    private final TeamAdapterListener listener;
    private static final y_2 DIFF = new DiffItemCallback(10);

    public VideoTeamAdapter(VideoCallbacks videoFragment) {
        super(DIFF);
        listener = videoFragment;
    }

    @Override
    public n2_2 v(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_team, parent, false);
        return new VideoTeamViewHolder(itemView);
    }

    @Override
    public void t(n2_2 holder, int position) {
        VideoTeamViewHolder vh = (VideoTeamViewHolder) holder;
        Member member = (Member) G(position);

        // The bio is shown in place of the name when it is not empty.
        vh.name.setText(member.getBio().isEmpty() ? member.getFullName() : member.getBio());
        // Front and behind together show the "both" label; otherwise front, else behind.
        vh.position.setText(member.isFront() && member.isBehind() ? R.string.details_team_both : member.isFront() ? R.string.details_team_front : R.string.details_team_behind);

        e6.a_2.f(vh.photo, vh.initials, member.getFullName(), member.getPhotoUrl());
        // The spoken label joins the name and the role text set just above.
        vh.itemView.setContentDescription(member.getFullName() + ", " + vh.position.getText());

        // Kind 2 goes to the default branch of TeamClickListener, which calls openMember.
        vh.itemView.setOnClickListener(new TeamClickListener(2, this, member));
    }

    /**
     * Called from TeamClickListener's default branch.
     */
    public static void openMember(VideoTeamAdapter adapter, Member member) {
        VideoCallbacks callbacks = (VideoCallbacks) adapter.listener;
        VideoDetailsFragment fragment = callbacks.fragment;
        // When the inline player is visible, Z(false) is called on it before the member sheet
        // opens.
        if (fragment.isInlinePlayerVisible()) {
            ((l2.e_2) fragment.getPlayer()).Z(false);
        }
        TeamMemberFragment.show(fragment.q0(), member);
    }
}
