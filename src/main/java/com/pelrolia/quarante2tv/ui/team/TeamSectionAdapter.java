/*
 * Lists team members under one header row in a RecyclerView. Position 0 is the header, bound with
 * the member count and a back button tied to the owning fragment. Positions from 1 map to
 * members.get(position - 1). Member rows show an avatar, name, optional role and a meta line built
 * from video count and join date. A tap opens the member screen from the fragment's activity.
 * setMembers replaces the whole list and redraws every row.
 */
package com.pelrolia.quarante2tv.ui.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import app.util3.AvatarLoader;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Member;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;
import navigation.NavigationBinder;

import java.util.ArrayList;
import java.util.List;

public final class TeamSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MEMBER = 1;

    /**
     * setMembers copies into this list instead of keeping the caller's list.
     */
    private final List<Member> members = new ArrayList<>();
    private final TeamListener listener;

    public TeamSectionAdapter(TeamFragmentHolder teamFragment) {
        // The fragment is stored as a TeamListener and cast back to TeamFragmentHolder wherever
        // its fragment is needed.
        listener = teamFragment;
    }

    public void setMembers(List<Member> members) {
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Un en-tête suivi des membres ; rien du tout si la liste est vide
        if (members.isEmpty()) {
            return 0;
        }
        // For example, three members give four rows: the header at 0 and the members at 1 to 3.
        return members.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_MEMBER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View header = inflater.inflate(R.layout.view_team_header, parent, false);
            TeamHeaderViewHolder headerViewHolder = new TeamHeaderViewHolder(header);
            TeamListener listener = this.listener;
            TeamFragmentHolder teamFragmentHolder = (TeamFragmentHolder) listener;
            View backView = headerViewHolder.itemView.findViewById(R.id.teamBack);
            // The back button is bound once at creation, because it does not depend on the bound
            // data.
            NavigationBinder.bindBack(teamFragmentHolder.fragment, backView);
            return headerViewHolder;
        }
        View itemView = inflater.inflate(R.layout.item_team_member, parent, false);
        ViewUtils.applyPressEffect(itemView);
        return new TeamMemberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TeamHeaderViewHolder) {
            Context context = holder.itemView.getContext();
            TeamHeaderViewHolder headerViewHolder = (TeamHeaderViewHolder) holder;
            // The size serves both as the plural selector and as the format argument.
            headerViewHolder.count.setText(context.getResources().getQuantityString(R.plurals.team_count, members.size(), members.size()));
            return;
        }
        TeamMemberViewHolder vh = (TeamMemberViewHolder) holder;
        // Shifts by one to skip the header row.
        Member member = members.get(position - 1);
        TeamListener teamListener = this.listener;
        Context context = vh.itemView.getContext();
        AvatarLoader.bindAvatar(vh.photo, vh.initials, member.getFullName(), member.getPhotoUrl());
        vh.name.setText(member.getFullName());
        vh.role.setText(member.getRole());
        // getRole must not return null here, since isEmpty is called on its result.
        vh.role.setVisibility(member.getRole().isEmpty() ? View.GONE : View.VISIBLE);
        StringBuilder stringBuilder = new StringBuilder();
        if (member.getVideosCount() > 0) {
            stringBuilder.append(context.getResources().getQuantityString(R.plurals.team_videos, member.getVideosCount(), member.getVideosCount()));
        }
        if (member.getMemberSince() != null) {
            // The separator is added only after a video count, so a row with both reads count,
            // dot, date, and either part alone has no separator.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" · ");
            }
            stringBuilder.append(context.getString(R.string.team_since, member.getMemberSince()));
        }
        vh.meta.setText(stringBuilder);
        // When neither part is present, the line is hidden instead of shown empty.
        vh.meta.setVisibility(stringBuilder.length() > 0 ? View.VISIBLE : View.GONE);
        vh.itemView.setContentDescription(context.getString(R.string.team_cd_open, member.getFullName()));
        vh.itemView.setOnClickListener(v -> TeamMemberFragment.show(((TeamFragmentHolder) teamListener).fragment.requireActivity(), member));
    }
}
