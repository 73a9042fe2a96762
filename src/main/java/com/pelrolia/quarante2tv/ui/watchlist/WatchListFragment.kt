/*
 * Shows the user's watchlist and keeps its panels in step with a view model: onViewCreated finds
 * every view, builds the list, suggestions and footer adapters, wires the controls, and then
 * observes the view model's LiveData. Each observer redraws one part of the screen. applyState and
 * updateFooterVisibility both read the shared fields lastState, lastVisible and suggestionCount to
 * decide which overlay or footer is visible. List commits, the one-time swipe hint, the sort
 * sheet, chip filtering, search and playback queueing all work from the most recently submitted
 * visible list.
 */
package com.pelrolia.quarante2tv.ui.watchlist

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.core.di.AppViewModelFactory
import com.pelrolia.quarante2tv.model.Video2
import com.pelrolia.quarante2tv.ui.common.NumberFormatUtils
import com.pelrolia.quarante2tv.ui.player.PlayerFragment
import com.pelrolia.quarante2tv.utils.MyApplication
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout

import bindings.AdapterBindings
import dialogs.ConfirmDialog
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Collections
import java.util.Locale

/**
 * Watchlist screen: shimmer loading, a collapsing app bar, empty/error states,
 * search, category chips and sorting. Card rendering is delegated to
 * [WatchListAdapter]; this fragment owns state orchestration, search, summary
 * text, and click wiring.
 */
class WatchListFragment : Fragment(R.layout.fragment_watch_list) {

    /**
     * Comes from ViewModelProvider scoped to this fragment, so it survives view recreation while
     * the fragment lives.
     */
    internal lateinit var vm: WatchListViewModel

    private lateinit var root: View
    private lateinit var appBar: AppBarLayout
    private lateinit var headerBlock: View
    private lateinit var summaryText: TextView
    private lateinit var btnSearch: View
    private lateinit var btnClearList: View

    private lateinit var searchBar: View
    private lateinit var searchField: EditText
    private lateinit var btnSearchClear: View

    private lateinit var actionsRow: View
    private lateinit var filterBar: View
    private lateinit var filterDivider: View
    private lateinit var sortButton: TextView
    private lateinit var chips: ChipBarViews

    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var rv: RecyclerView
    private lateinit var loadingState: ShimmerFrameLayout
    private lateinit var emptyState: NestedScrollView
    private lateinit var noMatchState: View
    private lateinit var errorState: View
    /**
     * Nullable, unlike the other views, so that startIllustrationAnimations can skip its work when
     * the view is not found.
     */
    private var emptyIllustration: View? = null
    private lateinit var ghostLeft: View
    private lateinit var ghostRight: View
    private lateinit var ghostBadge: View
    /**
     * Non-empty exactly while the loop animations run; startIllustrationAnimations uses this as
     * its guard and stopIllustrationAnimations empties it.
     */
    private val illustrationAnimators = mutableListOf<Animator>()
    private lateinit var emptySuggestions: View
    private lateinit var suggestionsAdapter: SuggestionsAdapter
    private lateinit var footerAdapter: SuggestionsAdapter2

    private lateinit var adapter: WatchListAdapter

    /**
     * Stays null until the first state arrives; onResume, peekFirstCard and updateFooterVisibility
     * compare against it.
     */
    private var lastState: WatchListState? = null
    /**
     * The list last handed to the adapter. Play all, shuffle, the footer logic and the companion
     * accessor all read this.
     */
    internal var lastVisible: List<WatchListItem> = emptyList()
    /**
     * Cached size of the last suggestions list, so the footer decision does not need the LiveData
     * value.
     */
    private var suggestionCount = 0
    /**
     * Starts true so the first non-empty list plays the cascade. applyState sets it again whenever
     * the screen leaves CONTENT, and onListCommitted clears it once the cascade runs.
     */
    private var animateNextList = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vm = ViewModelProvider(
            this,
            AppViewModelFactory(requireActivity().application)
        )[WatchListViewModel::class.java]

        root = view.findViewById(R.id.watchlistRoot)
        appBar = view.findViewById(R.id.watchlistAppBar)
        headerBlock = view.findViewById(R.id.headerBlock)
        summaryText = view.findViewById(R.id.watchlistSummary)
        btnSearch = view.findViewById(R.id.btnWatchlistSearch)
        btnClearList = view.findViewById(R.id.btnWatchlistClear)
        searchBar = view.findViewById(R.id.searchBar)
        searchField = view.findViewById(R.id.etWatchlistSearch)
        btnSearchClear = view.findViewById(R.id.btnWatchlistSearchClear)
        actionsRow = view.findViewById(R.id.actionsRow)
        filterBar = view.findViewById(R.id.filterBar)
        filterDivider = view.findViewById(R.id.filterDivider)
        sortButton = view.findViewById(R.id.btnSort)
        chips = ChipBarViews(
            view.findViewById(R.id.chipsScroll),
            view.findViewById(R.id.chipsContainer),
        )
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
        rv = view.findViewById(R.id.rvWatchlist)
        loadingState = view.findViewById(R.id.loadingState)
        emptyState = view.findViewById(R.id.emptyState)
        noMatchState = view.findViewById(R.id.noMatchState)
        errorState = view.findViewById(R.id.errorState)
        emptySuggestions = view.findViewById(R.id.emptySuggestions)
        emptyIllustration = view.findViewById(R.id.emptyIllustration)
        ghostLeft = view.findViewById(R.id.ghostLeft)
        ghostRight = view.findViewById(R.id.ghostRight)
        ghostBadge = view.findViewById(R.id.ghostBadge)

        // The list adapter, the suggestions adapter and the footer, which wraps the suggestions
        // adapter, are created here before AdapterBindings.bind ties them to the view lifecycle.
        adapter = WatchListAdapter(ItemDetailsListener(this))
        suggestionsAdapter = SuggestionsAdapter(WatchListHandler(this))
        footerAdapter = SuggestionsAdapter2(suggestionsAdapter)

        AdapterBindings.bind(viewLifecycleOwner, adapter, suggestionsAdapter)

        rv.layoutManager = LinearLayoutManager(requireContext())
        // ConcatAdapter places the suggestions footer after every watchlist row in the same
        // scroll.
        rv.adapter = ConcatAdapter(adapter, footerAdapter)
        rv.itemAnimator?.let {
            if (it is SimpleItemAnimator) {
                // Turning change animations off stops a rebound item from cross-fading when its
                // content updates.
                it.supportsChangeAnimations = false
            }
        }
        // The same RecyclerView gets both an item decoration and an ItemTouchHelper; the touch
        // callback reports swipes through FragmentSwipeListener.
        rv.addItemDecoration(SwipeRevealCallback(rv.context))
        ItemTouchHelper(
            SwipeTouchCallback(
                adapter,
                FragmentSwipeListener(this)
            )
        ).attachToRecyclerView(rv)

        SuggestionsAdapter.setupSuggestionsRow(
            emptySuggestions,
            suggestionsAdapter,
            Math.round(20f * resources.displayMetrics.density),
            R.string.watchlist_suggestions_title_empty
        )

        swipeRefresh.setProgressBackgroundColorSchemeColor(0xFF1C1D20.toInt())
        swipeRefresh.setColorSchemeColors(
            ContextCompat.getColor(requireContext(), R.color.md_theme_dark_primary)
        )
        swipeRefresh.setOnRefreshListener {
            // Pull-to-refresh and the retry button both call reload(true), while onResume calls
            // reload(false).
            vm.reload(true)
        }

        sortButton.setOnClickListener { showSortSheet() }
        actionsRow.findViewById<View>(R.id.btnPlayAll).setOnClickListener { playAll() }
        actionsRow.findViewById<View>(R.id.btnShuffle).setOnClickListener { playShuffled(it) }
        btnSearch.setOnClickListener { toggleSearchBar() }
        btnSearchClear.setOnClickListener { clearOrCloseSearch() }
        searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Each edit, including the programmatic setText("") calls in the search helpers,
                // pushes the query into the view model. The clear button shows only while there is
                // text.
                vm.setQueryFilter(s?.toString().orEmpty())
                btnSearchClear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
        searchField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Search filters as the user types, so the search key only closes the keyboard.
                // Returning true consumes the action.
                hideKeyboard()
                true
            } else false
        }
        btnClearList.setOnClickListener { confirmClearList() }

        root.findViewById<View>(R.id.btnWatchlistExplore).setOnClickListener {
            (requireActivity() as? LandingListener)?.switchToDiscover()
        }
        root.findViewById<View>(R.id.btnWatchlistRetry).setOnClickListener {
            vm.reload(true)
        }
        root.findViewById<View>(R.id.btnResetFilters).setOnClickListener { resetFilters() }

        // Observers use viewLifecycleOwner so they stop when the view is destroyed and are added
        // again on each onViewCreated.
        vm.visibleItems.observe(viewLifecycleOwner) { updateList(it) }
        vm.state.observe(viewLifecycleOwner) { applyState(it) }
        vm.summary.observe(viewLifecycleOwner) { updateSummary(it) }
        // Both category counts and the active category feed rebuildChips, which reads both values
        // from the view model itself.
        vm.categoryCounts.observe(viewLifecycleOwner) { rebuildChips() }
        vm.activeCategory.observe(viewLifecycleOwner) { rebuildChips() }
        vm.sortOrder.observe(viewLifecycleOwner) { updateSortLabel(it) }
        vm.featured.observe(viewLifecycleOwner) { updateFooterVisibility() }
        vm.suggestions.observe(viewLifecycleOwner) { updateSuggestions(it) }
        vm.refreshing.observe(viewLifecycleOwner) { setRefreshing(it) }
        // A snackbar appears only when takeContent returns a message.
        vm.message.observe(viewLifecycleOwner) { it?.takeContent()?.let { msg -> showSnackbar(msg).show() } }
        // A removal (swipe or actions sheet) offers undo for 5 s; undo puts the entry back with its added time.
        vm.removed.observe(viewLifecycleOwner) { event ->
            event?.takeContent()?.let { removed ->
                showSnackbar(R.string.watchlist_removed).setDuration(5000)
                    .setAction(R.string.watchlist_undo) { undoRemove(removed, it) }.show()
            }
        }
    }

    override fun onDestroyView() {
        // The adapters are fields of the fragment, which can outlive its view, so they are
        // detached from both RecyclerViews here.
        stopIllustrationAnimations()
        rv.adapter = null
        emptySuggestions.findViewById<RecyclerView>(R.id.rvSuggestions).adapter = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The loop animations and the shimmer stop while the fragment is paused; onResume restarts
        // whichever one matches lastState.
        stopIllustrationAnimations()
        loadingState.stopShimmer()
        hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        vm.reload(false)
        if (lastState == WatchListState.EMPTY) {
            startIllustrationAnimations()
        }
        if (lastState == WatchListState.LOADING) {
            loadingState.startShimmer()
        }
    }

    private fun applyState(state: WatchListState?) {
        // Null states are ignored, so lastState and every view keep their previous values.
        state ?: return
        val isContent = state == WatchListState.CONTENT
        lastState = state
        if (!isContent) animateNextList = true

        // The summary, actions, filters, search button and clear button show only in CONTENT.
        val chrome = if (isContent) View.VISIBLE else View.GONE
        summaryText.visibility = chrome
        actionsRow.visibility = chrome
        filterBar.visibility = chrome
        btnSearch.visibility = chrome
        btnClearList.visibility = chrome
        if (!isContent) {
            // Leaving CONTENT closes search, which clears the query, and snaps the app bar open
            // without animation.
            setSearchVisible(false)
            appBar.setExpanded(true, false)
        }

        swipeRefresh.visibility = if (isContent) View.VISIBLE else View.GONE
        // Exactly one of the loading, empty and error overlays is shown for LOADING, EMPTY and
        // ERROR. CONTENT hides all three and shows the swipe-refresh list instead.
        loadingState.setVisibleAnimated(state == WatchListState.LOADING)
        if (state == WatchListState.LOADING) {
            loadingState.startShimmer()
        } else {
            loadingState.stopShimmer()
        }
        emptyState.setVisibleAnimated(state == WatchListState.EMPTY)
        errorState.setVisibleAnimated(state == WatchListState.ERROR)
        if (state == WatchListState.EMPTY) startIllustrationAnimations()
        else stopIllustrationAnimations()

        // Called last because it reads the lastState just assigned above.
        updateFooterVisibility()
    }

    /**
     * Fades a state overlay in when it becomes visible; hides it immediately otherwise.
     */
    private fun View.setVisibleAnimated(isVisible: Boolean) {
        // Showing an overlay that is already visible does nothing, so repeated states do not
        // restart the fade.
        if (isVisible) {
            if (this.visibility != View.VISIBLE) {
                alpha = 0f
                visibility = View.VISIBLE
                animate().alpha(1f).setDuration(240L).start()
            }
        } else if (this.visibility != View.GONE) {
            // Cancelling and restoring alpha means a half-finished fade-in cannot leave the view
            // transparent the next time it is shown.
            animate().cancel()
            alpha = 1f
            this.visibility = View.GONE
        }
    }

    private fun updateList(items: List<WatchListItem>?) {
        lastVisible = items.orEmpty()
        // The flag is captured now because the commit callback runs later, after the list diff,
        // when animateNextList may have changed.
        val shouldAnimate = animateNextList && lastVisible.isNotEmpty()
        // onListCommitted runs only once the adapter has applied this list.
        adapter.submitList(lastVisible) { onListCommitted(shouldAnimate) }
        updateFooterVisibility()
    }

    private fun onListCommitted(animate: Boolean) {
        // The commit callback can arrive after the view is gone, so it does nothing unless the
        // fragment is still added and has a view.
        if (isAdded && view != null) {
            if (animate) {
                animateNextList = false
                rv.layoutAnimation = AnimationUtils.loadLayoutAnimation(requireContext(), R.anim.layout_team_cascade)
                rv.scheduleLayoutAnimation()
                val prefs = requireContext().getSharedPreferences(UI_PREFS, Context.MODE_PRIVATE)
                // The hint is skipped when the view model reports featured mode. The flag is saved
                // before the delayed peek, so the hint is tried at most once even if peekFirstCard
                // later finds no card.
                if (!prefs.getBoolean(KEY_PEEK_DONE, false) && !vm.isFeatured()) {
                    prefs.edit().putBoolean(KEY_PEEK_DONE, true).apply()
                    // One-time hint that cards can be swiped.
                    rv.postDelayed({ peekFirstCard() }, 1100L)
                }
            }
            // Posted so that the scroll check runs after the new rows have been laid out.
            rv.post { expandAppBarIfNotScrollable() }
        }
    }

    /** Slides the first card briefly to the side, then lets it return. */
    private fun peekFirstCard() {
        if (isAdded && view != null && lastState == WatchListState.CONTENT) {
            val list = rv
            // The first row may not be laid out or may be another holder type; in either case no
            // peek happens.
            val holder = list.findViewHolderForAdapterPosition(0)
            if (holder is VideoViewHolder) {
                val card = holder.card
                // Moves left by 84 dp; at density 3 that is -252 px.
                val offset = list.resources.displayMetrics.density * -84f
                card.animate().translationX(offset).setDuration(420L).setInterpolator(DecelerateInterpolator())
                    .setUpdateListener { list.invalidate() }
                    .withEndAction {
                        // The card returns with the default animation duration.
                        card.animate().translationX(0f).setUpdateListener { list.invalidate() }.start()
                    }
                    .start()
            }
        }
    }

    private fun expandAppBarIfNotScrollable() {
        // If the list fits on screen and cannot scroll either way, scrolling cannot re-expand a
        // collapsed app bar, so it is expanded here.
        if (!rv.canScrollVertically(1) && !rv.canScrollVertically(-1)) {
            appBar.setExpanded(true, true)
        }
    }

    private fun updateSortLabel(order: SortOrder?) {
        order ?: return
        // The sort order supplies both the button label and the value passed to the adapter's
        // setHighlight.
        sortButton.setText(order.labelRes)
        adapter.setHighlight(order)
    }

    private fun updateSuggestions(items: List<Video2>?) {
        val list = items.orEmpty()
        suggestionCount = list.size
        suggestionsAdapter.submitList(list)
        // This row sits inside the empty state and is hidden when there are no suggestions.
        emptySuggestions.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        updateFooterVisibility()
    }

    private fun updateFooterVisibility() {
        val isContent = lastState == WatchListState.CONTENT
        // The no-match panel shows when the list has content overall but the current filters leave
        // zero rows.
        noMatchState.setVisibleAnimated(isContent && lastVisible.isEmpty())
        // The footer needs CONTENT, at least one visible row, no featured mode and at least one
        // suggestion. For example, 4 rows and 0 suggestions hide it.
        footerAdapter.setShown(
            isContent &&
                lastVisible.isNotEmpty() &&
                !vm.isFeatured() &&
                suggestionCount > 0
        )
    }

    private fun setRefreshing(refreshing: Boolean?) {
        swipeRefresh.isRefreshing = refreshing == true
    }

    private fun updateSummary(summary: WatchListSummary?) {
        // A null summary or a total of 0 blanks the text.
        if (summary == null || summary.total == 0) {
            summaryText.text = ""
            return
        }
        val total = summary.total
        val shown = summary.shown
        val remaining = summary.remainingSeconds
        // Clamped because formatDuration takes an Int. A remaining time of zero or less gives an
        // empty duration and the plain count form.
        val durationText = if (remaining > 0L) {
            NumberFormatUtils.formatDuration(
                remaining.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            )
        } else ""
        // For example, shown 3 and total 10 gives the filtered form. Shown 10 and total 10 gives
        // the count-only or count-with-time plural, depending on whether a duration exists.
        summaryText.text = when {
            shown != total -> getString(R.string.watchlist_summary_filtered, shown, total)
            durationText.isEmpty() -> resources.getQuantityString(
                R.plurals.watchlist_summary_count, total, total
            )
            else -> resources.getQuantityString(
                R.plurals.watchlist_summary_with_time, total, total, durationText
            )
        }
    }

    /**
     * Starts the looping empty-state illustration animations; each layer has its
     * own duration. Does nothing if they are already running.
     */
    private fun startIllustrationAnimations() {
        val illustration = emptyIllustration
        // Returns early if the animations already run or the illustration view is missing.
        if (illustrationAnimators.isNotEmpty() || illustration == null) return

        // Bobs the illustration up by 9 dp, rounded to pixels; at density 2 that is -18 px.
        illustrationAnimators += ObjectAnimator.ofFloat(
            illustration,
            View.TRANSLATION_Y,
            0f,
            -Math.round(9f * resources.displayMetrics.density).toFloat()
        ).configurePulse(duration = 2400L)
        illustrationAnimators += ObjectAnimator.ofFloat(
            ghostLeft,
            View.ROTATION,
            -11f,
            -7f
        ).configurePulse(duration = 2900L)
        illustrationAnimators += ObjectAnimator.ofFloat(
            ghostRight,
            View.ROTATION,
            11f,
            7f
        ).configurePulse(duration = 3100L)
        illustrationAnimators += ObjectAnimator.ofFloat(ghostBadge, View.SCALE_X, 1f, 1.16f)
            .configurePulse(duration = 850L)
        // Two animators with the same duration scale the badge evenly on both axes.
        illustrationAnimators += ObjectAnimator.ofFloat(ghostBadge, View.SCALE_Y, 1f, 1.16f)
            .configurePulse(duration = 850L)
        illustrationAnimators.forEach { it.start() }
    }

    /**
     * Each animator plays forward and then backward, forever, until stopIllustrationAnimations
     * cancels it. For example, the badge grows 1 to 1.16 over 850 ms and shrinks back.
     */
    private fun ObjectAnimator.configurePulse(duration: Long): ObjectAnimator = apply {
        this.duration = duration
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.REVERSE
        interpolator = AccelerateDecelerateInterpolator()
    }

    private fun stopIllustrationAnimations() {
        illustrationAnimators.forEach { it.cancel() }
        // Clearing the list lets a later startIllustrationAnimations pass its guard and build new
        // animators.
        illustrationAnimators.clear()
    }

    private fun rebuildChips() {
        val categories = vm.categoryCounts.value
        val active = vm.activeCategory.value
        // Chips need at least two categories; with zero or one category the chip row and its
        // divider are hidden.
        val hasChips = !categories.isNullOrEmpty() && categories.size >= 2
        chips.scroll.visibility = if (hasChips) View.VISIBLE else View.GONE
        filterDivider.visibility = if (hasChips) View.VISIBLE else View.GONE
        // The chip row is rebuilt from scratch on every change, so each chip's captured current
        // category stays up to date.
        chips.container.removeAllViews()
        if (!hasChips) return
        val inflater = LayoutInflater.from(requireContext())
        // The "All" chip is selected when no category is active. It also stays the scroll target
        // if the active category is not in the counts.
        var selected: TextView = addChip(inflater, getString(R.string.watchlist_chip_all), active == null, null, active)
        for ((category, count) in categories.orEmpty()) {
            val chip = addChip(
                inflater,
                getString(R.string.watchlist_chip_count, category, count),
                category == active,
                category,
                active
            )
            if (category == active) selected = chip
        }
        // Posted so the chip's left edge is known after layout.
        chips.scroll.post { scrollChipIntoView(selected) }
    }

    private fun addChip(
        inflater: LayoutInflater,
        label: String,
        selected: Boolean,
        category: String?,
        current: String?
    ): TextView {
        val chip = inflater.inflate(R.layout.item_watchlist_chip, chips.container, false) as TextView
        chip.text = label
        if (selected) {
            chip.setBackgroundResource(R.drawable.bg_search_active_chip)
            chip.setTextColor(ContextCompat.getColor(requireContext(), R.color.md_theme_dark_primary))
        }
        // The "All" chip passes a null category, so tapping it always clears the filter.
        chip.setOnClickListener { onChipClicked(category, current, it) }
        chips.container.addView(chip)
        return chip
    }

    /** Tapping the active chip again clears the category filter. */
    private fun onChipClicked(category: String?, current: String?, view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        // Any other chip selects its own category.
        vm.selectCategory(if (category != null && category == current) null else category)
    }

    private fun scrollChipIntoView(chip: TextView) {
        val scroll = chips.scroll
        if (scroll != null) {
            // Leaves a 24 dp margin before the chip, clamped at 0. For example, left 30 px at
            // density 2 gives max(0, 30 - 48) = 0.
            scroll.smoothScrollTo(
                Math.max(0, chip.left - Math.round(24f * resources.displayMetrics.density)),
                0
            )
        }
    }

    private fun showSortSheet() {
        // With no sort order set, ADDED_DESC is marked as selected.
        val current = vm.sortOrder.value ?: SortOrder.ADDED_DESC
        val context = requireContext()
        val onSelected: (SortOrder) -> Unit = vm::setSortOrder
        val dialog = BottomSheetDialog(context)
        val sheet = LayoutInflater.from(context).inflate(R.layout.sheet_watchlist_sort, null, false)
        val group = sheet.findViewById<LinearLayout>(R.id.sortOptions)
        val density = context.resources.displayMetrics.density
        val accentColor = ContextCompat.getColor(context, R.color.md_theme_dark_primary)
        val whiteColor = ContextCompat.getColor(context, R.color.white)
        // Resource IDs are never 0, so the first option always gets a header. Options from the
        // same group must be next to each other in SortOrder.values(), or that group's header
        // appears again.
        var lastGroupRes = 0
        for (option in SortOrder.values()) {
            val groupRes = option.groupRes
            // Options are grouped; a header is added whenever the group changes.
            if (groupRes != lastGroupRes) {
                val header = TextView(context)
                header.setText(groupRes)
                header.isAllCaps = true
                header.letterSpacing = 0.1f
                header.textSize = 11f
                header.setTextColor(ContextCompat.getColor(context, R.color.overlay_light_50))
                val typeface = ResourcesCompat.getFont(context, R.font.spacegrotesk)
                if (typeface != null) {
                    header.setTypeface(typeface, Typeface.BOLD)
                }
                val horizontal = 20f * density
                header.setPadding(
                    Math.round(horizontal),
                    Math.round(16f * density),
                    Math.round(horizontal),
                    Math.round(4f * density)
                )
                header.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                header.textLocale = Locale.FRENCH
                group.addView(header)
                lastGroupRes = groupRes
            }
            val row = LayoutInflater.from(context).inflate(R.layout.item_watchlist_sort_option, group, false)
            val isSelected = option == current
            val icon = row.findViewById<ImageView>(R.id.optionIcon)
            val label = row.findViewById<TextView>(R.id.optionLabel)
            icon.setImageResource(option.iconRes)
            // The selected option gets the accent colour on its icon and label and a visible
            // check. The others stay white with the check INVISIBLE, so every row keeps the same
            // layout.
            icon.imageTintList = ColorStateList.valueOf(if (isSelected) accentColor else whiteColor)
            label.setText(option.labelRes)
            label.setTextColor(if (isSelected) accentColor else whiteColor)
            row.findViewById<View>(R.id.optionCheck).visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            row.setOnClickListener {
                // The sheet closes before the view model receives the new order.
                dialog.dismiss()
                onSelected(option)
            }
            group.addView(row)
        }
        dialog.setContentView(sheet)
        dialog.setOnShowListener {
            // Opens the sheet fully expanded as soon as it is shown, rather than half-open.
            BottomSheetBehavior.from(sheet.parent as View).state = BottomSheetBehavior.STATE_EXPANDED
        }
        dialog.show()
    }

    private fun playAll() {
        // Starts with the first visible row; playVideo queues the rows after it.
        if (lastVisible.isEmpty()) return
        playVideo(lastVisible[0], lastVisible)
    }

    private fun playShuffled(view: View) {
        if (lastVisible.isEmpty()) return
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        // Shuffles a copy, so lastVisible and the on-screen order stay unchanged. The first
        // shuffled item plays and the rest form the queue.
        val list = ArrayList(lastVisible)
        Collections.shuffle(list)
        playVideo(list[0], list)
    }

    /**
     * Opens the fullscreen player for [item], queueing the entries that follow it
     * in [items]. Videos without a playable URL are handed off instead.
     */
    fun playVideo(item: WatchListItem, items: List<WatchListItem>) {
        val video = item.video
        val url = video.videoUrl
        // Only a URL that is non-blank after trimming opens the in-app player; anything else falls
        // through to MainActivity.openVideo.
        if (url != null && url.trim().isNotEmpty()) {
            val queue = ArrayList<Video2>()
            var found = false
            // The queue holds only entries after the first id match, and every entry with the
            // played id is skipped. For example, items A,B,C,D with B playing queue C,D. An id not
            // in the list gives an empty queue.
            for (entry in items) {
                if (entry.video.id == item.video.id) {
                    found = true
                    continue
                }
                if (found) {
                    queue.add(entry.video)
                }
            }
            val fragmentManager = requireActivity().supportFragmentManager
            // After the state is saved, a fragment transaction commit would throw an exception, so
            // playback is dropped.
            if (fragmentManager.isStateSaved) return
            val context = requireContext()
            (context.applicationContext as MyApplication).container.recordPlayStart
                .let { com.pelrolia.quarante2tv.domain.usecase.ViewTracker.reportView(it, video.id, video) }
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { })
            val player = PlayerFragment.newInstance(url, video.title, -1L, video.id, queue)
            // The player is added over android.R.id.content and put on the back stack, so Back
            // removes it and returns here.
            fragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(android.R.id.content, player, "player_fullscreen")
                .addToBackStack("player")
                .commit()
            return
        }
        com.pelrolia.quarante2tv.activities.MainActivity.openVideo(requireActivity(), video)
    }

    private fun toggleSearchBar() {
        setSearchVisible(searchBar.visibility != View.VISIBLE)
    }

    private fun clearOrCloseSearch() {
        // The first tap clears the query, which re-filters through the TextWatcher; a tap on empty
        // text closes the bar.
        if (searchField.text.length > 0) {
            searchField.setText("")
            return
        }
        setSearchVisible(false)
    }

    private fun resetFilters() {
        searchField.setText("")
        setSearchVisible(false)
        // The query is cleared before the view model resets its own filters.
        vm.resetFilters()
    }

    private fun setSearchVisible(visible: Boolean) {
        // Does nothing if the bar is already in the requested state.
        if (visible != (searchBar.visibility == View.VISIBLE)) {
            if (!visible) {
                searchBar.visibility = View.GONE
                // Closing drops any query, so a hidden bar never keeps filtering the list.
                if (searchField.text.length > 0) {
                    searchField.setText("")
                }
                hideKeyboard()
                return
            }
            searchBar.alpha = 0f
            searchBar.visibility = View.VISIBLE
            searchBar.animate().alpha(1f).setDuration(200L).start()
            // The app bar is expanded so the newly shown search bar is on screen before the field
            // takes focus.
            appBar.setExpanded(true, true)
            searchField.requestFocus()
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun hideKeyboard() {
        // Returns if onViewCreated has not assigned the field yet, since onPause and applyState
        // call this.
        if (!::searchField.isInitialized) return
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(searchField.windowToken, 0)
        searchField.clearFocus()
    }

    private fun confirmClearList() {
        val count = vm.itemCount
        // With zero items there is nothing to clear, so no dialog is shown. Otherwise the message
        // uses the count plural.
        if (count == 0) return
        ConfirmDialog.show(
            requireActivity(),
            R.drawable.ic_delete_outline_24,
            true,
            getString(R.string.watchlist_clear_confirm_title),
            resources.getQuantityString(R.plurals.watchlist_clear_confirm_message, count, count),
            getString(R.string.watchlist_clear_confirm),
            vm::clearAll
        )
    }

    /** Undo action for an entry removed from the list. */
    internal fun undoRemove(removed: WatchlistItem, view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        vm.restoreRemoved(removed)
    }

    internal fun showSnackbar(messageRes: Int): Snackbar {
        // Returned without being shown, so callers can set a duration or action first.
        val snackbar = Snackbar.make(root, messageRes, Snackbar.LENGTH_SHORT)
        val snackbarView = snackbar.view as ViewGroup
        snackbarView.backgroundTintList = ColorStateList.valueOf(0xF21C1D20.toInt())
        val messageColor = ContextCompat.getColor(requireContext(), R.color.white)
        (snackbarView.getChildAt(0) as SnackbarContentLayout).messageView.setTextColor(messageColor)
        val actionColor = ContextCompat.getColor(requireContext(), R.color.md_theme_dark_primary)
        (snackbarView.getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(actionColor)
        return snackbar
    }

    companion object {
        const val UI_PREFS = "watchlist_ui"
        const val KEY_PEEK_DONE = "swipe_peek_done"

        /**
         * Static accessors expose the view model and the last visible list from outside the class.
         */
        @JvmStatic
        fun getViewModel(fragment: WatchListFragment): WatchListViewModel = fragment.vm

        @JvmStatic
        fun getVisibleItems(fragment: WatchListFragment): List<WatchListItem> = fragment.lastVisible
    }
}
