/*
 * Shows a bottom sheet of search filters and collects the user's picks into the SearchFilter held
 * by the sheet. The filters are grouped as sort, scope, category, role, team, period and duration.
 * showFilters is the entry point: it builds the sheet, listens to team data, wires the reset and
 * apply buttons, fills every group and shows the dialog. Each group is drawn by clearing its
 * container and inflating one choice view per option. A tap updates the selection marks and runs a
 * callback that writes into the held filter, and only dismissAndApply hands that filter to the
 * apply handler.
 */
package com.pelrolia.quarante2tv.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import androidx.lifecycle.Observer;
import app.util3.AvatarLoader;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.core.util.Pair;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.Category;
import com.pelrolia.quarante2tv.model.Member;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.List;

// Панель фильтров поиска. Работает с копией фильтра; «Применить» закрывает
// панель и передаёт эту копию через onApply.
public final class SearchFilterSheet {

    private final Context ctx;
    private final BottomSheetDialog dialog;
    private final FragmentManager fragmentManager;
    private final View content;
    private final SearchFilter filters;
    private final FilterApplyHandler onApply;
    private final List<Category> categories;
    /**
     * Team members from the observed data. The field is null until the first delivery, and
     * buildTeamChoices shows that as a loading placeholder.
     */
    private List<Member> team;

    public SearchFilterSheet(Context ctx, FragmentManager fragmentManager, SearchFilter filters, List<Category> categories, FilterApplyHandler onApply) {
        this.ctx = ctx;
        this.fragmentManager = fragmentManager;
        // Every setter below writes into the result of copy(), and the caller receives it only
        // through dismissAndApply.
        this.filters = filters.copy();
        this.categories = categories;
        this.onApply = onApply;
        dialog = new BottomSheetDialog(ctx);
        // Inflated without a parent because the dialog attaches it later in showFilters via
        // setContentView; expandSheet relies on that parent existing.
        content = LayoutInflater.from(ctx).inflate(R.layout.sheet_search_filters, null, false);
    }

    public static void showFilters(Context ctx, FragmentManager fragmentManager, LifecycleOwner lifecycleOwner, SearchFilter current,
                                   List<Category> categories, LiveData<List<Member>> teamData, SearchTaskRunnable onReloadTeam,
                                   FilterApplyHandler onApply) {
        // The order matters: construct, observe teams, hook removal on dismiss, request a reload,
        // wire buttons, fill groups, set content, then show.
        final SearchFilterSheet sheet = new SearchFilterSheet(ctx, fragmentManager, current, categories, onApply);
        // Each team delivery stores the list and redraws only the team group, so the other groups
        // and their marks stay as drawn.
        Observer<List<Member>> observer = team -> setTeams(sheet, team);
        teamData.observe(lifecycleOwner, observer);
        // Removing the observer on dismiss stops team updates to a sheet that is no longer shown;
        // without it the observer would live as long as lifecycleOwner.
        sheet.dialog.setOnDismissListener(dialog -> teamData.removeObserver(observer));
        // The reload is requested after observing, so the fresh list reaches this sheet through
        // the observer.
        onReloadTeam.run();
        // Codes 0 and 1 of SearchClickListener go to the reset and apply buttons;
        // buildPeriodChoices uses code 2 for the custom period chip.
        sheet.content.findViewById(R.id.filtersReset).setOnClickListener(new SearchClickListener(sheet, 0));
        sheet.content.findViewById(R.id.filtersApply).setOnClickListener(new SearchClickListener(sheet, 1));
        // Groups are filled before the content is set and shown, so the first frame already
        // carries the current selections.
        sheet.rebuildChoices();
        sheet.dialog.setContentView(sheet.content);
        // Expansion runs on show, once the dialog has placed the content inside its bottom sheet
        // container.
        sheet.dialog.setOnShowListener(dialog -> expandSheet(sheet));
        sheet.dialog.show();
    }

    /**
     * Both the id and the name are stored, so the chip can still be labelled by rebuildChoices
     * when the stored category is missing from the list.
     */
    public static void setCategory(SearchFilterSheet sheet, Category category) {
        sheet.filters.categoryId = category.getId();
        sheet.filters.categoryName = category.getName();
    }

    /**
     * The raw List comes from the team observer; buildTeamChoices iterates it as Member, so its
     * elements must be members.
     */
    public static void setTeams(SearchFilterSheet sheet, List result) {
        sheet.team = result;
        sheet.buildTeamChoices();
    }

    /**
     * Same two assignments as resetCategory and clearCategorySelection; rebuildChoices reads a
     * null id as the "all" option.
     */
    public static void clearCategory(SearchFilterSheet sheet) {
        SearchFilter filters = sheet.filters;
        filters.categoryId = null;
        filters.categoryName = null;
    }

    public static void resetCategory(SearchFilterSheet sheet) {
        SearchFilter filters = sheet.filters;
        filters.categoryId = null;
        filters.categoryName = null;
    }

    public static void clearCategorySelection(SearchFilterSheet sheet) {
        SearchFilter filters = sheet.filters;
        filters.categoryId = null;
        filters.categoryName = null;
    }

    // Прозрачный фон контейнера и сразу раскрытая панель.
    public static void expandSheet(SearchFilterSheet sheet) {
        View parent = (View) sheet.content.getParent();
        if (parent != null) {
            // Colour 0 is fully transparent, which lets the sheet layout's own background show
            // through the dialog container.
            parent.setBackgroundColor(0);
        }
        View bottomSheet = sheet.dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setSkipCollapsed(true);
            // 3 is BottomSheetBehavior.STATE_EXPANDED. With skipCollapsed set, dragging down hides
            // the sheet instead of stopping at the peek height.
            behavior.setState(3);
        }
    }

    public static void selectRelevanceSort(SearchFilterSheet sheet) {
        sheet.filters.sort = "relevance";
    }

    public static void toggleScope(SearchFilterSheet sheet, String scope, TextView view) {
        // remove returns false only when the scope was absent, and only then is it added, so each
        // tap flips membership. For example, with {title}, tapping title leaves {} and tapping
        // date gives {title, date}.
        if (!sheet.filters.scope.remove(scope)) {
            sheet.filters.scope.add(scope);
        }
        // The mark is read back from the filter so the chip always matches the stored scope.
        view.setSelected(sheet.filters.scope.contains(scope));
    }

    public static void selectShortDuration(SearchFilterSheet sheet) {
        sheet.filters.duration = "short";
    }

    public static void selectOldestSort(SearchFilterSheet sheet) {
        sheet.filters.sort = "oldest";
    }

    public static void selectAllPeriod(SearchFilterSheet sheet) {
        sheet.filters.period = DatePeriod.ALL;
    }

    /**
     * Stores the id and the full name, so a selected member missing from the loaded list can still
     * be shown with its name.
     */
    public static void setTeam(SearchFilterSheet sheet, Member member) {
        sheet.filters.teamId = member.getId();
        sheet.filters.teamName = member.getFullName();
    }

    public static void selectViewsSort(SearchFilterSheet sheet) {
        sheet.filters.sort = "views";
    }

    public static void selectWeekPeriod(SearchFilterSheet sheet) {
        sheet.filters.period = DatePeriod.WEEK;
    }

    public static void selectLongDuration(SearchFilterSheet sheet) {
        sheet.filters.duration = "long";
    }

    public static void selectPresenterRole(SearchFilterSheet sheet) {
        sheet.filters.role = "front";
    }

    /**
     * Values are the picker's selection in UTC milliseconds. If either bound is null the filter
     * and the chips stay unchanged.
     */
    public static void onCustomPeriodPicked(SearchFilterSheet sheet, Pair<Long, Long> range) {
        Object end = range.second;
        Object start = range.first;
        if (start != null && end != null) {
            SearchFilter filters = sheet.filters;
            filters.period = DatePeriod.CUSTOM;
            filters.customFrom = (Long) start;
            sheet.filters.customTo = (Long) end;
            // Only the period group is redrawn, so the custom chip switches from the generic text
            // to the new range label.
            sheet.buildPeriodChoices();
        }
    }

    public static void selectMediumDuration(SearchFilterSheet sheet) {
        sheet.filters.duration = "medium";
    }

    public static void selectMonthPeriod(SearchFilterSheet sheet) {
        sheet.filters.period = DatePeriod.MONTH;
    }

    public static void clearTeam(SearchFilterSheet sheet) {
        SearchFilter filters = sheet.filters;
        filters.teamId = null;
        filters.teamName = null;
    }

    public static void resetTeam(SearchFilterSheet sheet) {
        SearchFilter filters = sheet.filters;
        filters.teamId = null;
        filters.teamName = null;
    }

    public static void selectDirectorRole(SearchFilterSheet sheet) {
        sheet.filters.role = "behind";
    }

    public static void clearDuration(SearchFilterSheet sheet) {
        sheet.filters.duration = null;
    }

    public static void clearRole(SearchFilterSheet sheet) {
        sheet.filters.role = null;
    }

    /**
     * Dismissing first also fires the dismiss listener set in showFilters, which removes the team
     * observer; then the edited filter goes to the handler's target.
     */
    public static void dismissAndApply(SearchFilterSheet sheet) {
        sheet.dialog.dismiss();
        FilterApplyHandler onApply = sheet.onApply;
        SearchFilter filters = sheet.filters;
        ((FilterApplyHandler) onApply).target.applyFilters(filters);
    }

    public static void selectLikesSort(SearchFilterSheet sheet) {
        sheet.filters.sort = "likes";
    }

    /**
     * Restores the values the groups treat as defaults: no scope, category, team, role or
     * duration, period ALL with zeroed custom bounds, and relevance sort. It then redraws every
     * group so the marks match.
     */
    public static void resetAllFilters(SearchFilterSheet sheet) {
        SearchFilter filters = sheet.filters;
        filters.scope.clear();
        filters.categoryId = null;
        filters.categoryName = null;
        filters.teamId = null;
        filters.teamName = null;
        filters.role = null;
        filters.period = DatePeriod.ALL;
        // Zeroed bounds also make openDatePicker open without a preselected range.
        filters.customFrom = 0L;
        filters.customTo = 0L;
        filters.duration = null;
        filters.sort = "relevance";
        sheet.rebuildChoices();
    }

    public static void selectRecentSort(SearchFilterSheet sheet) {
        sheet.filters.sort = "recent";
    }

    // Выбор произвольного диапазона дат; текущий диапазон подставляется как начальный.
    public static void openDatePicker(SearchFilterSheet sheet) {
        SearchFilter filters = sheet.filters;
        long customFrom;
        Pair<Long, Long> range;
        // A range is preselected only for a complete stored custom period. For example, period
        // CUSTOM with customFrom 0 opens an empty picker.
        if (filters.period == DatePeriod.CUSTOM && (customFrom = filters.customFrom) > 0L && filters.customTo > 0L) {
            range = new Pair<>(customFrom, sheet.filters.customTo);
        } else {
            range = null;
        }
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker()
                .setTitleText(R.string.search_period_pick_title);
        if (range != null) {
            Object start = range.first;
            Object end = range.second;
            // A stored range whose start lies after its end, for example from 200 to 100, throws
            // here instead of reaching setSelection.
            if (start != null && end != null && (Long) start > (Long) end) {
                throw new IllegalArgumentException();
            }
            builder.setSelection(range);
        }
        MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
        CustomPeriodListener listener = new CustomPeriodListener(sheet);
        // Only the positive button is listened to, so cancelling the picker leaves the filter as
        // it was.
        picker.addOnPositiveButtonClickListener(listener);
        picker.show(sheet.fragmentManager, "search_dates");
    }

    public static void clearTeamSelection(SearchFilterSheet sheet) {
        SearchFilter filters = sheet.filters;
        filters.teamId = null;
        filters.teamName = null;
    }

    public static void selectYearPeriod(SearchFilterSheet sheet) {
        sheet.filters.period = DatePeriod.YEAR;
    }

    /**
     * Draws four fixed period chips plus a custom chip. Once CUSTOM is selected, the custom chip
     * shows the range label from AvatarLoader; otherwise it shows the generic custom text.
     */
    public final void buildPeriodChoices() {
        ViewGroup periodBox = findChoiceBox(R.id.periodGroup);
        addOption(periodBox, R.string.search_period_all, filters.period == DatePeriod.ALL, new SearchActionRunnable(this, 18));
        addOption(periodBox, R.string.search_period_week, filters.period == DatePeriod.WEEK, new SearchActionRunnable(this, 19));
        addOption(periodBox, R.string.search_period_month, filters.period == DatePeriod.MONTH, new SearchActionRunnable(this, 20));
        addOption(periodBox, R.string.search_period_year, filters.period == DatePeriod.YEAR, new SearchActionRunnable(this, 21));
        boolean selected = filters.period == DatePeriod.CUSTOM;
        String label = selected ? AvatarLoader.getPeriodChipLabel(ctx, filters) : ctx.getString(R.string.search_period_custom);
        createChoiceView(periodBox, label, selected).setOnClickListener(new SearchClickListener(this, 2));
    }

    /**
     * Draws the team group from the loaded members and the stored team, marking at most the member
     * whose id matches the stored one.
     */
    public final void buildTeamChoices() {
        ViewGroup teamBox = findChoiceBox(R.id.personGroup);
        // The placeholder appears only while no list has arrived and nothing is selected; a stored
        // selection is drawn even before the list loads.
        if (team == null && filters.teamId == null) {
            TextView loading = createChoiceView(teamBox, ctx.getString(R.string.search_team_loading), false);
            loading.setEnabled(false);
            // Disabled and half transparent so the placeholder reads as inactive and can't be
            // picked.
            loading.setAlpha(0.5F);
            return;
        }
        // The "any" option must stay the first child, because toggleChoice re-selects child 0 when
        // a selected member is tapped again.
        addOption(teamBox, R.string.search_role_any, filters.teamId == null, new SearchActionRunnable(this, 0));
        boolean selected = false;
        if (team != null) {
            for (final Member member : team) {
                final boolean selected2 = filters.teamId != null && filters.teamId == member.getId();
                // Remembers whether the stored id matched some loaded member, which decides the
                // extra chip below.
                selected |= selected2;
                final String name = member.getFullName();
                // Each member chip captures its own member for selection; tapping an already
                // selected chip clears instead.
                Runnable selectAction = () -> setTeam(this, member);
                SearchActionRunnable clearAction = new SearchActionRunnable(this, 1);
                View choice = createChoiceView(teamBox, name, selected2);
                choice.setOnClickListener(v -> toggleChoice((TextView) choice, clearAction, teamBox, selectAction));
            }
        }
        // When the stored team is not among the loaded members, a selected chip with the stored
        // name (empty if none) keeps the choice visible. Its select action does nothing, so
        // tapping it can only clear.
        if (filters.teamId != null && !selected) {
            String name2 = filters.teamName;
            if (name2 == null) {
                name2 = "";
            }
            Runnable selectAction = () -> { };
            SearchActionRunnable clearAction = new SearchActionRunnable(this, 2);
            View choice = createChoiceView(teamBox, name2, true);
            choice.setOnClickListener(v -> toggleChoice((TextView) choice, clearAction, teamBox, selectAction));
        }
    }

    /**
     * Redraws every group from the held filter; it runs on first show and after a full reset.
     */
    public final void rebuildChoices() {
        ViewGroup sortBox = findChoiceBox(R.id.sortGroup);
        addOption(sortBox, R.string.search_sort_relevance, "relevance".equals(filters.sort), new SearchActionRunnable(this, 13));
        addOption(sortBox, R.string.search_sort_recent, "recent".equals(filters.sort), new SearchActionRunnable(this, 14));
        addOption(sortBox, R.string.search_sort_oldest, "oldest".equals(filters.sort), new SearchActionRunnable(this, 15));
        addOption(sortBox, R.string.search_sort_views, "views".equals(filters.sort), new SearchActionRunnable(this, 16));
        addOption(sortBox, R.string.search_sort_likes, "likes".equals(filters.sort), new SearchActionRunnable(this, 17));

        ViewGroup scopeBox = findChoiceBox(R.id.scopeGroup);
        // These are fixed scope keys; only their displayed labels come from AvatarLoader.
        for (String item : new String[]{"title", "description", "team", "category", "date"}) {
            View choice = createChoiceView(scopeBox, AvatarLoader.getSearchScopeLabel(ctx, item), filters.scope.contains(item));
            // Scope chips are multi-select, so each one toggles on its own instead of going
            // through selectOption.
            choice.setOnClickListener(v -> toggleScope(this, item, (TextView) choice));
        }

        ViewGroup categoryBox = findChoiceBox(R.id.categoryGroup);
        // The category section is hidden only when the list is empty and no category is stored.
        // With an empty list but a stored id, the group still shows the "all" option and the
        // stored chip.
        boolean visible = !categories.isEmpty() || filters.categoryId != null;
        content.findViewById(R.id.categoryLabel).setVisibility(visible ? View.VISIBLE : View.GONE);
        categoryBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            addOption(categoryBox, R.string.search_period_all, filters.categoryId == null, new SearchActionRunnable(this, 10));
            boolean selected = false;
            for (final Category category : categories) {
                final boolean selected2 = filters.categoryId != null && filters.categoryId == category.getId();
                selected |= selected2;
                final String name = category.getName();
                Runnable selectAction = () -> setCategory(this, category);
                SearchActionRunnable clearAction = new SearchActionRunnable(this, 11);
                View choice = createChoiceView(categoryBox, name, selected2);
                choice.setOnClickListener(v -> toggleChoice((TextView) choice, clearAction, categoryBox, selectAction));
            }
            // The stored category is absent from the list, so a selected chip with its stored name
            // keeps it visible and can only be cleared.
            if (filters.categoryId != null && !selected) {
                String name2 = filters.categoryName;
                if (name2 == null) {
                    name2 = "";
                }
                Runnable selectAction = () -> { };
                SearchActionRunnable clearAction = new SearchActionRunnable(this, 12);
                View choice = createChoiceView(categoryBox, name2, true);
                choice.setOnClickListener(v -> toggleChoice((TextView) choice, clearAction, categoryBox, selectAction));
            }
        }

        ViewGroup roleBox = findChoiceBox(R.id.roleGroup);
        addOption(roleBox, R.string.search_role_any, filters.role == null, new SearchActionRunnable(this, 7));
        addOption(roleBox, R.string.search_role_presenter, "front".equals(filters.role), new SearchActionRunnable(this, 8));
        addOption(roleBox, R.string.search_role_director, "behind".equals(filters.role), new SearchActionRunnable(this, 9));

        // Team and period groups come from their own methods so setTeams and onCustomPeriodPicked
        // can redraw them alone.
        buildTeamChoices();
        buildPeriodChoices();

        ViewGroup durationBox = findChoiceBox(R.id.durationGroup);
        addOption(durationBox, R.string.search_duration_any, filters.duration == null, new SearchActionRunnable(this, 3));
        addOption(durationBox, R.string.search_duration_short, "short".equals(filters.duration), new SearchActionRunnable(this, 4));
        addOption(durationBox, R.string.search_duration_medium, "medium".equals(filters.duration), new SearchActionRunnable(this, 5));
        addOption(durationBox, R.string.search_duration_long, "long".equals(filters.duration), new SearchActionRunnable(this, 6));
    }

    /**
     * Creates a single-select option: a tap marks it alone in its group through selectOption and
     * then runs the action that writes into the filter.
     */
    public final void addOption(final ViewGroup box, int textResId, final boolean selected, final Runnable action) {
        final TextView option = createChoiceView(box, ctx.getString(textResId), selected);
        option.setOnClickListener(v -> selectOption(box, option, action));
    }

    // Создаёт вариант выбора, добавляет его в группу и отмечает выбранным при необходимости.
    public final TextView createChoiceView(ViewGroup box, String text, boolean selected) {
        // The group is passed as parent so the layout params resolve, but the view is not attached
        // until addView.
        TextView tv = (TextView) LayoutInflater.from(ctx).inflate(R.layout.item_search_choice, box, false);
        tv.setText(text);
        tv.setSelected(selected);
        box.addView(tv);
        return tv;
    }

    /**
     * Clearing the container means a rebuild never duplicates options, so every group build must
     * start here.
     */
    public final ViewGroup findChoiceBox(int id) {
        ViewGroup box = (ViewGroup) content.findViewById(id);
        box.removeAllViews();
        return box;
    }

    /** Selects one option of a group (the others are deselected) and runs its action. */
    private static void selectOption(ViewGroup box, TextView option, Runnable action) {
        // Marks change before the action runs; the actions only write the filter and do not
        // redraw, so these marks are what the user sees.
        for (int i = 0; i < box.getChildCount(); i++) {
            box.getChildAt(i).setSelected(false);
        }
        option.setSelected(true);
        action.run();
    }

    /**
     * Tapping the selected choice deselects it, runs onDeselect and selects the group's first child
     * (the "any" option); tapping another one selects only it and runs onSelect.
     */
    private static void toggleChoice(TextView toggle, Runnable onDeselect, ViewGroup group, Runnable onSelect) {
        if (toggle.isSelected()) {
            toggle.setSelected(false);
            onDeselect.run();
            if (group.getChildCount() > 0) {
                group.getChildAt(0).setSelected(true);
            }
        } else {
            selectOption(group, toggle, onSelect);
        }
    }
}
