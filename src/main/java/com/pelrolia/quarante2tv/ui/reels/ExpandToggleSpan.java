package com.pelrolia.quarante2tv.ui.reels;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pelrolia.quarante2tv.model.Video;

import java.util.Set;

import callbacks.ExpandStateAction;

/**
 * Inline toggle target inside an {@link ExpandableTextView}: tapping the "more" link expands
 * the text (swapping in the "less" label that collapses again).
 *
 * <p>Flipping the state also records the reel id in the adapter's expanded set and shows or
 * hides the row's scrim.</p>
 */
public final class ExpandToggleSpan extends ClickableSpan {

    final ExpandableTextView textView;

    public ExpandToggleSpan(final ExpandableTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(final View widget) {
        // The state is flipped and the text re-rendered first, so the new label is shown before
        // the adapter state is updated.
        ExpandableTextView.setExpanded(textView, !ExpandableTextView.isExpanded(textView));
        textView.updateText();
        if (ExpandableTextView.getListener(textView) != null) {
            ExpandStateListener listener = ExpandableTextView.getListener(textView);
            boolean expanded = ExpandableTextView.isExpanded(textView);
            {
                // The casts assume the listener is the ExpandStateAction set in
                // ReelViewHolder.bind, carrying the holder and the reel.
                ExpandStateAction action = (ExpandStateAction) listener;
                ReelViewHolder holder = (ReelViewHolder) action.holder;
                Video reel = (Video) action.reel;
                Set<Long> expandedIds = ReelsAdapter.getExpandedIds(holder.adapter);
                Long id = reel.getId();
                // Keying by reel id lets the state survive recycling. The scrim is visible exactly
                // while the description is expanded.
                if (expanded) {
                    expandedIds.add(id);
                } else {
                    expandedIds.remove(id);
                }
                holder.setScrimVisible(expanded);
            }
        }

    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        // White, non-underlined action link.
        ds.setUnderlineText(false);
        // Opaque white in ARGB.
        ds.setColor(0xFFFFFFFF);
    }
}
