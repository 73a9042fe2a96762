/*
 * Shows the team list, driven by a TeamViewModel fetched from the fragment's own ViewModelStore.
 * onViewCreated binds the views, points pull-to-refresh and the retry button at loadTeam(true),
 * then observes the team payload, the load status and connectivity. Once the payload is non-null,
 * the team and status observers call updateStateViews, which works out the loading, error and
 * empty views from the current status and payload. The first, non-forced load runs only after
 * every observer is attached, and coming back online while the status is ERROR forces a reload.
 */
package com.pelrolia.quarante2tv.ui.team

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.utils.ConnectivityUtils
import androidx.lifecycle.viewmodel.CreationExtras
import com.pelrolia.quarante2tv.ui.team.LoadState as TeamStatus

/**
 * Team tab: lists the team members with pull-to-refresh, a loading indicator, an error state with
 * a retry button and an empty state.
 */
class TeamFragment : Fragment(R.layout.fragment_team) {
    private lateinit var list: RecyclerView
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var loading: View
    private lateinit var state: View
    private lateinit var retry: View
    private lateinit var stateIcon: ImageView
    private lateinit var stateTitle: TextView
    private lateinit var stateMessage: TextView
    private lateinit var vm: TeamViewModel
    private lateinit var adapter: TeamSectionAdapter
    private var animated = false // The rows animate in only once, on the first non-empty list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val store: ViewModelStore = viewModelStore
        val factory: ViewModelProvider.Factory = defaultViewModelProviderFactory
        val extras: CreationExtras = defaultViewModelCreationExtras
        val provider = ViewModelProvider(store, factory, extras)
        val modelClass: kotlin.reflect.KClass<TeamViewModel> = TeamViewModel::class
        val modelName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key is the default prefix plus the qualified class name, so later lookups in the
        // same store return this same instance.
        vm = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$modelName", modelClass.java)
        list = view.findViewById(R.id.rvTeam)
        refresh = view.findViewById(R.id.teamRefresh)
        loading = view.findViewById(R.id.teamLoading)
        state = view.findViewById(R.id.teamState)
        retry = view.findViewById(R.id.btnTeamRetry)
        stateIcon = view.findViewById(R.id.teamStateIcon)
        stateTitle = view.findViewById(R.id.teamStateTitle)
        stateMessage = view.findViewById(R.id.teamStateMessage)

        adapter = TeamSectionAdapter(TeamFragmentHolder(this))
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        refresh.setColorSchemeResources(R.color.md_theme_dark_primary)
        // The hex literal is larger than Int.MAX_VALUE, so Kotlin types it as Long; toInt keeps
        // the same ARGB bits for the Int parameter.
        refresh.setProgressBackgroundColorSchemeColor(0xFF1C1D20.toInt())
        refresh.setOnRefreshListener { vm.loadTeam(true) }
        retry.setOnClickListener { vm.loadTeam(true) }

        vm.team.observe(viewLifecycleOwner) { members ->
            refresh.isRefreshing = false
            if (members == null) return@observe
            adapter.setMembers(members)
            if (!animated && members.isNotEmpty()) {
                animated = true
                list.scheduleLayoutAnimation()
            }
            updateStateViews()
        }
        // A LOADING status leaves the spinner as it is; any other status stops it.
        vm.status.observe(viewLifecycleOwner) { status ->
            if (status != TeamStatus.LOADING) {
                refresh.isRefreshing = false
            }
            updateStateViews()
        }
        // Coming back online retries a load that failed.
        ConnectivityUtils.observeOnline(requireContext()).observe(viewLifecycleOwner) { online ->
            if (online == true && vm.status.value == TeamStatus.ERROR) {
                vm.loadTeam(true)
            }
        }
        // Non-forced, unlike the refresh, retry and reconnect paths, which all pass true.
        vm.loadTeam(false)
    }

    /** Shows the loading view, the error state or the empty state around the team list. */
    fun updateStateViews() {
        val status = vm.status.value
        val members = vm.team.value
        // Both a null payload and an empty list count as no members.
        val hasMembers = members != null && members.isNotEmpty()
        // The loader needs a null payload, not just an empty one: LOADING with an empty list shows
        // the empty or error views only if their status matches, here neither.
        loading.visibility = if (status == TeamStatus.LOADING && members == null) View.VISIBLE else View.GONE
        val showError = status == TeamStatus.ERROR && !hasMembers
        // READY with no members shows the empty state, while ERROR with members already loaded
        // keeps the list and hides the error.
        val showEmpty = status == TeamStatus.READY && !hasMembers
        state.visibility = if (showError || showEmpty) View.VISIBLE else View.GONE
        retry.visibility = if (showError) View.VISIBLE else View.GONE
        if (showError) {
            val online = ConnectivityUtils.isOnline(requireContext())
            stateIcon.setImageResource(if (online) R.drawable.ic_error_outline_24 else R.drawable.ic_wifi_off_24)
            stateTitle.setText(if (online) R.string.team_error else R.string.home_offline_title)
            stateMessage.visibility = View.GONE
            // Returning skips the empty-state block, whose icon, title and visible message would
            // otherwise overwrite the error content.
            return
        }
        if (showEmpty) {
            stateIcon.setImageResource(R.drawable.ic_groups_24)
            stateTitle.setText(R.string.team_empty_title)
            stateMessage.setText(R.string.team_empty_message)
            stateMessage.visibility = View.VISIBLE
        }
    }
}
