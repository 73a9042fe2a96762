/*
 * Shows the alerts list from AlertsViewModel, loads the next page as the user scrolls, and shows
 * loading, error and empty views over it. onViewCreated binds the views and attaches the adapter,
 * scroll and refresh listeners. It then observes five ViewModel LiveData streams plus the
 * connectivity stream, each through AlertsObserver with its own index, and starts the first load.
 * The companion functions take the fragment as a parameter and carry out the reactions: pushing
 * alerts into the adapter, updating the state views, and stopping the refresh spinner. onResume
 * forces a reload only when the sign-in state differs from the last recorded one.
 */
package com.pelrolia.quarante2tv.ui.alerts

import android.content.ActivityNotFoundException
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.data.auth.AccountRepository
import com.pelrolia.quarante2tv.model.Post
import com.pelrolia.quarante2tv.ui.common.ConsumableContent
import com.pelrolia.quarante2tv.ui.common.UiHelper
import com.pelrolia.quarante2tv.utils.ConnectivityUtils

/**
 * Onglet « Alertes » : liste paginée des alertes, avec pull-to-refresh pour recharger.
 */
class AlertsFragment : Fragment(R.layout.fragment_alert) {

    /**
     * Assigned in onViewCreated, which runs before onResume, so onResume can use it.
     */
    private lateinit var vm: AlertsViewModel

    private lateinit var list: RecyclerView
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var loading: View
    private lateinit var state: View
    private lateinit var retry: View
    private lateinit var stateIcon: ImageView
    private lateinit var stateTitle: TextView
    private lateinit var stateMessage: TextView
    private lateinit var adapter: AlertsAdapter

    /**
     * Makes the layout animation play at most once per fragment instance, on the first non-empty
     * list.
     */
    private var animated = false

    /** État de connexion au dernier affichage : s'il a changé, on recharge les alertes. */
    private var wasLoggedIn = false

    override fun onResume() {
        super.onResume()
        val loggedIn = AccountRepository.getInstance(requireContext()).isSignedIn
        // onViewCreated records the baseline, so the first onResume does not trigger a second
        // load.
        if (loggedIn != wasLoggedIn) {
            wasLoggedIn = loggedIn
            vm.loadAlerts(true)
        }
    }

    /**
     * The parameter state shadows the state field, which is why the field is set through
     * this.state.
     */
    override fun onViewCreated(v: View, state: Bundle?) {
        vm = ViewModelProvider(this).get(AlertsViewModel::class.java)

        list = v.findViewById(R.id.rvAlerts)
        refresh = v.findViewById(R.id.alertsRefresh)
        loading = v.findViewById(R.id.alertsLoading)
        this.state = v.findViewById(R.id.alertsState)
        retry = v.findViewById(R.id.btnAlertsRetry)
        stateIcon = v.findViewById(R.id.alertsStateIcon)
        stateTitle = v.findViewById(R.id.alertsStateTitle)
        stateMessage = v.findViewById(R.id.alertsStateMessage)

        adapter = AlertsAdapter(AlertsAdapterListener(this))
        (list.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        list.addOnScrollListener(AlertsScrollListener(this))

        refresh.setColorSchemeResources(R.color.md_theme_dark_primary)
        // The ARGB value is a Long literal because it is above Int.MAX_VALUE. toInt() keeps its
        // bits as a color int.
        refresh.setProgressBackgroundColorSchemeColor(0xFF1C1D20.toInt())
        refresh.setOnRefreshListener(RetryCallback(this))
        retry.setOnClickListener({ onRetryClicked(this) })

        vm.getAlerts().observe(viewLifecycleOwner, AlertsObserver(this, 0))
        vm.getStatus().observe(viewLifecycleOwner, AlertsObserver(this, 1))
        vm.getLoadingMore().observe(viewLifecycleOwner, AlertsObserver(this, 2))
        vm.getMoreFailed().observe(viewLifecycleOwner, AlertsObserver(this, 3))
        vm.getHighlightPostId().observe(viewLifecycleOwner, AlertsObserver(this, 4))
        // Retour du réseau : recharge si l'affichage était en erreur
        ConnectivityUtils.observeOnline(requireContext())
            .observe(viewLifecycleOwner, AlertsObserver(this, 5))
        // This sets the baseline that onResume compares against.
        wasLoggedIn = AccountRepository.getInstance(requireContext()).isSignedIn
        vm.loadAlerts(false) // première charge
    }

    /** Précharge la page suivante à l'approche du bas (pagination infinie). */
    fun maybeLoadNextPage() {
        // With 20 items and PREFETCH 4, the next page loads once the last visible position is 15
        // or more. It is skipped while the previous page load is marked failed, so scrolling does
        // not retry that failure again and again.
        if (isAdded() && vm.getHasMore() && list.layoutManager != null
            && (list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1 - PREFETCH
            && vm.getMoreFailed().value != true
        ) {
            vm.loadMoreAlerts()
        }
    }

    /** Pousse l'état de pagination dans le footer de l'adapter. */
    fun updateAdapterState() {
        // Arguments are loading, failed and hasMore, in that order. A null LiveData value counts
        // as false.
        adapter.setLoadState(
            vm.getLoadingMore().value == true,
            vm.getMoreFailed().value == true,
            vm.getHasMore(),
        )
    }

    fun updateStateViews() {
        val status = vm.getStatus().value as AlertLoadState?
        val alerts = vm.getAlerts().value as List<*>?
        val hasAlerts = alerts != null
        // hasAlerts is true even for an empty list. So the loading and error views only replace
        // the list when nothing has loaded yet.
        loading.setVisibility(if (status == AlertLoadState.LOADING && !hasAlerts) View.VISIBLE else View.GONE)
        // Example: a refresh fails while alerts are shown. isError is false, so the old list stays
        // visible with no error view.
        val isError = status == AlertLoadState.ERROR && !hasAlerts
        val isEmpty = alerts != null && alerts.isEmpty()
        state.setVisibility(if (isError || isEmpty) View.VISIBLE else View.GONE)
        // INVISIBLE rather than GONE keeps the list's layout space under the error view.
        list.setVisibility(if (isError) View.INVISIBLE else View.VISIBLE)
        retry.setVisibility(if (isError) View.VISIBLE else View.GONE)
        if (isError) {
            // Connectivity is checked when the view is drawn, so the same error shows the offline
            // icon and title when there is no network.
            val offline: Boolean = !ConnectivityUtils.isOnline(requireContext())
            stateIcon.setImageResource(if (offline) R.drawable.ic_wifi_off_24 else R.drawable.ic_error_outline_24)
            stateTitle.setText(if (offline) R.string.home_offline_title else R.string.alerts_error)
            stateMessage.setVisibility(View.GONE)
        } else if (isEmpty) {
            stateIcon.setImageResource(R.drawable.ic_notifications_24)
            stateTitle.setText(R.string.alerts_empty_title)
            stateMessage.setText(R.string.alerts_empty_message)
            stateMessage.setVisibility(View.VISIBLE)
        }
    }

    companion object {
        /** Avance (en posts) depuis la fin chargée à laquelle précharger la suivante. */
        private const val PREFETCH: Int = 4

        // Rappels des observateurs et écouteurs de la vue.

        @JvmStatic
        fun onConnectivityChanged(fragment: AlertsFragment, online: Boolean?) {
            // A returning connection triggers a forced reload only after a failed load, not during
            // LOADING or after success.
            if (online == true && fragment.vm.getStatus().value == AlertLoadState.ERROR) {
                fragment.vm.loadAlerts(true)
            }
        }

        @JvmStatic
        fun onRetryClicked(fragment: AlertsFragment) {
            fragment.vm.loadAlerts(true)
        }

        @JvmStatic
        fun onStatusChanged(fragment: AlertsFragment, status: AlertLoadState?) {
            // Any status other than LOADING, including null, stops the pull-to-refresh spinner.
            if (status != AlertLoadState.LOADING) {
                fragment.refresh.setRefreshing(false)
            }
            fragment.updateStateViews()
        }

        @JvmStatic
        fun onHighlightRequested(fragment: AlertsFragment, event: ConsumableContent<*>?) {
            // The content must be a Long or null, or this cast throws.
            val id = event?.takeContent() as Long?
            if (id != null) {
                fragment.adapter.refreshSocial(id)
            }
        }

        @JvmStatic
        fun onRefreshRequested(fragment: AlertsFragment) {
            fragment.vm.loadAlerts(true)
        }

        @JvmStatic
        fun onAlertsChanged(fragment: AlertsFragment, alerts: List<Post>?) {
            // Mémorise la plus récente alerte reçue comme vue
            if (alerts != null && !alerts.isEmpty()) {
                // Records the first item's publish time in the tracker named q42tv_alerts_seen.
                AlertsSeenTracker.create(fragment.requireContext(), "q42tv_alerts_seen").markSeen(alerts[0].getPublishedAtMillis())
            }
            fragment.refresh.setRefreshing(false)
            @Suppress("UNCHECKED_CAST")
            val current = fragment.vm.getAlerts().value as List<Post>? ?: return
            fragment.adapter.setAlerts(current)
            fragment.updateAdapterState()
            if (!fragment.animated && !current.isEmpty()) {
                fragment.animated = true
                fragment.list.scheduleLayoutAnimation()
            }
            fragment.updateStateViews()
            // Posting waits until layout, so the last-visible position includes the new rows. A
            // first page shorter than the screen then still pulls in the next page.
            fragment.list.post { fragment.maybeLoadNextPage() }
        }

        @JvmStatic
        fun onReact(fragment: AlertsFragment, post: Post?, id: String?) {
            fragment.vm.reactToAlert(post, id, RetryCallback(fragment))
        }

        @JvmStatic
        fun onShare(fragment: AlertsFragment, post: Post?) {
            try {
                // The share is reported to the ViewModel only after startActivity succeeds. If no
                // activity can handle the intent, only the snackbar is shown.
                fragment.startActivity(AlertUtils.createShareIntent(fragment.requireContext(), post))
                fragment.vm.shareAlert(post)
            } catch (_: ActivityNotFoundException) {
                UiHelper.showSnackbar(fragment, fragment.getString(R.string.alert_no_share))
            }
        }

        @JvmStatic
        fun getViewModel(fragment: AlertsFragment): AlertsViewModel {
            // Exposes the private vm to code that holds only the fragment.
            return fragment.vm
        }
    }
}
