/*
 * Builds and binds the shoots list from a snapshot handed to submitShoots. The first scheduled
 * shoot becomes a hero row, a chip row lists the filters, and the shoots that pass the selected
 * filter follow under one header per calendar month. Positions map onto these parts through
 * headerCount. Clicks are wrapped in ShootActionListener with this adapter and a numeric action
 * code, and the adapter exposes its listener and clock holder through static getters. Expanded
 * descriptions are remembered by shoot id across binds, and the busy ids only restyle the reminder
 * buttons.
 */
package com.pelrolia.quarante2tv.ui.shoots;

import android.content.Context;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Event;
import com.pelrolia.quarante2tv.ui.common.UiHelper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.util3.AvatarLoader;

/**
 * The shoots list: the next shoot (hero with its countdown), the filter chips (all, my reminders,
 * one per team member), then the shoots of the filter under month headers.
 */
public final class ShootsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; onCreateViewHolder treats any value other than the first three as a shoot
     * row.
     */
    static final int TYPE_HERO = 0;
    static final int TYPE_FILTERS = 1;
    static final int TYPE_MONTH = 2;
    static final int TYPE_SHOOT = 3;

    private final ShootItem listener;
    /**
     * Stored as a ShootRow, but now() casts it back to ViewModelHolder, so the constructor's
     * parameter type must stay that class.
     */
    private final ShootRow viewModelHolder;
    /**
     * Month headers and shoot rows in display order, indexed from headerCount().
     */
    private final List<ShootListItem> rows = new ArrayList<>();
    /** Filter id (ShootsViewModel.FILTER_* or a team member id) → chip label. */
    private final Map<Long, String> filters = new LinkedHashMap<>();
    /**
     * Ids of shoots whose description is open. submitShoots never clears this set, so the choice
     * survives refreshes.
     */
    private final Set<Long> expanded = new HashSet<>();
    /**
     * The set passed to submitShoots, held by reference.
     */
    private Set<Long> busy = new HashSet<>();
    /**
     * The first scheduled shoot in the submitted order, or null, which removes the hero row and
     * shifts every later position up by one.
     */
    private Event hero;
    private long filter = ShootsViewModel.FILTER_ALL;

    public ShootsAdapter(ShootsHolder listener, ViewModelHolder viewModelHolder) {
        this.listener = listener;
        this.viewModelHolder = viewModelHolder;
    }

    public static ShootItem getListener(ShootsAdapter adapter) {
        return adapter.listener;
    }

    public static ShootRow getViewModelHolder(ShootsAdapter adapter) {
        return adapter.viewModelHolder;
    }

    private long now() {
        return ((ViewModelHolder) viewModelHolder).viewModel.currentTimeMs();
    }

    /** Rebuilds the rows from the shoots (soonest first), the selected filter and the shoots with a request in flight. */
    public void submitShoots(List<Event> shoots, long filterId, Set<Long> busyIds, boolean signedIn, Context context) {
        busy = busyIds;
        hero = null;
        // The loop stops at the first shoot whose isScheduled is true; with the list sorted
        // soonest first, that is the next scheduled shoot.
        for (Event shoot : shoots) {
            if (shoot.isScheduled()) {
                hero = shoot;
                break;
            }
        }
        filters.clear();
        filters.put(ShootsViewModel.FILTER_ALL, context.getString(R.string.shoots_filter_all));
        // "Mes rappels" only means something to a signed-in user.
        if (signedIn) filters.put(ShootsViewModel.FILTER_MINE, context.getString(R.string.shoots_filter_mine));
        for (Event shoot : shoots) {
            // putIfAbsent keeps the first name seen for a member id, and the linked map keeps
            // insertion order. The chips therefore read all, mine, then the members in order of
            // first appearance.
            for (Event.EventTeamMember member : shoot.getTeam()) filters.putIfAbsent(member.getId(), member.getFullName());
        }
        // A filter that no longer exists (signed out, member gone) shows everything.
        filter = filters.containsKey(filterId) ? filterId : ShootsViewModel.FILTER_ALL;

        rows.clear();
        // -1 matches no real month index, so the first matching shoot always opens a header.
        int lastMonth = -1;
        Calendar calendar = Calendar.getInstance();
        for (Event shoot : shoots) {
            if (!matches(shoot)) continue;
            calendar.setTimeInMillis(shoot.getStartsAtMillis());
            // Year × 12 + month gives one number per calendar month in the device's time zone. For
            // example, month index 11 of one year and index 0 of the next differ by exactly 1. A
            // header is added at every change from the previous row, so the list must arrive
            // sorted to get one header per month.
            int month = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
            if (month != lastMonth) {
                lastMonth = month;
                // The header keeps the start of its month's first shoot, which is later formatted
                // as the month and year.
                rows.add(new ShootListItem(TYPE_MONTH, null, shoot.getStartsAtMillis()));
            }
            rows.add(new ShootListItem(TYPE_SHOOT, shoot, 0L));
        }
        // The header count, the rows and the chips can all change, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    private boolean matches(Event shoot) {
        if (filter == ShootsViewModel.FILTER_ALL) return true;
        if (filter == ShootsViewModel.FILTER_MINE) return shoot.isReminded();
        for (Event.EventTeamMember member : shoot.getTeam()) {
            if (member.getId() == filter) return true;
        }
        return false;
    }

    /** Hero (when a shoot is scheduled), then the chips, then the rows. */
    private int headerCount() {
        return hero != null ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // submitShoots always adds FILTER_ALL, so an empty map means no snapshot yet and the list
        // shows nothing.
        return filters.isEmpty() ? 0 : headerCount() + rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (hero != null && position == 0) return TYPE_HERO;
        if (position == headerCount() - 1) return TYPE_FILTERS;
        // With a hero, position 0 is the hero, 1 the chips, and 2 maps to rows[0]. Without one, 0
        // is the chips and 1 maps to rows[0].
        return rows.get(position - headerCount()).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HERO:
                return new HeroViewHolder(inflater.inflate(R.layout.item_shoot_hero, parent, false));
            case TYPE_FILTERS:
                return new FilterViewHolder(inflater.inflate(R.layout.item_shoot_filters, parent, false));
            case TYPE_MONTH:
                return new MonthViewHolder(inflater.inflate(R.layout.item_shoot_month, parent, false));
            default:
                return new ShootViewHolder(inflater.inflate(R.layout.item_shoot, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeroViewHolder) {
            bindHero((HeroViewHolder) holder);
        } else if (holder instanceof FilterViewHolder) {
            bindFilters((FilterViewHolder) holder);
        } else if (holder instanceof MonthViewHolder) {
            String month = ShootDates.formatDate(rows.get(position - headerCount()).monthMillis, "MMMM yyyy");
            ((MonthViewHolder) holder).month.setText(capitalize(month));
        } else {
            bindShoot((ShootViewHolder) holder, rows.get(position - headerCount()).shoot);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Pairs with h.bind(this) in bindHero: a recycled hero holder is told to stop ticking.
        if (holder instanceof HeroViewHolder) ((HeroViewHolder) holder).stopTicking();
    }

    private void bindHero(HeroViewHolder h) {
        Event shoot = hero;
        h.shoot = shoot;
        loadCover(h.cover, shoot);
        setOptional(h.category, shoot.getCategoryName());
        h.title.setText(shoot.getTitle());
        h.when.setText(ShootDates.formatSchedule(shoot));
        setOptional(h.place, shoot.getLocationLabel());
        bindRemind(h.remind, shoot);
        // Action codes: the hero uses 1, 5 and 6, shoot rows use 0, 2, 3 and 4, and chips use 7.
        h.remind.setOnClickListener(new ShootActionListener(this, shoot, 1));
        h.itemView.findViewById(R.id.btnHeroCalendar).setOnClickListener(new ShootActionListener(this, shoot, 5));
        View route = h.itemView.findViewById(R.id.btnHeroRoute);
        route.setVisibility(shoot.hasLocation() ? View.VISIBLE : View.GONE);
        route.setOnClickListener(new ShootActionListener(this, shoot, 6));
        // bind runs last, after the holder's shoot and views have been set.
        h.bind(this);
    }

    private void bindFilters(FilterViewHolder h) {
        // Chips are rebuilt on every bind, so the old ones are removed first to avoid duplicates.
        h.container.removeAllViews();
        for (Map.Entry<Long, String> entry : filters.entrySet()) {
            Chip chip = (Chip) LayoutInflater.from(h.container.getContext())
                    .inflate(R.layout.item_shoot_chip, h.container, false);
            chip.setText(entry.getValue());
            // The Long key is unboxed against the long filter, so values are compared, not
            // references.
            chip.setChecked(entry.getKey() == filter);
            // Each chip gets a SimpleEntry copy of its id and label, which stays unchanged after
            // the next submitShoots clears the map.
            chip.setOnClickListener(new ShootActionListener(this, new AbstractMap.SimpleEntry<>(entry), 7));
            h.container.addView(chip);
        }
    }

    private void bindShoot(ShootViewHolder h, Event shoot) {
        Context context = h.itemView.getContext();
        boolean hasCover = loadCover(h.cover, shoot);
        // The glyph stands in for the picture only when there is no cover.
        h.glyph.setVisibility(hasCover ? View.GONE : View.VISIBLE);
        h.day.setText(ShootDates.formatDate(shoot.getStartsAtMillis(), "d"));
        h.monthShort.setText(ShootDates.formatDate(shoot.getStartsAtMillis(), "MMM").toUpperCase(Locale.FRENCH));
        // Cancelled wins over postponed, and a null status hides the label.
        setOptional(h.status, shoot.isCancelled() ? context.getString(R.string.shoot_status_cancelled)
                : shoot.isPostponed() ? context.getString(R.string.shoot_status_postponed) : null);
        setOptional(h.category, shoot.getCategoryName());
        h.relative.setText(relative(context, shoot.getStartsAtMillis()));
        h.title.setText(shoot.getTitle());
        h.when.setText(ShootDates.formatSchedule(shoot));
        setOptional(h.place, shoot.getLocationLabel());

        String description = shoot.getDescription();
        setOptional(h.description, description);
        boolean open = expanded.contains(shoot.getId());
        // An open description passes true twice. A closed one passes false twice here, and its
        // second argument is recomputed after layout below.
        h.setDescriptionExpanded(open, open);
        if (description != null && !open) {
            // The toggle shows once the laid-out text turns out longer than two lines.
            h.description.post(() -> h.setDescriptionExpanded(false, clamped(h.description)));
        }
        h.more.setOnClickListener(v -> {
            // remove returns false when the id was absent, so this line flips the shoot between
            // open and closed.
            if (!expanded.remove(shoot.getId())) expanded.add(shoot.getId());
            notifyItemChanged(h.getBindingAdapterPosition());
        });

        // The count selects the plural form and also fills in the number in the text.
        h.interested.setText(context.getResources().getQuantityString(R.plurals.shoot_interested,
                shoot.getInterestedCount(), shoot.getInterestedCount()));
        h.publicChip.setVisibility(shoot.isPublic() ? View.VISIBLE : View.GONE);
        // Team tiles are rebuilt on every bind, and each one is handed to addTeamMember with its
        // index and the screen density.
        h.team.removeAllViews();
        List<Event.EventTeamMember> team = shoot.getTeam();
        for (int i = 0; i < team.size(); i++) {
            View tile = LayoutInflater.from(context).inflate(R.layout.item_shoot_team_tile, h.team, false);
            AvatarLoader.bindAvatar(tile.findViewById(R.id.shootTeamPhoto), tile.findViewById(R.id.shootTeamInitials),
                    team.get(i).getFullName(), team.get(i).getPhotoUrl());
            tile.setContentDescription(team.get(i).getFullName());
            h.addTeamMember(tile, i, context.getResources().getDisplayMetrics().density);
        }

        // A cancelled shoot keeps only its share button.
        boolean active = !shoot.isCancelled();
        bindRemind(h.remind, shoot);
        h.remind.setVisibility(active ? View.VISIBLE : View.GONE);
        h.calendar.setVisibility(active ? View.VISIBLE : View.GONE);
        h.route.setVisibility(active && shoot.hasLocation() ? View.VISIBLE : View.GONE);
        h.remind.setOnClickListener(new ShootActionListener(this, shoot, 0));
        h.share.setOnClickListener(new ShootActionListener(this, shoot, 2));
        h.calendar.setOnClickListener(new ShootActionListener(this, shoot, 3));
        h.route.setOnClickListener(new ShootActionListener(this, shoot, 4));
    }

    private void bindRemind(com.google.android.material.button.MaterialButton remind, Event shoot) {
        // A shoot id found in busy styles the bell button as busy, whatever its reminded state.
        UiHelper.styleBellButton(remind, shoot.isReminded(), busy.contains(shoot.getId()),
                R.string.shoot_remind, R.string.shoot_reminded);
    }

    /**
     * True when the laid-out text runs past two lines or its last line is ellipsized, and false
     * while there is no layout yet. Math.max keeps the index at 0 when the text has no lines.
     */
    private static boolean clamped(TextView text) {
        Layout layout = text.getLayout();
        return layout != null && (text.getLineCount() > 2
                || layout.getEllipsisCount(Math.max(0, text.getLineCount() - 1)) > 0);
    }

    /** "Aujourd'hui", "Demain" or "Dans n jours", counted in calendar days from now. */
    private String relative(Context context, long startMillis) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(startMillis);
        for (Calendar c : new Calendar[]{today, day}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Both instants are cut to midnight before the difference is taken, and rounding absorbs
        // 23-hour or 25-hour days at clock changes. Example: now at 21:00 and a start two days
        // later at 08:00 give midnights 172,800,000 ms apart, so days is 2. Any earlier day gives
        // zero or less and reads as today.
        int days = (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86_400_000d);
        if (days <= 0) return context.getString(R.string.shoot_today);
        if (days == 1) return context.getString(R.string.shoot_tomorrow);
        return context.getResources().getQuantityString(R.plurals.shoot_in_days, days, days);
    }

    private static boolean loadCover(ImageView cover, Event shoot) {
        // Clearing cancels any pending load for this recycled view, so a previous shoot's cover
        // cannot arrive after the placeholder is set.
        if (shoot.getCoverImage() == null) {
            Glide.with(cover).clear(cover);
            cover.setImageResource(R.drawable.bg_image_placeholder);
            return false;
        }
        // Returns whether a cover was requested; bindShoot uses this to show or hide the glyph.
        Glide.with(cover).load(shoot.getCoverImage()).centerCrop()
                .placeholder(R.drawable.bg_image_placeholder).into(cover);
        return true;
    }

    private static void setOptional(TextView view, String text) {
        // Only null hides the view; an empty string stays visible with no text.
        view.setText(text);
        view.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    private static String capitalize(String text) {
        // Empty text is returned as is, which avoids charAt(0) on it; only the first character
        // changes.
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
