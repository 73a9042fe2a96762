/*
 * Binds Member items to person cards showing a name, a role and an avatar, and opens the tapped
 * person through SearchFragment.openPerson. ListAdapter diffs the items with the DiffItemCallback
 * held in DIFF. The constructor takes a SearchItemListener but stores it as a PersonListener; each
 * click casts it back to read the fragment it carries, so the fragment is read at click time
 * rather than at bind time.
 */
package com.pelrolia.quarante2tv.ui.search.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Member;
import com.pelrolia.quarante2tv.ui.comments.DiffItemCallback;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;
import com.pelrolia.quarante2tv.ui.search.SearchFragment;
import com.pelrolia.quarante2tv.ui.search.SearchItemListener;

import app.util3.AvatarLoader;

public final class PersonAdapter extends ListAdapter {

    private static final DiffUtil.ItemCallback DIFF = new DiffItemCallback(8);

    private final PersonListener listener;

    public PersonAdapter(SearchItemListener listener) {
        super(DIFF);
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_person, parent, false);
        ViewUtils.applyPressEffect(view);
        return new PersonViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PersonViewHolder vh = (PersonViewHolder) holder;
        Member member = (Member) getItem(position);

        vh.name.setText(member.getFullName());
        vh.role.setText(member.getRole());
        // getRole must not be null; an empty role hides the role line instead of leaving a gap.
        vh.role.setVisibility(member.getRole().isEmpty() ? View.GONE : View.VISIBLE);

        // The avatar loader receives both the photo view and the initials view, together with the
        // name and the photo URL.
        AvatarLoader.bindAvatar(vh.photo, vh.initials, member.getFullName(), member.getPhotoUrl());

        vh.itemView.setOnClickListener(
                v -> SearchFragment.openPerson(((SearchItemListener) listener).fragment, member));
    }
}
