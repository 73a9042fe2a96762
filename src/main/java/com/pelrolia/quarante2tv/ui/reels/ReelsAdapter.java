package com.pelrolia.quarante2tv.ui.reels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video;
import com.pelrolia.quarante2tv.ui.comments.DiffItemCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Feed of {@link ReelViewHolder}s plus the set of reels whose description is expanded:
 * rows are recycled, so the expanded state (keyed by {@link Video#getId()}) lives here
 * instead of in the views.
 * @see ReelsFragment
 * @see ReelsActions
 */
public final class ReelsAdapter extends ListAdapter {

    private final ReelsActions listener;

    /** Ids of reels whose description is currently shown fully expanded. */
    private final Set<Long> expanded = new HashSet<>();

    /** Payload marker: only the like/comment stats changed → partial bind. */
    private static final Object PAYLOAD_STATS = new Object();

    public ReelsAdapter(final ReelsActionsImpl listener) {
        super(new DiffItemCallback(6));
        this.listener = listener;
    }

    public static Object getPayloadStats() {
        return PAYLOAD_STATS;
    }

    public static ReelsActions getListener(final ReelsAdapter adapter) {
        return adapter.listener;
    }

    /**
     * The set is returned raw, and callers treat its elements as Long ids.
     */
    public static Set getExpandedIds(final ReelsAdapter adapter) {
        return adapter.expanded;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ReelViewHolder) holder).bind((Video) getItem(position));
    }

    @Override
    public void onBindViewHolder(
            final RecyclerView.ViewHolder holder, final int position, final List payloads) {
        ReelViewHolder h = (ReelViewHolder) holder;
        // Payloads may be merged, so the presence of the marker anywhere in the list limits this
        // to a stats-only update.
        if (payloads.contains(PAYLOAD_STATS)) {
            // Only like/comment stats changed.
            h.updateLikeState((Video) getItem(position), true);
        } else {
            // Any other change gets a full bind, which also restores the expanded state.
            onBindViewHolder(h, position);
        }
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        ((ReelViewHolder) holder).clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ReelViewHolder(this,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reel, parent, false));
    }

}
