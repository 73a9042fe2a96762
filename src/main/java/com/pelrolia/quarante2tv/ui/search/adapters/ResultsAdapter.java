/*
 * Shows search results as Video2 rows, optionally followed by one loading footer row. setResults
 * receives the whole current page on each call and either appends the new tail with fine-grained
 * notifications or replaces everything. The adapter keeps its own copy of the items, the footer
 * flag and the current tokens; every bind uses these tokens to highlight the title, meta, people
 * and snippet through SearchText. Tapping a row hides the keyboard of the SearchFragment carried
 * by the listener, then opens the video through MainActivity.
 */
package com.pelrolia.quarante2tv.ui.search.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.common.DateUtils2;
import com.pelrolia.quarante2tv.ui.common.NumberFormatUtils;
import com.pelrolia.quarante2tv.ui.search.SearchFragment;
import com.pelrolia.quarante2tv.ui.search.SearchItemListener;
import com.pelrolia.quarante2tv.ui.search.SearchText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import imaging.PosterBinder;

public final class ResultsAdapter extends RecyclerView.Adapter {

    /**
     * Type for result rows; the footer type applies only to the single position after the last
     * item.
     */
    private static final int TYPE_ITEM = 0;

    private static final int TYPE_FOOTER = 1;

    private static final int HIGHLIGHT = -10027098;

    private static final int SNIPPET_LENGTH = 120;

    /**
     * Stored as a ResultListener but built from a SearchItemListener; the click handler casts it
     * back to reach the fragment.
     */
    private final ResultListener listener;

    private final List<Video2> items = new ArrayList<>();
    private boolean footer;
    /**
     * Starts empty, so the first setResults call compares against no tokens; it is replaced by
     * reference on each call.
     */
    private List<String> tokens = Collections.emptyList();

    public ResultsAdapter(SearchItemListener listener) {
        this.listener = listener;
    }

    /**
     * Applies the current page. When the tokens are unchanged and the page extends the shown list
     * with the same ids, only the new items and the footer change are notified; otherwise the
     * whole list is replaced.
     */
    public final void setResults(List<Video2> page, ArrayList tokens, boolean footer) {
        // List equality compares tokens in order, so the same words in another order count as a
        // new query and force a full replace.
        boolean sameQuery = this.tokens.equals(tokens);
        this.tokens = tokens;
        int previous = items.size();
        // Appending needs a page at least as long as the shown list and, checked below, the same
        // ids at each shown position; a shorter page or any mismatch replaces everything.
        boolean append = sameQuery && page.size() >= previous;
        for (int i = 0; append && i < previous; i++) {
            append = items.get(i).getId() == page.get(i).getId();
        }
        if (!append) {
            items.clear();
            items.addAll(page);
            this.footer = footer;
            // A full refresh rebinds visible rows, so they pick up the new tokens.
            notifyDataSetChanged();
            return;
        }

        // The footer sits at position previous, where the new items go, so it is removed first.
        // Worked case: 20 items plus footer, then a 40-item page with footer still on: remove at
        // 20, insert 20 items at 20, insert the footer at 40.
        if (this.footer) {
            this.footer = false;
            notifyItemRemoved(previous);
        }
        if (page.size() > previous) {
            items.addAll(page.subList(previous, page.size()));
            notifyItemRangeInserted(previous, page.size() - previous);
        }
        if (footer) {
            this.footer = true;
            notifyItemInserted(items.size());
        }
    }

    @Override
    public final int getItemCount() {
        return items.size() + (footer ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        // Only position items.size() lies past the items, and it exists only while the footer is
        // on.
        return position < items.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new LoadingViewHolder(this, inflater.inflate(R.layout.item_search_loading, parent, false));
        }
        return new ResultViewHolder(inflater.inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows carry no data, so binding stops here.
        if (!(holder instanceof ResultViewHolder)) {
            return;
        }
        ResultViewHolder vh = (ResultViewHolder) holder;
        Video2 video = items.get(position);
        android.content.Context ctx = vh.itemView.getContext();

        PosterBinder.bindPoster(vh.img, video);
        // A null title becomes empty text through highlight.
        vh.tvTitle.setText(SearchText.highlight(video.getTitle(), tokens));

        String duration = NumberFormatUtils.formatDuration(video.getDuration());
        vh.tvDuration.setText(duration);
        vh.tvDuration.setVisibility(duration.isEmpty() ? View.GONE : View.VISIBLE);

        // Meta : catégorie · date · N vues. Date de mise en ligne, sinon date de sortie.
        ArrayList metaParts = new ArrayList();
        String category = video.getCategory() != null ? video.getCategory().trim() : "";
        if (!category.isEmpty()) {
            metaParts.add(category);
        }
        // An empty formatted online timestamp falls back to the release date; if both are empty,
        // the date part is left out.
        String date = DateUtils2.formatDate(video.getTimestampOnline());
        if (date.isEmpty()) {
            date = DateUtils2.formatDate(video.getReleaseDate());
        }
        if (!date.isEmpty()) {
            metaParts.add(date);
        }
        if (video.getAdjustedViewCount() > 0) {
            metaParts.add(ctx.getString(R.string.search_meta_views,
                    NumberFormatUtils.formatCount(video.getAdjustedViewCount())));
        }
        vh.tvMeta.setText(SearchText.highlight(TextUtils.join(" · ", metaParts), tokens));

        // Équipe : présentateurs (front position) puis réalisateurs (behind position).
        ArrayList presenters = new ArrayList();
        ArrayList directors = new ArrayList();
        // getName must not be null, and empty names are skipped. A member flagged front is listed
        // only as a presenter even if also flagged behind, and a member with neither flag is left
        // out.
        for (Video2.TeamMember person : (List<Video2.TeamMember>) video.getTeamPeople()) {
            if (person.getName().isEmpty()) {
                continue;
            }
            if (person.isFrontPosition()) {
                presenters.add(person.getName());
            } else if (person.isBehindPosition()) {
                directors.add(person.getName());
            }
        }
        ArrayList peopleParts = new ArrayList();
        if (!presenters.isEmpty()) {
            peopleParts.add(ctx.getString(R.string.search_by_presenter, SearchText.join(presenters)));
        }
        if (!directors.isEmpty()) {
            peopleParts.add(ctx.getString(R.string.search_by_director, SearchText.join(directors)));
        }
        // The line is hidden when there is no named presenter or director, so a recycled row does
        // not keep stale names.
        if (peopleParts.isEmpty()) {
            vh.tvPeople.setVisibility(View.GONE);
        } else {
            vh.tvPeople.setText(SearchText.highlight(TextUtils.join(" · ", peopleParts), tokens));
            vh.tvPeople.setVisibility(View.VISIBLE);
        }

        // Snippet : contextuel autour du match (description puis extrait), sinon le début
        // du texte coupé à 120 caractères.
        String description = video.getDescription();
        String shortDescription = video.getExcerpt();
        // The description is tried first; the excerpt is used only when the description yields no
        // contextual window.
        CharSequence snippet = SearchText.snippet(description, tokens);
        if (snippet == null) {
            snippet = SearchText.snippet(shortDescription, tokens);
        }
        if (snippet == null) {
            // Reached only when neither text contains a token, or when there are no tokens, so the
            // plain String needs no highlighting. Example: a 200-char cleaned description gives
            // its first 120 chars, trimmed, plus "…" with no space before it.
            String fallback = description != null && !description.trim().isEmpty() ? description : shortDescription;
            if (fallback != null && !fallback.trim().isEmpty()) {
                String clean = fallback.replaceAll("\\s+", " ").trim();
                snippet = clean.length() > SNIPPET_LENGTH ? clean.substring(0, SNIPPET_LENGTH).trim() + "…" : clean;
            }
        }
        if (snippet == null) {
            vh.tvSnippet.setVisibility(View.GONE);
        } else {
            vh.tvSnippet.setText(snippet);
            vh.tvSnippet.setVisibility(View.VISIBLE);
        }

        // The listener is set again on each bind; the lambda captures this row's video.
        vh.itemView.setOnClickListener(v -> {
            if (listener != null) {
                SearchFragment fragment = ((SearchItemListener) listener).fragment;
                // The keyboard is hidden before the video is opened.
                fragment.hideKeyboard();
                // requireActivity throws if the fragment is no longer attached to an activity.
                com.pelrolia.quarante2tv.activities.MainActivity.openVideo(fragment.requireActivity(), video);
            }
        });
    }
}
