/*
 * Shows a vertical pager of reels driven by one ExoPlayer whose playlist mirrors, by id and order,
 * the reel list held in ReelsViewModel, so a pager position is also a playlist index. LiveData
 * from the view model, the account repository and connectivity reaches the fragment through
 * observer objects, and new reel lists go through updatePlaylist, then the adapter diff, then
 * onReelsLoaded, which selects the saved page. onPageSelected seeks the player and
 * attachPlayerView moves its surface to the visible holder. The fields current, playlist,
 * attached, userPaused and firstFrameShown are shared by these steps. onViewCreated must build the
 * player before the adapter and observers use it, and onDestroyView releases it and resets that
 * state.
 */
package com.pelrolia.quarante2tv.ui.reels

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnChildAttachStateChangeListener
import androidx.viewpager2.widget.ViewPager2

import androidx.media3.common.AudioAttributes
import androidx.lifecycle.ViewModelProvider

import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.data.auth.AccountRepository
import com.pelrolia.quarante2tv.model.UserAccount
import com.pelrolia.quarante2tv.model.Video
import com.pelrolia.quarante2tv.utils.ConnectivityUtils
import com.google.android.material.snackbar.Snackbar

import androidx.media3.common.MediaItem
import androidx.media3.common.VideoSize

import androidx.media3.common.C

import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

/**
 * Distance from the end that triggers the next page: with 10 reels loaded, selecting index 7, 8 or
 * 9 calls loadNextPage.
 */
private const val PRELOAD_AHEAD = 3
private const val PROGRESS_TICK_MS = 100L

/**
 * A full-screen, vertically paging feed of reels with a single ExoPlayer that is
 * rebound to the visible page.
 */
class ReelsFragment : Fragment(R.layout.fragment_reels) {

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
    /**
     * Selected pager position, or -1 when nothing is selected; onResume only plays when it is 0 or
     * more, and onReelsLoaded only jumps to the saved position while it is -1.
     */
    private var current: Int = -1
    /**
     * Holder whose player view currently holds the shared player; at most one holder is bound at a
     * time.
     */
    private var attached: ReelViewHolder? = null
    /**
     * Set by a tap that pauses, and cleared whenever a different page is selected; onResume and
     * onPageSelected do not start playback while it is true.
     */
    private var userPaused: Boolean = false
    /**
     * Reset on every page change and playlist rebuild, so the poster of a newly shown page stays
     * up until the player reports a rendered frame.
     */
    private var firstFrameShown: Boolean = false
    private var pagerList: RecyclerView? = null
    /**
     * Null until the first account emission, so that first value is only recorded and does not
     * trigger a refresh.
     */
    private var lastUserId: Int? = null

    // Tracks the IDs handed to [player] so a changed reel list can be diffed and the
    // playlist rebuilt when it no longer matches what the player holds.
    private val playlist: ArrayList<Long> = ArrayList<Long>()

    private val progressTick: Runnable = ReelsPollingTask(this)

    private val pageCallback: OnPageChangeCallback = ReelsPageCallback(this)

    private val childListener: OnChildAttachStateChangeListener = ReelsChildAttachListener(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
        val viewModelClass = ReelsViewModel::class
        val className: String = viewModelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // Builds the same key that the single-argument get uses, so the fragment gets the default
        // instance, and that instance outlives view recreation.
        vm = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + className, viewModelClass.java) as ReelsViewModel
        pager = view.findViewById<ViewPager2>(R.id.reelsViewPager)
        loading = view.findViewById<View?>(R.id.loadingProgress)
        state = view.findViewById<View?>(R.id.reelsState)
        retry = view.findViewById<View?>(R.id.btnReelsRetry)
        stateIcon = view.findViewById<ImageView?>(R.id.reelsStateIcon)
        stateTitle = view.findViewById<TextView?>(R.id.reelsStateTitle)
        stateMessage = view.findViewById<TextView?>(R.id.reelsStateMessage)

        val builder = ExoPlayer.Builder(requireContext())
        val audioAttributes = AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).setUsage(C.USAGE_MEDIA).build()
        // Passing true lets the player manage audio focus itself.
        builder.setAudioAttributes(audioAttributes, true)
        val exoPlayer: ExoPlayer = builder.build()
        // Repeat mode 1 loops the current item, so a reel replays until the page changes.
        exoPlayer.setRepeatMode(1)
        exoPlayer.addListener(ReelsPlayerListener(this@ReelsFragment))
        player = exoPlayer

        adapter = ReelsAdapter(ReelsActionsImpl(this@ReelsFragment))
        pager!!.setAdapter(adapter)
        // Keeps one neighbour on each side bound, so a holder is usually ready when its page is
        // selected.
        pager!!.setOffscreenPageLimit(1)
        // Relies on ViewPager2 placing its RecyclerView as the first child; holders are looked up
        // through it in onPageSelected.
        pagerList = pager!!.getChildAt(0) as RecyclerView // ViewPager2's internal RecyclerView

        pagerList!!.addOnChildAttachStateChangeListener(childListener)
        pager!!.registerOnPageChangeCallback(pageCallback)
        retry!!.setOnClickListener({ onRetryClicked() })
        vm.reels.observe(
            viewLifecycleOwner,
            ReelsLiveDataObserver(this, 0))

        vm.status.observe(viewLifecycleOwner, ReelsLiveDataObserver(this, 1))

        vm.messages.observe(viewLifecycleOwner, ReelsLiveDataObserver(this, 2))

        // Updates a reel's total once its comments sheet is closed
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "reel_comments_closed",
            viewLifecycleOwner,
            { _, result -> onCommentsClosed(result) })
        AccountRepository.getInstance(requireContext()).user.observe(
            viewLifecycleOwner,
            ReelsLiveDataObserver(this, 3))

        ConnectivityUtils.observeOnline(requireContext()).observe(viewLifecycleOwner, ReelsLiveDataObserver(this, 4))

        // The view model keeps its reels across view recreation, so a recreated view reuses them
        // and skips a fresh load.
        vm.loadInitialIfEmpty()
    }

    override fun onResume() {
        super.onResume()
        val player: ExoPlayer? = player
        // Plays only when a page was selected and the user had not paused it.
        if (player != null && current >= 0 && !userPaused) player.setPlayWhenReady(true)
    }

    override fun onPause() {
        super.onPause()
        player?.setPlayWhenReady(false)
    }

    override fun onDestroyView() {
        // Removes pending progress ticks before the player they read is released.
        handler.removeCallbacks(progressTick)
        pager?.unregisterOnPageChangeCallback(pageCallback)
        pagerList?.removeOnChildAttachStateChangeListener(childListener)
        // Detaches the surface from the last holder before releasing the player.
        attached?.player?.setPlayer(null)
        attached = null
        player?.release()
        player = null
        playlist.clear()
        // With current back at -1, the next view's first reel list triggers a jump to vm.position
        // again.
        current = -1
        firstFrameShown = false
        pagerList = null
        super.onDestroyView()
    }

    fun updateStateViews() {
        val itemsList: List<Video>? = vm.reels.value
        val hasContent: Boolean = itemsList != null && itemsList.isNotEmpty()
        val currentState: ReelsLoadState? = vm.status.value
        // The spinner covers the screen only for a load with no reels yet; loading more pages
        // keeps the current content visible.
        loading!!.setVisibility(if (currentState == ReelsLoadState.LOADING &&
            !hasContent
        ) View.VISIBLE else View.GONE)

        // The state panel appears only with no content: ERROR shows the error layout with retry,
        // and READY with zero reels shows the empty layout.
        val showError: Boolean = currentState == ReelsLoadState.ERROR && !hasContent
        val showEmpty: Boolean = currentState == ReelsLoadState.READY && !hasContent
        state!!.setVisibility(if (showError || showEmpty) View.VISIBLE else View.GONE)
        retry!!.setVisibility(if (showError) View.VISIBLE else View.GONE)
        if (showError) {
            // The error layout's icon and title depend on connectivity at the time the state views
            // are refreshed.
            val offline: Boolean = !ConnectivityUtils.isOnline(requireContext())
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
        // Only fades a visible poster, so repeated calls do not restart the animation.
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
        // Ignores positions the player does not hold yet, so seekTo never gets an index outside
        // the playlist.
        if (position < 0 || position >= playlist.size) return

        // A repeated selection of the same page, for example the posted call from onReelsLoaded,
        // only re-attaches and resumes, and keeps the pause state and the playhead.
        val pageChanged: Boolean = position != current
        current = position
        vm.position = position
        if (pageChanged) {
            // A newly viewed reel always starts unpaused
            userPaused = false
            // Wait for the new item's first frame before hiding its poster
            firstFrameShown = false
        }
        // Null when the page's view is not bound yet; the surface is then not moved here.
        val holder: ReelViewHolder? = pagerList?.findViewHolderForAdapterPosition(current) as? ReelViewHolder
        if (holder != null) attachPlayerView(holder)
        if (pageChanged) {
            // Valid because playlist index equals pager position; the reel restarts from 0 ms.
            checkPlayer.seekTo(current, 0L)
            val itemsList: List<Video>? = vm.reels.value
            itemsList?.getOrNull(current)?.let { vm.markViewed(it.id) }
            // Fetch the next page once within PRELOAD_AHEAD items of the end
            if (itemsList != null && current >= itemsList.size - PRELOAD_AHEAD) vm.loadNextPage()
        }
        // Re-prepare an idle player
        if (checkPlayer.playbackState == 1) checkPlayer.prepare()
        // Only plays while the fragment is resumed, so a selection made during a pause stays
        // silent.
        if (isResumed && !userPaused) checkPlayer.setPlayWhenReady(true)
    }

    /**
     * Moves the shared player's surface to [holder].
     */
    fun attachPlayerView(holder: ReelViewHolder) {
        // Skips re-binding the holder that already shows the player, which would redo its pause
        // icon and poster state.
        if (player == null || attached === holder) return

        attached?.player?.setPlayer(null)
        attached = holder
        holder.setPauseIconVisible(userPaused)
        holder.player.setPlayer(player)
        // Applies the current size now, because a size event may have arrived before this holder
        // was attached.
        applyVideoSize(player!!.videoSize)
        // If the frame was already rendered for this item, the new holder's poster is faded right
        // away.
        if (firstFrameShown) hidePoster()
    }

    /**
     * Zooms tall videos to fill the attached page and fits the others.
     */
    fun applyVideoSize(videoSize: VideoSize) {
        val holder: ReelViewHolder = attached ?: return
        // A 1080x1920 or a square video zooms with mode 4; 1920x1080, or a height of 0 before the
        // size is known, uses mode 0.
        val isPortrait: Boolean = videoSize.height > 0 && videoSize.height >= videoSize.width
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
            player?.let { player ->
                val keepsOrderAndRange: Boolean = reels.size >= playlist.size &&
                        playlist.indices.all { buff: Int -> playlist[buff] == reels[buff].id }
                if (!keepsOrderAndRange) {
                    // Drop the stale queue *and* the cursor pointing into it
                    player.clearMediaItems()
                    playlist.clear()
                    current = -1
                    firstFrameShown = false
                }
                val extra: ArrayList<MediaItem> = ArrayList<MediaItem>()
                // Empty range when the list holds no reels beyond those queued.
                for (buff: Int in playlist.size..reels.lastIndex)
                    // A reel without a URL is still queued, with an empty URI, so indexes stay
                    // aligned with the pager.
                    reels[buff].let { playlist.add(it.id); extra.add(MediaItem.fromUri(it.videoUrl ?: "")) }
                // prepare is called only when the timeline was empty before the add, which covers
                // the first load and a rebuild; appending to a prepared player needs no prepare.
                if (extra.isNotEmpty()) { rebuild = player.currentTimeline.windowCount == 0; player.addMediaItems(extra); if (rebuild) player.prepare() }
            }
            // onReelsLoaded waits for the diff to be committed, so the pager already has the items
            // it may select.
            adapter!!.submitList(reels) { onReelsLoaded(reels) }
        }

        @JvmStatic
        fun ReelsFragment.retryOnError(error: Boolean?) {
            // Reloads only when the flag is true and the last load failed.
            if (error == true &&
                vm.status.value == ReelsLoadState.ERROR
            ) vm.reloadFromStart()
        }

        /** Reloads the loaded pages when the signed-in user changes. */
        @JvmStatic
        fun ReelsFragment.onUserChanged(account: UserAccount?) {
            // A signed-out account maps to 0, so signing in or out counts as a user change.
            val userId: Int = if (account != null) account.id.toInt() else 0
            val previousUserId: Int? = lastUserId
            // Refreshes only on a real switch between two known ids, not on the first emission.
            if (previousUserId != null && previousUserId != userId) vm.refreshLoadedPages()
            lastUserId = userId
        }

        @JvmStatic
        fun ReelsFragment.onReelsLoaded(reels: List<Video>) {
            updateStateViews()
            if (reels.isNotEmpty() && current < 0) {
                // Clamps the saved position: vm.position 12 with 8 reels selects index 7.
                val target: Int = Math.min(vm.position, reels.lastIndex)
                pager!!.setCurrentItem(target, false)
                // Posted so the pager has settled on the item before playback is bound to it.
                pager!!.post { onPageSelected(target) }
            }
        }

        /** Shows the playback progress of the current item on the attached page. */
        @JvmStatic
        fun ReelsFragment.updateProgress() {
            val holder: ReelViewHolder = attached ?: return
            val player: ExoPlayer = player ?: return
            val duration: Long = player.duration
            // Scales to per-mille: 2500 ms of 10000 ms sets 250; an unknown or zero duration
            // leaves the bar unchanged.
            if (duration > 0) holder.progress.setProgress((player.currentPosition * 1000L / duration).toInt())
        }

        @JvmStatic
        fun ReelsFragment.toggleReel(reel: Video, haptic: Boolean) {
            if (!ConnectivityUtils.isOnline(requireContext())) {
                val message: String = getString(R.string.action_needs_network)
                val view: View? = view
                // Without network the like is not sent and only a short snackbar is shown.
                if (view != null) Snackbar.make(view, message, -1).show()
                return
            }
            if (haptic && view != null) view!!.performHapticFeedback(1)
            vm.toggleLike(reel)
        }

        /** Pauses a playing reel on a user tap, otherwise resumes it. */
        @JvmStatic
        fun ReelsFragment.togglePlayPause() {
            val player: ExoPlayer = player ?: return
            // An idle player counts as not playing even if playWhenReady is set, so that tap
            // prepares it and resumes.
            if (player.playWhenReady && player.playbackState != 1) {
                userPaused = true
                player.setPlayWhenReady(false)
            } else {
                userPaused = false
                if (player.playbackState == 1) player.prepare()
                player.setPlayWhenReady(true)
            }
            // Keeps the pause icon of the attached page in step with userPaused.
            attached?.setPauseIconVisible(userPaused)
        }

        /** Marks that the current item has rendered its first frame. */
        @JvmStatic
        fun ReelsFragment.onFirstFrameRendered() { firstFrameShown = true }

        @JvmStatic
        fun ReelsFragment.onRetryClicked() { vm.reloadFromStart() }

        // Accessors for the Java listeners of this screen.
        @JvmStatic fun getPlayer(fragment: ReelsFragment): ExoPlayer? = fragment.player
        @JvmStatic fun getHandler(fragment: ReelsFragment): Handler = fragment.handler
        @JvmStatic fun getProgressTick(fragment: ReelsFragment): Runnable = fragment.progressTick
        @JvmStatic fun getPagerList(fragment: ReelsFragment): RecyclerView? = fragment.pagerList
        @JvmStatic fun getCurrent(fragment: ReelsFragment): Int = fragment.current

        @JvmStatic
        fun ReelsFragment.onCommentsClosed(arguments: Bundle) {
            val reelId: Long = arguments.getLong("reel_id", 0)
            // Needs a positive reel id and a total entry; otherwise the reel's count is left as it
            // was.
            if (reelId > 0 && arguments.containsKey("total")) vm.updateReelCount(reelId, arguments.getInt("total").toLong())
        }
    }
}
