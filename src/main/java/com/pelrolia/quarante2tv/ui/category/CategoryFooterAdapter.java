/*
 * Drives a footer list of zero or one row from a single FooterState: HIDDEN means no row, and any
 * other state means one row whose button and message are set by updateHolder. setState turns a
 * state change into an insert, a removal or an in-place refresh of the bound holder.
 * onBindViewHolder records that holder and onViewRecycled forgets it. The button's click is
 * forwarded to the listener's onLoadMore.
 */
package com.pelrolia.quarante2tv.ui.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;


import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.common.ViewUtils;

/**
 * Single-item "load more" footer shown after the category grid: a button while more pages can be
 * loaded, plus a message for the error, end and empty states.
 */
public final class CategoryFooterAdapter extends RecyclerView.Adapter {

    private final FooterListener listener;
    /**
     * Starts HIDDEN, so the footer has no row until setState is called with another state.
     */
    private FooterState state = FooterState.HIDDEN;
    /**
     * Holder currently bound to the footer row, or null once it has been recycled; setState uses
     * it to refresh the row without a rebind.
     */
    private FooterViewHolder holder;

    public CategoryFooterAdapter(FooterListener listener) {
        this.listener = listener;
    }

    public void setState(FooterState newState) {
        // Setting the current state again does nothing, so callers can push the state on every
        // update.
        if (newState == state) {
            return;
        }
        boolean wasVisible = state != FooterState.HIDDEN;
        boolean nowVisible = newState != FooterState.HIDDEN;
        state = newState;
        // A change in visibility adds or removes position 0. A change between two visible states,
        // for example MORE to LOADING, only rewrites the bound row's views.
        if (wasVisible && !nowVisible) {
            notifyItemRemoved(0);
        } else if (!wasVisible && nowVisible) {
            notifyItemInserted(0);
        } else if (holder != null) {
            updateHolder(holder);
        }
    }

    @Override
    public int getItemCount() {
        return state == FooterState.HIDDEN ? 0 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_footer, parent, false);
        return new FooterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FooterViewHolder fh = (FooterViewHolder) holder;
        // Remembered so later setState calls can update this row directly.
        this.holder = fh;
        ViewUtils.applyPressEffect(fh.button);
        fh.button.setOnClickListener(v -> listener.onLoadMore());
        updateHolder(fh);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        FooterViewHolder fh = (FooterViewHolder) holder;
        if (this.holder == fh) {
            this.holder = null;
        }
    }

    public void updateHolder(FooterViewHolder fh) {
        // For example, LOADING shows the button disabled with the loading text and hides the
        // message. ERROR shows the button enabled with the normal text, plus the error message.
        boolean showButton = state == FooterState.MORE || state == FooterState.LOADING || state == FooterState.ERROR;
        fh.button.setVisibility(showButton ? View.VISIBLE : View.GONE);
        fh.button.setEnabled(state != FooterState.LOADING);
        fh.button.setText(state == FooterState.LOADING ? R.string.category_loading_more : R.string.category_load_more);

        // 0 means no message; MORE and LOADING leave it at 0, so the message view is hidden.
        int messageRes = 0;
        if (state == FooterState.ERROR) {
            messageRes = R.string.category_load_more_error;
        } else if (state == FooterState.END) {
            messageRes = R.string.category_all_loaded;
        } else if (state == FooterState.EMPTY) {
            messageRes = R.string.category_empty;
        }
        fh.message.setVisibility(messageRes == 0 ? View.GONE : View.VISIBLE);
        if (messageRes != 0) {
            fh.message.setText(messageRes);
        }
    }
}
