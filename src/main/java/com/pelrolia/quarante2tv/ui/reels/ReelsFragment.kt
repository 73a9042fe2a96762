package com.pelrolia.quarante2tv.ui.reels

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.j0_2
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.y1_2
import androidx.viewpager2.widget.ViewPager2

import app.callbacks.ConsentResultCallback
import app.callbacks.DispatchRunnable

import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.data.auth.AccountRepository
import com.pelrolia.quarante2tv.model.UserAccount
import com.pelrolia.quarante2tv.model.Video
import com.pelrolia.quarante2tv.utils.ConnectivityUtils
import com.google.firebase.messaging.b0_2

import l2.k0_2
import l2.v1_2

import s2.a0_2

import tasks.IndexedRunnable

private const val PRELOAD_AHEAD = 3
private const val PROGRESS_TICK_MS = 100L

/**
 * A full-screen, vertically paging feed of reels with a single ExoPlayer that is
 * rebound to the visible page.
 */
class ReelsFragment : j0_2(R.layout.fragment_reels) {

    private lateinit var vm: ReelsViewModel
    private var pager: ViewPager2? = null
    private var loading: View? = null
    private var state: View? = null
    private var retry: View? = null
    private var stateIcon: ImageView? = null
    private var stateTitle: TextView? = null
    private var stateMessage: TextView? = null
    private var adapter: ReelsAdapter? = null
    private var player: ExoPlayer? = null
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var current: Int = -1
    private var attached: ReelViewHolder? = null
    private var userPaused: Boolean = false
    private var firstFrameShown: Boolean = false
    private var pagerList: RecyclerView? = null
    private var lastUserId: Int? = null

    // Tracks the IDs handed to [player] so a changed reel list can be diffed and the
    // playlist rebuilt when it no longer matches what the player holds.
    private val playlist: ArrayList<Long> = ArrayList<Long>()

    private val progressTick: Runnable = ReelsPollingTask(this)

    private val pageCallback: g6.i_2 = ReelsPageCallback(this)

    private val childListener: y1_2 = ReelsChildAttachListener(this)

    override fun a0(view: View, savedInstanceState: Bundle?) {
        val provider = b0_2(g(), p(), d())
        val viewModelClass = ReelsViewModel::class
        val className: String = viewModelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        vm = provider.z("androidx.lifecycle.ViewModelProvider.DefaultKey:" + className, viewModelClass) as ReelsViewModel
        pager = view.findViewById<ViewPager2>(R.id.reelsViewPager)
        loading = view.findViewById<View?>(R.id.loadingProgress)
        state = view.findViewById<View?>(R.id.reelsState)
        retry = view.findViewById<View?>(R.id.btnReelsRetry)
        stateIcon = view.findViewById<ImageView?>(R.id.reelsStateIcon)
        stateTitle = view.findViewById<TextView?>(R.id.reelsStateTitle)
        stateMessage = view.findViewById<TextView?>(R.id.reelsStateMessage)

        val builder = s2.n_2(s0())
        val audioAttributes = l2.c_2(3, 0, 1, 1, 0, false)
        o2.d_2.g(!builder.w)
        builder.i = audioAttributes
        builder.j = true
        val exoPlayer: a0_2 = builder.a()
        exoPlayer.k(1)
        exoPlayer.m.a(ReelsPlayerListener(this@ReelsFragment))
        player = exoPlayer

        adapter = ReelsAdapter(ReelsActionsImpl(this@ReelsFragment))
        pager!!.setAdapter(adapter)
        pager!!.setOffscreenPageLimit(1)
        pagerList = pager!!.getChildAt(0) as RecyclerView // ViewPager2's internal RecyclerView

        pagerList!!.j(childListener)
        pager!!.c.b.add(pageCallback)
        retry!!.setOnClickListener(androidx.mediarouter.app.c_2(this, 14))
        vm.reels.e(
            B(),
            ReelsLiveDataObserver(this, 0))

        vm.status.e(B(), ReelsLiveDataObserver(this, 1))

        vm.messages.e(B(), ReelsLiveDataObserver(this, 2))

        // Updates a reel's total once its comments sheet is closed
        q0().H().f0(
            "reel_comments_closed",
            B(),
            ConsentResultCallback(this, 28))
        AccountRepository.getInstance(s0()).user.e(
            B(),
            ReelsLiveDataObserver(this, 3))

        ConnectivityUtils.observeOnline(s0()).e(B(), ReelsLiveDataObserver(this, 4))

        vm.loadInitialIfEmpty()
    }

    override fun W() {
        super.W()
        val player: ExoPlayer? = player
        // Resuming plays only with a selected page that the user hasn't paused.
        if (player != null && current >= 0 && !userPaused) (player as l2.e_2).Z(true)
    }

    override fun U() {
        super.U()
        (player as l2.e_2?)?.Z(false)
    }

    override fun Q() {
        // Progress ticks and pager listeners are removed before the player is released, so none of
        // them touches a released player.
        handler.removeCallbacks(progressTick)
        pager?.c?.b?.remove(pageCallback)
        pagerList?.O?.remove(childListener)
        attached?.player?.setPlayer(null)
        attached = null
        (player as a0_2?)?.l1()
        player = null
        // The queue and cursor are reset together so a recreated view starts with an empty
        // playlist.
        playlist.clear()
        current = -1
        firstFrameShown = false
        pagerList = null
        super.Q()
    }

    fun updateStateViews() {
        val itemsList: List<Video>? = vm.reels.d()
        val hasContent: Boolean = itemsList != null && itemsList.isNotEmpty()
        // The spinner likewise shows only for a first load with nothing to display.
        val currentState: ReelsLoadState? = vm.status.d()
        loading!!.setVisibility(if (currentState == ReelsLoadState.LOADING &&
            !hasContent
        ) View.VISIBLE else View.GONE)

        // The error and empty states show only with no items; loaded content stays visible over a
        // failed later page.
        val showError: Boolean = currentState == ReelsLoadState.ERROR && !hasContent
        val showEmpty: Boolean = currentState == ReelsLoadState.READY && !hasContent
        state!!.setVisibility(if (showError || showEmpty) View.VISIBLE else View.GONE)
        retry!!.setVisibility(if (showError) View.VISIBLE else View.GONE)
        if (showError) {
            val offline: Boolean = !ConnectivityUtils.isOnline(s0())
            stateIcon!!.setImageResource(if (offline) R.drawable.ic_wifi_off_24 else R.drawable.ic_error_outline_24)
            stateTitle!!.setText(if (offline) R.string.home_offline_title else R.string.reels_error)
            stateMessage!!.setVisibility(View.GONE)
        } else if (showEmpty) {
            stateIcon!!.setImageResource(R.drawable.ic_play_circle_24)
            stateTitle!!.setText(R.string.reels_empty_title)
            stateMessage!!.setText(R.string.reels_empty_message)
            stateMessage!!.setVisibility(View.VISIBLE)
        }
    }

    fun hidePoster() {
        val holder: ReelViewHolder? = attached
        if (holder != null && holder.poster.getVisibility() == View.VISIBLE)
            holder.poster
                .animate()
                .alpha(0f)
                .setDuration(150)
                .withEndAction(ReelAnimationEndAction(holder,
                    0))
                .start()
    }

    fun onPageSelected(position: Int) {
        val checkPlayer: ExoPlayer = player ?: return
        // Positions not yet in the player's queue are ignored, so the pager never seeks past the
        // items the player holds.
        if (position < 0 || position >= playlist.size) return

        val pageChanged: Boolean = position != current
        current = position
        vm.position = position
        if (pageChanged) {
            // A newly viewed reel always starts unpaused
            userPaused = false
            // Wait for the new item's first frame before hiding its poster
            firstFrameShown = false
        }
        // The holder can be missing when the page isn't laid out yet; the child attach listener
        // can attach it later.
        val holder: ReelViewHolder? = pagerList?.J(current) as? ReelViewHolder
        if (holder != null) attachPlayerView(holder)
        if (pageChanged) {
            (checkPlayer as l2.e_2).T0(current, 0, false)
            val itemsList: List<Video>? = vm.reels.d()
            itemsList?.getOrNull(current)?.let { vm.markViewed(it.video_id) }
            // Fetch the next page once within PRELOAD_AHEAD items of the end
            if (itemsList != null && current >= itemsList.size - PRELOAD_AHEAD) vm.loadNextPage()
        }
        // Re-prepare an idle player
        if ((checkPlayer as a0_2).e() == 1) checkPlayer.b()
        // The player only starts while the fragment is resumed and the user hasn't paused this
        // reel.
        if (J() && !userPaused) (checkPlayer as l2.e_2).Z(true)
    }

    /**
     * Moves the shared player's surface to [holder].
     */
    fun attachPlayerView(holder: ReelViewHolder) {
        // Attaching the same holder twice would rebind the surface for no reason, so it returns
        // early.
        if (player == null || attached === holder) return

        // The previous page's view is cleared first so the single player never renders into two
        // views.
        attached?.player?.setPlayer(null)
        attached = holder
        holder.setPauseIconVisible(userPaused)
        holder.player.setPlayer(player)
        (player as a0_2).y1()
        applyVideoSize((player as a0_2).i0)
        // If the first frame already arrived before this page attached, its poster is hidden at
        // once.
        if (firstFrameShown) hidePoster()
    }

    /**
     * Zooms tall videos to fill the attached page and fits the others.
     */
    fun applyVideoSize(videoSize: v1_2) {
        val holder: ReelViewHolder = attached ?: return
        // Height at least width counts as tall, so a square video is zoomed too; a zero height
        // always fits.
        val isPortrait: Boolean = videoSize.b > 0 && videoSize.b >= videoSize.a
        val mode: Int = if (isPortrait)
            4
        else 0

        holder.player.setResizeMode(mode)
    }

    companion object {
        /**
         * Appends new reels to the player's playlist, and rebuilds the playlist when the
         * list no longer starts with the reels already queued.
         */
        @JvmStatic
        fun ReelsFragment.updatePlaylist(reels: List<Video>) {
            var rebuild = false
            // Nothing here runs once the player is released, but the adapter below still receives
            // the list.
            player?.let { player ->
                val keepsOrderAndRange: Boolean = reels.size >= playlist.size &&
                        playlist.indices.all { buff: Int -> playlist[buff] == reels[buff].video_id }
                if (!keepsOrderAndRange) {
                    // Drop the stale queue *and* the cursor pointing into it
                    (player as l2.e_2).v()
                    playlist.clear()
                    current = -1
                    firstFrameShown = false
                }
                val extra: ArrayList<k0_2> = ArrayList<k0_2>()
                // Only reels past the queued count are appended, so an unchanged list adds
                // nothing, and after a rebuild the range covers the whole list.
                for (buff: Int in playlist.size..reels.lastIndex)
                    // A reel without a URL is still queued with an empty URI, so queue indices
                    // keep matching page positions.
                    reels[buff].let { playlist.add(it.video_id); extra.add(k0_2.b(it.videoUrl ?: "")) }
                // The player is prepared only when its timeline was empty before this append;
                // adding to a prepared queue needs no new prepare.
                if (extra.isNotEmpty()) { rebuild = (player as l2.e_2).v0().o() == 0; player.u0(extra); if (rebuild) (player as a0_2).b() }
            }
            adapter!!.I(reels, DispatchRunnable(20, this, reels))
        }

        @JvmStatic
        fun ReelsFragment.retryOnError(error: Boolean?) {
            // Reloading happens only on a signal of true while the list is in the error state, so
            // other states are left alone.
            if (error == true &&
                vm.status.d() == ReelsLoadState.ERROR
            ) vm.reloadFromStart()
        }

        /** Reloads the loaded pages when the signed-in user changes. */
        @JvmStatic
        fun ReelsFragment.onUserChanged(account: UserAccount?) {
            // A signed-out user counts as ID 0, so signing out also counts as a change.
            val userId: Int = if (account != null) account.id.toInt() else 0
            val previousUserId: Int? = lastUserId
            // The first value only records the user; pages are refreshed only on a later change of
            // ID.
            if (previousUserId != null && previousUserId != userId) vm.refreshLoadedPages()
            lastUserId = userId
        }

        @JvmStatic
        fun ReelsFragment.onReelsLoaded(reels: List<Video>) {
            updateStateViews()
            // Only the first non-empty load positions the pager; after that current is no longer
            // below zero, and a rebuild of the queue resets it to -1.
            if (reels.isNotEmpty() && current < 0) {
                // The saved position is clamped to the last index, so with a stored position of 7
                // and 5 reels the pager goes to page 4.
                val target: Int = Math.min(vm.position, reels.lastIndex)
                pager!!.b(target, false)
                pager!!.post(IndexedRunnable(this, target, 2))
            }
        }

        /** Shows the playback progress of the current item on the attached page. */
        @JvmStatic
        fun ReelsFragment.updateProgress() {
            val holder: ReelViewHolder = attached ?: return
            val player: ExoPlayer = player ?: return
            val duration: Long = (player as a0_2).getDuration()
            // Progress is on a 0 to 1000 scale, so 2500 ms played of 10000 ms gives 250; an
            // unknown or zero duration leaves the bar untouched.
            if (duration > 0) holder.progress.setProgress((player.I0() * 1000L / duration).toInt())
        }

        @JvmStatic
        fun ReelsFragment.toggleLike(reel: Video, haptic: Boolean) {
            // Offline likes are refused with a short message and never reach the view model.
            if (!ConnectivityUtils.isOnline(s0())) {
                val message: String = x(R.string.action_needs_network)
                val view: View? = A()
                if (view != null) bc.m_2.i(view, message, -1).k()
                return
            }
            if (haptic && A() != null) A()!!.performHapticFeedback(1)
            vm.toggleLike(reel)
        }

        /** Pauses a playing reel on a user tap, otherwise resumes it. */
        @JvmStatic
        fun ReelsFragment.togglePlayback() {
            val player: ExoPlayer = player ?: return
            // An idle player counts as not playing even if play is requested, so tapping it
            // prepares and resumes instead of pausing.
            if ((player as a0_2).u() && player.e() != 1) {
                userPaused = true
                (player as l2.e_2).Z(false)
            } else {
                userPaused = false
                if ((player as a0_2).e() == 1) player.b()
                (player as l2.e_2).Z(true)
            }
            attached?.setPauseIconVisible(userPaused)
        }

        /** Marks that the current item has rendered its first frame. */
        @JvmStatic
        fun ReelsFragment.onFirstFrameRendered() { firstFrameShown = true }

        @JvmStatic
        fun ReelsFragment.onRetryClicked() { vm.reloadFromStart() }

        @JvmStatic
        fun ReelsFragment.onCommentsClosed(arguments: Bundle) {
            val reelId: Long = arguments.getLong("reel_id", 0)
            // The total is applied only with a positive reel ID and an explicit total, so a
            // missing total never writes 0.
            if (reelId > 0 && arguments.containsKey("total")) vm.updateReelCount(reelId, arguments.getInt("total"))
        }
    }
}
