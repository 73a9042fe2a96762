/*
 * Binds search suggestion rows into recycled holders, leaving it to the list's DIFF callback to
 * decide which rows change. Each bind first hides every optional visual and restores the action
 * button, then the type switch shows only what that type needs, so nothing leaks from a previous
 * row. Highlight tokens come from setQuery and are read at bind time, and every click is forwarded
 * to the listener given in the constructor.
 */
package com.pelrolia.quarante2tv.ui.search.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import app.util3.AvatarLoader;

import com.bumptech.glide.Glide;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.comments.DiffItemCallback;
import com.pelrolia.quarante2tv.ui.search.SearchResultItem;
import com.pelrolia.quarante2tv.ui.search.SearchText;
import com.pelrolia.quarante2tv.ui.search.SuggestionActionListener;
import com.pelrolia.quarante2tv.ui.search.SuggestionType;

import java.util.Collections;
import java.util.List;

/**
 * Adapter of the search dropdown.
 *
 * <p>Each type renders its own leading visual (thumbnail / category icon / avatar / glyph) and a
 * trailing action button that inserts the suggestion or, for history entries, removes it.
 * Tapping the row itself goes to {@link SuggestionActionListener#onItemClick}.
 */
public final class SearchSuggestionAdapter extends ListAdapter<SearchResultItem, SuggestionViewHolder> {

    private static final int HIGHLIGHT = -10027098;

    private final SuggestionActionListener listener;
    /**
     * Empty until setQuery is first called.
     */
    private List<String> tokens = Collections.emptyList();

    public SearchSuggestionAdapter(SuggestionActionListener listener) {
        super(DIFF);
        this.listener = listener;
    }

    /** Sets the highlight tokens applied to suggestion texts. */
    public void setQuery(String query) {
        // Rows already on screen keep their old highlighting until they are bound again, since no
        // rebind is requested here.
        this.tokens = SearchText.tokenize(query);
    }

    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SuggestionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position) {
        SearchResultItem item = getItem(position);

        // Reset optional leading visuals before binding the relevant one.
        holder.icon.setVisibility(View.GONE);
        holder.thumb.setVisibility(View.GONE);
        holder.initials.setVisibility(View.GONE);
        holder.photo.setVisibility(View.GONE);
        // Restored because a QUERY bind hides it and the holder may be reused for another type.
        holder.action.setVisibility(View.VISIBLE);

        // Query rows show their text inside a formatted string with no highlighting; all other
        // types highlight the tokens.
        holder.text.setText(item.type == SuggestionType.QUERY
                ? holder.itemView.getContext().getString(R.string.search_suggest_query, item.text)
                : SearchText.highlight(item.text, tokens));

        holder.sub.setText(item.subtitle != null ? item.subtitle : "");
        // Null and empty subtitles are both hidden, so the line takes no space.
        holder.sub.setVisibility((item.subtitle != null && !item.subtitle.isEmpty()) ? View.VISIBLE : View.GONE);

        switch (item.type) {
            // Any type without its own case lands here. With an image URL, Glide loads a cropped
            // thumbnail, showing a background color while loading and a tile on failure; without
            // one a movie icon is shown.
            default -> {
                if (item.imageUrl != null) {
                    holder.thumb.setVisibility(View.VISIBLE);
                    Glide.with(holder.thumb)
                            .load(item.imageUrl)
                            .centerCrop()
                            .placeholder(R.color.edit_text_bg_color)
                            .error(R.drawable.bg_search_icon_tile)
                            .into(holder.thumb);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_movie_24);
                    holder.icon.setVisibility(View.VISIBLE);
                }
                bindInsertAction(holder);
            }
            // Same loading as the default branch, with a category icon as the fallback.
            case CATEGORY -> {
                if (item.imageUrl != null) {
                    holder.thumb.setVisibility(View.VISIBLE);
                    Glide.with(holder.thumb)
                            .load(item.imageUrl)
                            .centerCrop()
                            .placeholder(R.color.edit_text_bg_color)
                            .error(R.drawable.bg_search_icon_tile)
                            .into(holder.thumb);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_category_24);
                    holder.icon.setVisibility(View.VISIBLE);
                }
                bindInsertAction(holder);
            }
            case PERSON -> {
                holder.initials.setVisibility(View.VISIBLE);
                holder.photo.setVisibility(View.VISIBLE);
                AvatarLoader.bindAvatar(holder.photo, holder.initials, item.text, item.imageUrl);
                bindInsertAction(holder);
            }
            case HISTORY -> {
                holder.icon.setImageResource(R.drawable.ic_history_24);
                holder.icon.setVisibility(View.VISIBLE);
                // Uses its own icon instead of bindInsertAction; the other branches, apart from
                // QUERY, reset the icon, so a recycled history holder does not keep the close
                // icon.
                holder.action.setImageResource(R.drawable.ic_close);
                holder.action.setContentDescription(holder.itemView.getContext().getString(R.string.search_cd_remove));
            }
            case QUERY -> {
                holder.icon.setImageResource(R.drawable.ic_search);
                holder.icon.setVisibility(View.VISIBLE);
                // With the action hidden, the click listener set below is never reached for query
                // rows.
                holder.action.setVisibility(View.GONE);
            }
        }

        // Reattached on each bind so the lambdas capture this item, not one the recycled holder
        // showed before.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
        holder.action.setOnClickListener(v -> {
            if (item.type == SuggestionType.HISTORY) {
                listener.onRemoveHistory(item);
            } else {
                // Insert the suggestion.
                listener.onInsert(item);
            }
        });
    }

    /**
     * Restores the insert icon and its accessibility label for the default, CATEGORY and PERSON
     * branches.
     */
    private static void bindInsertAction(SuggestionViewHolder holder) {
        holder.action.setImageResource(R.drawable.ic_north_west_24);
        holder.action.setContentDescription(
                holder.itemView.getContext().getString(R.string.search_cd_insert));
    }

    private static final DiffUtil.ItemCallback DIFF = new DiffItemCallback(9);
}
