/*
 * Runs the search screen: a query box with inline autocomplete and voice input, a discover panel
 * (presets, history, categories, team, random and trending videos), a suggestions list, and a
 * results list with filter chips and a sort menu. SearchViewModel holds all search state. The
 * fragment registers LiveData observers in onViewCreated, and each one re-renders part of the
 * screen from the current values. Most click handlers are static companion functions that take the
 * fragment and either call the view model or change the query text. The suppressWatcher, deleting
 * and lastTyped flags are shared between setQueryText, syncAutocomplete and companion getters and
 * setters. Every view field must be assigned before any observer or handler runs.
 */
package com.pelrolia.quarante2tv.ui.search

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bindings.AdapterBindings as AdapterBinder
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.data.auth.SessionStore
import com.pelrolia.quarante2tv.model.Category
import com.pelrolia.quarante2tv.model.HomeFeed
import com.pelrolia.quarante2tv.model.Member
import com.pelrolia.quarante2tv.model.Video2
import app.util3.AvatarLoader
import com.pelrolia.quarante2tv.ui.search.adapters.CardAdapter
import com.pelrolia.quarante2tv.ui.search.adapters.PersonAdapter
import com.pelrolia.quarante2tv.ui.search.adapters.ResultsAdapter
import com.pelrolia.quarante2tv.ui.search.adapters.SearchSuggestionAdapter
import com.pelrolia.quarante2tv.utils.ConnectivityUtils
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.pelrolia.quarante2tv.ui.search.SearchFilterKind as FilterKind
import com.pelrolia.quarante2tv.ui.search.SearchFilter as SearchFilters

import java.util.Locale

/**
 * The layout id passed to the Fragment constructor inflates fragment_search, so onViewCreated only
 * has to look up views in it.
 */
class SearchFragment : Fragment(R.layout.fragment_search) {
    /**
     * The text most recently placed in the box. setQueryText overwrites it, and it can also be
     * read or written through getLastTyped and setLastTyped.
     */
    private var lastTyped: String = ""
    /**
     * While true, syncAutocomplete appends nothing. setQueryText resets it to false, and
     * setDeleting can change it from outside the class.
     */
    private var deleting: Boolean = false
    /**
     * Set to true only around programmatic edits in setQueryText and syncAutocomplete, then set
     * back to false. isSuppressWatcher exposes it outside the class.
     */
    private var suppressWatcher: Boolean = false
    /**
     * Assigned at the start of onViewCreated. Reading it earlier throws, which is why
     * onVoiceResult checks isInitialized first.
     */
    private lateinit var vm: SearchViewModel

    private lateinit var searchCard: MaterialCardView

    private lateinit var searchEditText: EditText
    private lateinit var clearButton: ImageButton
    private lateinit var micButton: ImageButton
    private lateinit var filterButton: View
    private lateinit var filterBadge: TextView
    private lateinit var activeFilters: LinearLayout
    private lateinit var progress: LinearProgressIndicator

    private lateinit var discoverScroll: NestedScrollView
    private lateinit var presetsRow: LinearLayout
    private lateinit var historySection: View
    private lateinit var historyChips: ViewGroup
    private lateinit var historySyncHint: TextView
    private lateinit var historySyncIcon: ImageView
    private lateinit var categoriesTitle: TextView
    private lateinit var categoriesScroll: View
    private lateinit var categoriesRow: LinearLayout
    private lateinit var teamTitle: TextView
    private lateinit var teamRv: RecyclerView
    private lateinit var randomHeader: View
    private lateinit var shuffleIcon: ImageView
    private lateinit var randomRv: RecyclerView
    private lateinit var trendingTitle: TextView
    private lateinit var trendingRv: RecyclerView
    private lateinit var discoverError: View

    private lateinit var suggestionsRv: RecyclerView
    private lateinit var resultsContainer: View
    private lateinit var resultsCount: TextView
    private lateinit var sortButton: TextView
    private lateinit var resultsRv: RecyclerView
    private lateinit var emptyState: View
    private lateinit var emptyMessage: TextView
    private lateinit var emptyAction: TextView
    private lateinit var errorState: View
    private lateinit var errorIcon: ImageView
    private lateinit var errorTitle: TextView

    private lateinit var resultsAdapter: ResultsAdapter
    private lateinit var suggestionsAdapter: SearchSuggestionAdapter
    private lateinit var teamAdapter: PersonAdapter
    /**
     * Nullable rather than lateinit, but renderDiscover dereferences both with !!, so they must be
     * assigned before the discover feed is observed.
     */
    private var randomAdapter: CardAdapter? = null
    private var trendingAdapter: CardAdapter? = null

    /**
     * Kept in a field because it is registered on the activity's fragment manager, which outlives
     * this view, and onDestroyView must remove the same instance.
     */
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null
    /**
     * Registered with viewLifecycleOwner, so the dispatcher drops it when the view is destroyed.
     * updateBackCallback toggles its enabled state.
     */
    private var backCallback: OnBackPressedCallback? = null

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * constructed, before it is created, as the Activity Result API requires.
     */
    private val voiceLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SearchItemListener(this))

    /**
     * Unregisters the back-stack listener from the activity-level fragment manager; otherwise that
     * manager keeps calling updateBackCallback on this fragment after its view is gone.
     */
    override fun onDestroyView() {
        if (this.backStackListener != null) {
            requireActivity().supportFragmentManager.removeOnBackStackChangedListener(this.backStackListener!!)
            this.backStackListener = null
        }
        super.onDestroyView()
    }

    /**
     * Runs on every return to the screen, so history chips and session-dependent text reflect
     * changes made while the screen was away.
     */
    override fun onResume() {
        super.onResume()
        this.vm.refreshHistory()
        this.vm.refreshSession()
    }

    /**
     * Order matters: every lateinit view and adapter is assigned first, then listeners and
     * presets, then back handling, and observers come last because the render methods they call
     * read those fields. The first discover load is requested at the end.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Uses the fragment's own ViewModelStore, so the view model belongs to this fragment and
        // survives recreation of its view.
        this.vm = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
            .get(SearchViewModel::class.java)
        this.searchCard = view.findViewById(R.id.searchCardView)
        this.searchEditText = view.findViewById(R.id.searchEditText)
        this.clearButton = view.findViewById(R.id.clearButton)
        this.micButton = view.findViewById(R.id.micButton)
        this.filterButton = view.findViewById(R.id.filterButton)
        this.filterBadge = view.findViewById(R.id.filterBadge)
        this.activeFilters = view.findViewById(R.id.activeFilters)
        this.progress = view.findViewById(R.id.searchProgress)
        this.discoverScroll = view.findViewById(R.id.discoverScroll)
        this.presetsRow = view.findViewById(R.id.presetsRow)
        this.historySection = view.findViewById(R.id.historySection)
        this.historyChips = view.findViewById(R.id.historyChips)
        this.historySyncHint = view.findViewById(R.id.historySyncHint)
        this.historySyncIcon = view.findViewById(R.id.historySyncIcon)
        this.categoriesTitle = view.findViewById(R.id.categoriesTitle)
        this.categoriesScroll = view.findViewById(R.id.categoriesScroll)
        this.categoriesRow = view.findViewById(R.id.categoriesRow)
        this.teamTitle = view.findViewById(R.id.teamTitle)
        this.teamRv = view.findViewById(R.id.teamRv)
        this.randomHeader = view.findViewById(R.id.randomHeader)
        this.shuffleIcon = view.findViewById(R.id.shuffleIcon)
        this.randomRv = view.findViewById(R.id.randomRv)
        this.trendingTitle = view.findViewById(R.id.trendingTitle)
        this.trendingRv = view.findViewById(R.id.trendingRv)
        this.discoverError = view.findViewById(R.id.discoverError)
        this.suggestionsRv = view.findViewById(R.id.suggestionsRv)
        this.resultsContainer = view.findViewById(R.id.resultsContainer)
        this.resultsCount = view.findViewById(R.id.resultsCount)
        this.sortButton = view.findViewById(R.id.sortButton)
        this.resultsRv = view.findViewById(R.id.searchResultsRv)
        this.emptyState = view.findViewById(R.id.emptyStateContainer)
        this.emptyMessage = view.findViewById(R.id.emptyMessage)
        this.emptyAction = view.findViewById(R.id.emptyAction)
        this.errorState = view.findViewById(R.id.errorStateContainer)
        this.errorIcon = view.findViewById(R.id.errorIcon)
        this.errorTitle = view.findViewById(R.id.errorTitle)

        // Focus changes only recolour the card stroke. The editor action submits the query, and
        // clear and mic go to onClearClicked and startVoiceInput.
        this.searchEditText.addTextChangedListener(SearchTextWatcher(this))
        this.searchEditText.setOnFocusChangeListener { _, focused -> onSearchFocusChanged(this, focused) }
        this.searchEditText.setOnEditorActionListener { _, actionId, event -> onEditorAction(this, actionId, event) }
        clearButton.setOnClickListener { onClearClicked(this) }
        micButton.setOnClickListener { startVoiceInput(this) }

        // The results list gets a vertical layout manager. The same manager instance is handed to
        // the scroll listener so it can read positions from it.
        this.resultsAdapter = ResultsAdapter(SearchItemListener(this))
        val resultsLayoutManager = LinearLayoutManager(requireContext())
        this.resultsRv.layoutManager = resultsLayoutManager
        this.resultsRv.adapter = this.resultsAdapter
        this.resultsRv.addOnScrollListener(ResultsScrollListener(this, resultsLayoutManager))

        this.suggestionsAdapter = SearchSuggestionAdapter(SuggestionActionListener(this))
        this.suggestionsRv.layoutManager = LinearLayoutManager(requireContext())
        this.suggestionsRv.adapter = this.suggestionsAdapter
        this.suggestionsRv.addOnScrollListener(KeyboardScrollListener(this))

        // The team, random and trending adapters share one listener type. The two CardAdapter
        // instances differ only in their boolean argument.
        this.teamAdapter = PersonAdapter(SearchItemListener(this))
        this.randomAdapter = CardAdapter(false, SearchItemListener(this))
        this.trendingAdapter = CardAdapter(true, SearchItemListener(this))
        AdapterBinder.bind(viewLifecycleOwner, this.resultsAdapter, this.randomAdapter, this.trendingAdapter)
        setupHorizontalList(teamRv, teamAdapter)
        setupHorizontalList(randomRv, randomAdapter)
        setupHorizontalList(trendingRv, trendingAdapter)

        this.filterButton.setOnClickListener { openFilters(this) }
        this.sortButton.setOnClickListener { showSortMenu(this) }
        // These buttons are looked up once to attach handlers and are not kept in fields.
        requireView().findViewById<View>(R.id.historyClear).setOnClickListener { clearHistory(this) }
        requireView().findViewById<View>(R.id.shuffleButton).setOnClickListener { shuffle(this) }
        requireView().findViewById<View>(R.id.discoverRetry).setOnClickListener { retryDiscover(this) }
        requireView().findViewById<View>(R.id.errorRetry).setOnClickListener { retrySearch(this) }
        this.emptyAction.setOnClickListener { onEmptyAction(this) }

        // Preset chips are appended to presetsRow in call order: new, popular, short, liked.
        addPreset(R.drawable.ic_auto_awesome_24, R.string.search_preset_new, SearchSortOrder.NEW)
        addPreset(R.drawable.ic_trending_up_24, R.string.search_preset_popular, SearchSortOrder.POPULAR)
        addPreset(R.drawable.ic_timer_24, R.string.search_preset_short, SearchSortOrder.SHORT)
        addPreset(R.drawable.ic_favorite_24, R.string.search_preset_liked, SearchSortOrder.LIKED)

        // Back handling depends on two inputs: the view model's mode and the activity's back
        // stack. Both the mode observer and the back-stack listener call updateBackCallback.
        this.backCallback = BackPressCallback(this)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, this.backCallback!!)
        val listener = FragmentManager.OnBackStackChangedListener { updateBackCallback() }
        this.backStackListener = listener
        requireActivity().supportFragmentManager.addOnBackStackChangedListener(listener)
        // Several LiveData feed the same renderer. updateResults reads results, highlight query
        // and loading-more together, so a change to any one of them redraws with all three current
        // values.
        this.vm.mode().observe(viewLifecycleOwner) { updateVisibility(); updateBackCallback() }
        this.vm.searchState().observe(viewLifecycleOwner) { updateVisibility() }
        this.vm.results().observe(viewLifecycleOwner) { updateResults() }
        this.vm.highlightQuery().observe(viewLifecycleOwner) { updateResults() }
        this.vm.loadingMore().observe(viewLifecycleOwner) { updateResults() }
        this.vm.resultCount().observe(viewLifecycleOwner) { updateResultsHeader() }
        this.vm.suggestions().observe(viewLifecycleOwner) { renderSuggestions(this, it) }
        this.vm.history().observe(viewLifecycleOwner) { renderHistory(this, it) }
        // The cast allows a null feed, which renderDiscover treats as "no feed yet" and uses to
        // decide whether the error panel shows.
        this.vm.discoverFeed().observe(viewLifecycleOwner) { renderDiscover(this, it as HomeFeed?) }
        this.vm.discoverLoading().observe(viewLifecycleOwner) { updateDiscoverError() }
        this.vm.filterState().observe(viewLifecycleOwner) { renderFilters(this, it) }
        ConnectivityUtils.observeOnline(requireContext()).observe(viewLifecycleOwner) { onConnectivityChanged(this, it) }
        // Passes false here, while shuffle and retryDiscover pass true.
        this.vm.loadDiscover(false)
    }

    /**
     * Trims before doing anything else, so "  news " is shown and submitted as "news". Hiding the
     * keyboard and clearing focus stops syncAutocomplete from acting, since it requires focus.
     */
    fun submitQuery(query: String) {
        val trimmed = query.trim()
        this.setQueryText(trimmed)
        this.vm.submitQuery(trimmed)
        this.hideKeyboard()
        this.searchEditText.clearFocus()
    }

    /**
     * Raises suppressWatcher only for the setText call, then records the text as lastTyped and
     * clears the deleting flag. The caret goes to the end, and the clear button shows only for
     * non-empty text.
     */
    fun setQueryText(query: String) {
        this.suppressWatcher = true
        this.searchEditText.setText(query)
        this.searchEditText.setSelection(query.length)
        this.suppressWatcher = false
        this.lastTyped = query
        this.deleting = false
        this.clearButton.visibility = if (query.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Unlike onClearClicked, this also resets the search in the view model and leaves the box
     * unfocused with the keyboard hidden.
     */
    fun clearSearch() {
        this.setQueryText("")
        this.vm.resetSearch()
        this.hideKeyboard()
        this.searchEditText.clearFocus()
    }

    /**
     * Inflates without attaching to the row, so the row's layout params apply, then adds it
     * explicitly. A tap clears the query text before applying the sort preset.
     */
    fun addPreset(icon: Int, text: Int, order: SearchSortOrder) {
        val v = LayoutInflater.from(this.requireContext()).inflate(R.layout.item_search_chip, this.presetsRow, false) as TextView
        v.setText(text)
        v.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
        v.setOnClickListener { applyPreset(this, order) }
        this.presetsRow.addView(v)
    }

    /**
     * Derives the panels from mode plus state. Discover and suggestions depend only on mode;
     * results, empty, error and progress need mode RESULTS plus a matching state. For example,
     * RESULTS with EMPTY shows only emptyState, and a null mode hides every panel. Progress uses
     * INVISIBLE rather than GONE, so it keeps its space.
     */
    fun updateVisibility() {
        val mode = this.vm.mode().value as SearchMode?
        val state = this.vm.searchState().value as SearchState?
        val r = mode == SearchMode.RESULTS
        this.discoverScroll.visibility = if (mode == SearchMode.DISCOVER) View.VISIBLE else View.GONE
        this.suggestionsRv.visibility = if (mode == SearchMode.SUGGESTIONS) View.VISIBLE else View.GONE
        this.resultsContainer.visibility = if (r && state == SearchState.READY) View.VISIBLE else View.GONE
        this.emptyState.visibility = if (r && state == SearchState.EMPTY) View.VISIBLE else View.GONE
        this.errorState.visibility = if (r && state == SearchState.ERROR) View.VISIBLE else View.GONE
        this.progress.setVisibility(if (r && state == SearchState.LOADING) View.VISIBLE else View.INVISIBLE)
        // The empty message names the submitted query when there is one. The action label says
        // "reset filters" whenever any filter is active, matching what onEmptyAction does.
        if (r && state == SearchState.EMPTY) {
            val query = this.vm.submittedQuery()
            this.emptyMessage.text = if (query.isEmpty()) getString(R.string.search_empty_message) else getString(R.string.search_empty_message_for, query)
            this.emptyAction.setText(if (this.vm.filters().activeCount() > 0) R.string.search_reset_filters else R.string.search_new_search)
        }
        // Checks connectivity at render time, so the error panel shows the offline icon and title
        // instead of the generic error when the device is not online.
        if (r && state == SearchState.ERROR) {
            val connected = ConnectivityUtils.isOnline(this.requireContext())
            this.errorIcon.setImageResource(if (!connected) R.drawable.ic_wifi_off_24 else R.drawable.ic_error_outline_24)
            this.errorTitle.setText(if (!connected) R.string.home_offline_title else R.string.search_error_title)
        }
    }

    /**
     * "input_method" is the string value of Context.INPUT_METHOD_SERVICE. Checking for a view
     * first avoids reading a window token after the view is destroyed.
     */
    fun hideKeyboard() {
        if (view != null) {
            val imm = this.requireContext().getSystemService("input_method") as InputMethodManager?
            if (imm != null) {
                imm.hideSoftInputFromWindow(view!!.windowToken, 0)
            }
        }
    }

    /**
     * A null list becomes an empty list, and a null loading flag counts as false. The highlight
     * query is split into tokens before it is passed to the adapter.
     */
    fun updateResults() {
        val list = this.vm.results().value as List<*>?
        val query = this.vm.highlightQuery().value as String?
        val loadingNext = this.vm.loadingMore().value as Boolean?
        this.resultsAdapter.setResults(list as List<Video2>? ?: ArrayList(), SearchText.tokenize(query), loadingNext == true)
    }

    fun updateDiscoverError() {
        // The error panel only shows when there is no feed and nothing is loading
        val showError = this.vm.discoverFeed().value == null && this.vm.discoverLoading().value != true
        this.discoverError.visibility = if (showError) View.VISIBLE else View.GONE
    }

    /**
     * A null count is treated as 0. The count is used both to pick the plural form and as the
     * format argument, so 1 selects the singular string with "1" inserted.
     */
    fun updateResultsHeader() {
        val integer = this.vm.resultCount().value as Int?
        val value = integer ?: 0
        this.resultsCount.setText(resources.getQuantityString(R.plurals.search_results_count, value, value))
        this.sortButton.text = AvatarLoader.getSearchSortLabel(this.requireContext(), this.vm.filters().sort)
    }

    /**
     * Inline completion: when the caret sits at the end of non-empty typed text with nothing
     * selected, it appends the rest of the view model's completion and selects it. It does nothing
     * while deleting, without focus, or outside SUGGESTIONS mode.
     */
    fun syncAutocomplete(editable: Editable?) {
        if (editable == null || this.deleting || !this.searchEditText.hasFocus()) {
            return
        }
        if (this.vm.mode().value != SearchMode.SUGGESTIONS) {
            return
        }
        val typed = editable.toString()
        val selectionEnd = this.searchEditText.selectionEnd
        // For example, with "abc" typed and the caret after "b", selectionEnd is 2, not 3, so no
        // completion is inserted mid-text.
        if (typed.isEmpty() || selectionEnd != typed.length) {
            return
        }
        // This check stops a second append. After "pre" is completed to "presenter", the selection
        // spans 3..9, so the next call returns here instead of appending again.
        if (this.searchEditText.selectionStart != selectionEnd) {
            return
        }
        // Relies on the completion beginning with the typed text. The tail is taken from index
        // typed.length of the completion; for "pre" and "presenter" that is "senter".
        val suggestion = this.vm.completion(typed)
        if (suggestion != null) {
            // Append the completed tail and select it so further typing replaces it
            this.suppressWatcher = true
            val appended = suggestion.substring(typed.length)
            editable.append(appended)
            Selection.setSelection(editable, typed.length, editable.length)
            this.suppressWatcher = false
        }
    }

    /**
     * Horizontal layout with nested scrolling disabled, so the list does not take part in nested
     * scrolling with a scrolling parent.
     */
    fun setupHorizontalList(rv: RecyclerView, adapter: RecyclerView.Adapter<*>?) {
        rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rv.adapter = adapter
        rv.isNestedScrollingEnabled = false
    }

    /**
     * Back is intercepted only outside DISCOVER mode and only while the activity's back stack is
     * empty. When another fragment is stacked, system back is left to it. isAdded guards calls
     * that arrive after the fragment is detached.
     */
    fun updateBackCallback() {
        if (this.backCallback != null && this.isAdded) {
            val hasBack = this.requireActivity().supportFragmentManager.backStackEntryCount > 0
            this.backCallback!!.isEnabled = this.vm.mode().value != SearchMode.DISCOVER && !hasBack
        }
    }

    companion object {
        /**
         * These are packed colour ints. STROKE_FOCUS and STROKE_IDLE are the search card's stroke
         * colours, chosen in onSearchFocusChanged.
         */
        private const val ACCENT = -10027098
        private const val LOAD_MORE_THRESHOLD = 4
        private const val STROKE_FOCUS = -865665114
        private const val STROKE_IDLE = 721420287

        @JvmStatic
        fun renderFilters(fragment: SearchFragment, filters: SearchFilters) {
            val count = filters.activeCount()
            fragment.filterBadge.visibility = if (count > 0) View.VISIBLE else View.GONE
            fragment.filterBadge.text = count.toString()
            fragment.activeFilters.removeAllViews()
            val context = fragment.requireContext()
            val chips = ArrayList<SearchFilter2>()
            var personLabel = ""
            if (filters.categoryId != null) {
                val categoryName = filters.categoryName
                val label = context.getString(R.string.search_chip_show, categoryName ?: "")
                chips.add(SearchFilter2(FilterKind.CATEGORY, label))
            }
            // With a team member selected, the chip shows the name, wrapped in "presenter of" for
            // role "front" or "director of" for "behind". Without a member, any role yields a
            // generic label, and every role other than "front" reads as directors.
            if (filters.teamId != null) {
                val teamName = filters.teamName
                if (teamName != null) {
                    personLabel = teamName
                }
                if ("front" == filters.role) {
                    personLabel = context.getString(R.string.search_chip_presenter_of, personLabel)
                } else if ("behind" == filters.role) {
                    personLabel = context.getString(R.string.search_chip_director_of, personLabel)
                }
                chips.add(SearchFilter2(FilterKind.PERSON, personLabel))
            } else {
                val role = filters.role
                if (role != null) {
                    val label = context.getString(
                        if ("front" == role) R.string.search_chip_presenters else R.string.search_chip_directors
                    )
                    chips.add(SearchFilter2(FilterKind.PERSON, label))
                }
            }
            val period = filters.period
            // WEEK, MONTH and YEAR have fixed labels. Any other non-ALL period gets its label from
            // AvatarLoader, which receives the whole filter object.
            if (period != DatePeriod.ALL) {
                val label = when (period) {
                    DatePeriod.WEEK -> context.getString(R.string.search_chip_week)
                    DatePeriod.MONTH -> context.getString(R.string.search_chip_month)
                    DatePeriod.YEAR -> context.getString(R.string.search_chip_year)
                    else -> AvatarLoader.getPeriodChipLabel(context, filters)
                }
                chips.add(SearchFilter2(FilterKind.PERIOD, label))
            }
            val duration = filters.duration
            // Only "short" and "medium" are matched. Any other non-null duration string gets the
            // long label.
            if (duration != null) {
                val labelRes = if ("short" == duration) R.string.search_chip_duration_short
                else if ("medium" == filters.duration) R.string.search_chip_duration_medium
                else R.string.search_chip_duration_long
                chips.add(SearchFilter2(FilterKind.DURATION, context.getString(labelRes)))
            }
            // All selected scopes share one chip, with their labels joined by ", ".
            if (!filters.scope.isEmpty()) {
                val scopeLabels = ArrayList<String>()
                for (scope in filters.scope) {
                    scopeLabels.add(AvatarLoader.getSearchScopeLabel(context, scope))
                }
                val label = context.getString(R.string.search_chip_scope, TextUtils.join(", ", scopeLabels))
                chips.add(SearchFilter2(FilterKind.SCOPE, label))
            }
            // The default sort "relevance" gets no chip. Other sort labels are lowercased with
            // French rules before being inserted into the chip text.
            if ("relevance" != filters.sort) {
                val label = context.getString(
                    R.string.search_chip_sort,
                    AvatarLoader.getSearchSortLabel(context, filters.sort).lowercase(Locale.FRENCH)
                )
                chips.add(SearchFilter2(FilterKind.SORT, label))
            }
            for (chip in chips) {
                val view = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.item_search_active_chip, fragment.activeFilters, false)
                view.findViewById<TextView>(R.id.chipText).text = chip.label
                view.findViewById<View>(R.id.chipRemove).setOnClickListener { removeFilter(fragment, chip) }
                fragment.activeFilters.addView(view)
            }
            fragment.updateResultsHeader()
            fragment.updateVisibility()
        }

        @JvmStatic
        fun onVoiceResult(fragment: SearchFragment, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null && fragment::vm.isInitialized) {
                    val results = data.getStringArrayListExtra("android.speech.extra.RESULTS")
                    if (results != null && !results.isEmpty() && !results[0].trim().isEmpty()) {
                        fragment.submitQuery(results[0])
                    }
                }
            }
        }

        @JvmStatic
        fun onEditorAction(fragment: SearchFragment, actionId: Int, event: KeyEvent?): Boolean {
            val enterPressed = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE && !enterPressed) {
                return false
            }
            fragment.submitQuery(fragment.searchEditText.text.toString())
            return true
        }

        @JvmStatic
        fun retrySearch(fragment: SearchFragment) {
            fragment.vm.retrySearch()
        }

        @JvmStatic
        fun startVoiceInput(fragment: SearchFragment) {
            val intent = Intent("android.speech.action.RECOGNIZE_SPEECH")
                .putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
                .putExtra("android.speech.extra.LANGUAGE", Locale.FRANCE.toLanguageTag())
                .putExtra("android.speech.extra.PROMPT", fragment.getString(R.string.search_voice_prompt))
                .putExtra("android.speech.extra.MAX_RESULTS", 3)
            try {
                fragment.voiceLauncher.launch(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(fragment.requireContext(), R.string.search_voice_unavailable, Toast.LENGTH_SHORT).show()
            }
        }

        @JvmStatic
        fun applyPreset(fragment: SearchFragment, preset: SearchSortOrder) {
            fragment.setQueryText("")
            fragment.vm.applyPreset(preset)
        }

        @JvmStatic
        fun renderHistory(fragment: SearchFragment, list: List<String>?) {
            fragment.historyChips.removeAllViews()
            val hasHistory = list != null && !list.isEmpty()
            fragment.historySection.visibility = if (hasHistory) View.VISIBLE else View.GONE
            if (!hasHistory) {
                return
            }
            for (entry in list!!) {
                val view = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.item_search_history_chip, fragment.historyChips, false)
                view.findViewById<TextView>(R.id.chipText).text = entry
                view.setOnClickListener { fragment.submitQuery(entry) }
                view.findViewById<View>(R.id.chipRemove).setOnClickListener { removeHistoryEntry(fragment, entry) }
                fragment.historyChips.addView(view)
            }
            // The sync hint and icon are chosen from the sign-in state at render time, which is
            // one reason onResume refreshes history.
            val signedIn = SessionStore.isSignedIn()
            fragment.historySyncHint.setText(if (signedIn) R.string.search_sync_account else R.string.search_sync_guest)
            fragment.historySyncIcon.visibility = if (!signedIn) View.GONE else View.VISIBLE
        }

        @JvmStatic
        fun onSortSelected(fragment: SearchFragment, sorts: Array<String>, item: MenuItem) {
            fragment.vm.setSort(sorts[item.itemId])
        }

        @JvmStatic
        fun openFilters(fragment: SearchFragment) {
            fragment.hideKeyboard()
            val feed = fragment.vm.discoverFeed().value as HomeFeed?
            val context = fragment.requireContext()
            val categories = if (feed != null) feed.categories() else ArrayList<Category>()
            SearchFilterSheet.showFilters(
                context,
                fragment.childFragmentManager,
                fragment.viewLifecycleOwner,
                fragment.vm.filters(),
                categories,
                fragment.vm.filterOptions(),
                SearchTaskRunnable(fragment.vm, 0),
                FilterApplyHandler(fragment.vm)
            )
        }

        @JvmStatic
        fun removeHistoryEntry(fragment: SearchFragment, entry: String) {
            fragment.vm.removeHistoryItem(entry)
        }

        @JvmStatic
        fun shuffle(fragment: SearchFragment) {
            fragment.shuffleIcon.animate().rotationBy(360.0f).setDuration(450L).start()
            fragment.vm.loadDiscover(true)
        }

        @JvmStatic
        fun renderSuggestions(fragment: SearchFragment, list: List<SearchResultItem>) {
            fragment.suggestionsAdapter.setQuery(fragment.vm.typedQuery())
            fragment.suggestionsAdapter.submitList(list)
            if (!list.isEmpty()) {
                fragment.suggestionsRv.scrollToPosition(0)
            }
            fragment.syncAutocomplete(fragment.searchEditText.text)
        }

        @JvmStatic
        fun onConnectivityChanged(fragment: SearchFragment, connected: Boolean?) {
            if (connected == true) {
                if (fragment.vm.discoverFeed().value == null) {
                    fragment.vm.loadDiscover(false)
                }
                if (fragment.vm.searchState().value == SearchState.ERROR) {
                    fragment.vm.retrySearch()
                }
            }
        }

        @JvmStatic
        fun removeFilter(fragment: SearchFragment, chip: SearchFilter2) {
            val filter = fragment.vm.filters().copy()
            // Ordinals follow FilterKind: category, person, period, duration, scope, sort
            when (chip.kind.ordinal) {
                0 -> {
                    filter.categoryId = null
                    filter.categoryName = null
                }

                1 -> {
                    filter.teamId = null
                    filter.teamName = null
                    filter.role = null
                }

                2 -> {
                    filter.period = DatePeriod.ALL
                    filter.customFrom = 0L
                    filter.customTo = 0L
                }

                3 -> filter.duration = null
                4 -> filter.scope.clear()
                5 -> filter.sort = "relevance"
            }
            fragment.vm.applyFilters(filter)
        }

        @JvmStatic
        fun retryDiscover(fragment: SearchFragment) {
            fragment.vm.loadDiscover(true)
        }

        @JvmStatic
        fun showSortMenu(fragment: SearchFragment) {
            val menu = PopupMenu(fragment.requireContext(), fragment.sortButton)
            val sorts = arrayOf("relevance", "recent", "oldest", "views", "likes")
            val noQuery = fragment.vm.submittedQuery().isEmpty()
            for (i in 0 until 5) {
                // Relevance makes no sense without a query
                if (sorts[i] != "relevance" || !noQuery) {
                    menu.menu.add(0, i, i, AvatarLoader.getSearchSortLabel(fragment.requireContext(), sorts[i]))
                }
            }
            menu.setOnMenuItemClickListener(SearchMenuItemListener(fragment, sorts))
            menu.show()
        }

        @JvmStatic
        fun onClearClicked(fragment: SearchFragment) {
            fragment.setQueryText("")
            fragment.vm.onDraftChanged("")
            fragment.searchEditText.requestFocus()
            val imm = fragment.requireContext().getSystemService("input_method") as InputMethodManager?
            if (imm != null) {
                imm.showSoftInput(fragment.searchEditText, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        @JvmStatic
        fun openPerson(fragment: SearchFragment, member: Member) {
            fragment.hideKeyboard()
            fragment.vm.filterByPerson(member)
            fragment.setQueryText("")
        }

        @JvmStatic
        fun clearHistory(fragment: SearchFragment) {
            fragment.vm.clearHistory()
        }

        @JvmStatic
        fun onEmptyAction(fragment: SearchFragment) {
            if (fragment.vm.filters().activeCount() > 0) {
                fragment.vm.applyFilters(SearchFilters())
                return
            }
            fragment.clearSearch()
        }

        @JvmStatic
        fun renderDiscover(fragment: SearchFragment, feed: HomeFeed?) {
            fragment.updateDiscoverError()
            if (feed == null) {
                return
            }
            fragment.categoriesRow.removeAllViews()
            for (category in feed.categories()) {
                val view = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.item_search_chip, fragment.categoriesRow, false) as TextView
                view.text = category.name
                // Adds 2 dp to the existing left padding, converted with display density. At
                // density 3.0 that is round(6.0), so 6 px.
                val paddingLeft = view.paddingLeft
                view.setPadding(
                    Math.round(2 * fragment.resources.displayMetrics.density) + paddingLeft,
                    view.paddingTop, view.paddingRight, view.paddingBottom
                )
                view.setOnClickListener { onCategoryClicked(fragment, category) }
                fragment.categoriesRow.addView(view)
            }
            val empty = feed.categories().isEmpty()
            fragment.categoriesTitle.visibility = if (!empty) View.VISIBLE else View.GONE
            fragment.categoriesScroll.visibility = if (!empty) View.VISIBLE else View.GONE
            val team = feed.teamMembers()
            // Each list is copied into a new ArrayList, so the adapter receives a list separate
            // from the one the feed holds.
            fragment.teamAdapter.submitList(ArrayList(team))
            fragment.teamTitle.visibility = if (team.isEmpty()) View.GONE else View.VISIBLE
            fragment.teamRv.visibility = if (team.isEmpty()) View.GONE else View.VISIBLE
            fragment.randomAdapter!!.submitList(ArrayList(feed.randomVideos()))
            fragment.randomHeader.visibility = if (feed.randomVideos().isEmpty()) View.GONE else View.VISIBLE
            fragment.randomRv.visibility = if (feed.randomVideos().isEmpty()) View.GONE else View.VISIBLE
            fragment.trendingAdapter!!.submitList(ArrayList(feed.trending()))
            fragment.trendingTitle.visibility = if (feed.trending().isEmpty()) View.GONE else View.VISIBLE
            fragment.trendingRv.visibility = if (feed.trending().isEmpty()) View.GONE else View.VISIBLE
        }

        @JvmStatic
        fun isSuppressWatcher(fragment: SearchFragment): Boolean {
            return fragment.suppressWatcher
        }

        @JvmStatic
        fun isDeleting(fragment: SearchFragment): Boolean {
            return fragment.deleting
        }

        @JvmStatic
        fun getSearchEditText(fragment: SearchFragment): EditText {
            return fragment.searchEditText
        }

        @JvmStatic
        fun setDeleting(fragment: SearchFragment, deleting: Boolean) {
            fragment.deleting = deleting
        }

        @JvmStatic
        fun getLastTyped(fragment: SearchFragment): String {
            return fragment.lastTyped
        }

        @JvmStatic
        fun setLastTyped(fragment: SearchFragment, lastTyped: String) {
            fragment.lastTyped = lastTyped
        }

        @JvmStatic
        fun getClearButton(fragment: SearchFragment): ImageButton {
            return fragment.clearButton
        }

        @JvmStatic
        fun getViewModel(fragment: SearchFragment): SearchViewModel {
            return fragment.vm
        }

        @JvmStatic
        fun getResultsAdapter(fragment: SearchFragment): ResultsAdapter {
            return fragment.resultsAdapter
        }

        @JvmStatic
        fun onSuggestionPicked(fragment: SearchFragment, suggestion: SearchResultItem) {
            val payload = suggestion.payload
            when (suggestion.type) {
                SuggestionType.PERSON -> {
                    if (payload is Member) {
                        fragment.hideKeyboard()
                        fragment.setQueryText("")
                        fragment.vm.filterByPerson(payload)
                    }
                }

                SuggestionType.CATEGORY -> {
                    if (payload is Category) {
                        fragment.hideKeyboard()
                        fragment.setQueryText("")
                        fragment.vm.filterByCategory(payload)
                    }
                }

                else -> fragment.submitQuery(suggestion.text)
            }
        }

        @JvmStatic
        fun onCategoryClicked(fragment: SearchFragment, category: Category) {
            fragment.setQueryText("")
            fragment.vm.filterByCategory(category)
        }

        @JvmStatic
        fun onSearchFocusChanged(fragment: SearchFragment, focused: Boolean) {
            fragment.searchCard.setStrokeColor(if (focused) STROKE_FOCUS else STROKE_IDLE)
        }
    }
}
