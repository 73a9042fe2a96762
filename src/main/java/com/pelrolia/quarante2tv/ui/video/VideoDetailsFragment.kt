/*
 * Shows one video's details screen from its fragment arguments. From it the user can play the
 * video inline in the hero area, pass it to the mini player or a fullscreen player, like it, add
 * it to the watchlist, share it, download it for offline use and preview its comments.
 * onViewCreated reads the argument bundle and an optional JSON copy of the video, binds the views,
 * and subscribes to the view models and to the download, account and network LiveData, each routed
 * to an update or refresh method. The inline player lives in a holder created at the end of
 * onViewCreated; showInlinePlayer, hideInlinePlayer, releaseInlinePlayer and handOffToMiniPlayer
 * switch between the hero image, inline playback and the mini player. A progress Runnable is
 * posted on the main-thread handler when playback starts and removed whenever playback stops, and
 * resumePositionMs sets the Watch Now label.
 */
package com.pelrolia.quarante2tv.ui.video

import android.Manifest
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.core.di.AppViewModelFactory as ViewModelFactory
import com.pelrolia.quarante2tv.core.stats.StatsCache as StatsStore
import com.pelrolia.quarante2tv.data.auth.AccountRepository
import com.pelrolia.quarante2tv.data.offline.DownloadItem as DownloadEntry
import com.pelrolia.quarante2tv.data.offline.DownloadStatus
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore as OfflineDownloads
import com.pelrolia.quarante2tv.domain.usecase.SaveProgress as RecordProgress
import com.pelrolia.quarante2tv.model.PlaybackProgress as ResumePolicy
import com.pelrolia.quarante2tv.model.UserAccount as User
import com.pelrolia.quarante2tv.model.Video2 as Video
import com.pelrolia.quarante2tv.ui.comments.ComposerView as CommentComposer
import com.pelrolia.quarante2tv.ui.comments.CommentRow
import com.pelrolia.quarante2tv.ui.comments.RowType as CommentRowType
import com.pelrolia.quarante2tv.ui.comments.CommentAdapter as CommentsAdapter
import com.pelrolia.quarante2tv.ui.comments.LoadStatus as CommentsLoadState
import com.pelrolia.quarante2tv.ui.comments.CommentsFragment as CommentsSheet
import com.pelrolia.quarante2tv.ui.comments.CommentsViewModel
import com.pelrolia.quarante2tv.ui.common.GradientBackground as AmbientBackground
import com.pelrolia.quarante2tv.ui.common.PlayerHolder as InlinePlayerHolder
import com.pelrolia.quarante2tv.ui.common.PlaybackTimeBinder as InlineSeekBar
import com.pelrolia.quarante2tv.ui.downloads.DownloadFormatter as DownloadFormat
import androidx.media3.common.Player
import com.pelrolia.quarante2tv.ui.home.adapters.VideoRowAdapter
import com.pelrolia.quarante2tv.ui.main.ModeObserver as ViewObservers
import com.pelrolia.quarante2tv.ui.player.PlayerFragment
import com.pelrolia.quarante2tv.ui.player.mini.MiniPlayerManager as MiniPlayerController
import com.pelrolia.quarante2tv.ui.player.mini.MiniPlayerMedia as MiniPlayerSession
import com.pelrolia.quarante2tv.ui.team.VideoTeamAdapter as TeamAdapter
import com.pelrolia.quarante2tv.utils.MyApplication
import com.pelrolia.quarante2tv.utils.ConnectivityUtils as Network
import com.pelrolia.quarante2tv.utils.ShareHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import dialogs.ConfirmDialog

import edge.EdgeToEdge

import java.util.Locale

import kotlin.math.max
import kotlin.math.min

import com.pelrolia.quarante2tv.activities.CompositeListener

import repository.ProgressRepository

import bindings.AdapterBindings as LiveStats

import androidx.media3.ui.TimeBar
import com.pelrolia.quarante2tv.model.Member
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

// The names this screen uses for the app's existing classes.
import com.pelrolia.quarante2tv.ui.video.BackPressCallback as DetailsBackPressedCallback
import com.pelrolia.quarante2tv.ui.video.CommentActionListener as CommentsPreviewListener
import com.pelrolia.quarante2tv.ui.video.FocusScroller as ComposerFocusListener
import com.pelrolia.quarante2tv.ui.video.OrientationWatcher as InlineOrientationListener
import com.pelrolia.quarante2tv.ui.video.PlaybackProgressPoller as ProgressTicker
import com.pelrolia.quarante2tv.ui.video.PlayerEventListener as InlinePlayerListener
import com.pelrolia.quarante2tv.ui.video.VideoCallbacks as DetailsCallbacks
import com.pelrolia.quarante2tv.ui.video.VideoViewModel as VideoDetailsViewModel

class VideoDetailsFragment : Fragment(R.layout.fragment_video_details) {

    /**
     * Main-looper handler that the progress Runnable is posted to and removed from; every start
     * path removes the Runnable first, so it is never queued twice.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var imgHero: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvDesc: TextView? = null
    private var tvMeta: TextView? = null
    private var tvDuration: TextView? = null
    private var btnBack: MaterialButton? = null
    private var btnWatchNow: MaterialButton? = null
    private var btnLike: ImageButton? = null
    private var btnShare: View? = null
    private var shareSlot: View? = null

    private var pvInline: PlayerView? = null
    private var btnCloseInline: View? = null
    private var progress: LinearProgressIndicator? = null

    /**
     * Both progress dependencies come from the application container in onViewCreated;
     * saveProgress returns early while recordProgress is still null.
     */
    private var recordProgress: RecordProgress? = null
    private var progressRepo: ProgressRepository? = null
    private var holder: InlinePlayerHolder? = null
    private var playerListener: Player.Listener? = null
    private var btnWatchlist: MaterialButton? = null
    private var btnFullscreen: MaterialButton? = null
    /**
     * Position used when starting playback and for the Watch Now label. It is set by the
     * repository lookup and on release or hand-off; 0 means start from the beginning.
     */
    private var resumePositionMs = 0L
    private var vm: VideoDetailsViewModel? = null
    private var similarAdapter: VideoRowAdapter? = null

    private var heroContainer: View? = null
    private var heroText: View? = null
    private var heroVignette: View? = null
    private var heroBottomFade: View? = null

    private var tvViews: TextView? = null
    private var tvLikes: TextView? = null
    private var tvShares: TextView? = null
    private var sectionSimilar: View? = null
    private var teamAdapter: TeamAdapter? = null
    private var sectionTeam: View? = null
    /**
     * Created with the fragment itself rather than the view; onDestroyView cancels it, and
     * onViewCreated binds it to views again.
     */
    private val ambient = AmbientBackground(this)

    private var commentsVm: CommentsViewModel? = null
    private var commentsAdapter: CommentsAdapter? = null
    private var commentComposer: CommentComposer? = null
    /**
     * Null until the first account emission. onCommentsUserChanged uses it to tell the first value
     * apart from a later change of account.
     */
    private var commentsUserId: Int? = null

    private var inlineSeekUi: View? = null
    private var seekBar: InlineSeekBar? = null

    /**
     * 0 means the arguments carried no video id. The watchlist, team, similar list, comments,
     * downloads, likes and the resume lookup are all gated on a positive value.
     */
    private var videoId = 0L
    /**
     * Subscription to the stored resume position; it is disposed in onDestroyView so a late
     * emission cannot reach a destroyed view.
     */
    private var resumeLookup: Disposable? = null

    private var downloads: OfflineDownloads? = null
    private var downloadPill: View? = null
    private var downloadFill: View? = null
    private var downloadSpinner: View? = null
    private var downloadIcon: ImageView? = null
    private var downloadLabel: TextView? = null
    private var downloadHint: TextView? = null
    /**
     * Latest entry for this video from the download store's list, or null when the store has none.
     * The click handler reads it to choose between cancel, delete and enqueue.
     */
    private var downloadState: DownloadEntry? = null
    /**
     * Parsed from ARG_VIDEO_JSON and null if that argument is missing or fails to parse. A
     * non-null video with a URL is required to download it, and sharing prefers it.
     */
    private var video: Video? = null
    /**
     * Fill animation of the download pill; it is cancelled at the start of each download UI update
     * so two animators never write the drawable level at once.
     */
    private var fillAnimator: ValueAnimator? = null

    private var orientationListener: OrientationEventListener? = null

    private var tvDescToggle: TextView? = null
    /**
     * false means the description is clamped to DESC_COLLAPSED_LINES; toggleDescription flips it.
     */
    private var descExpanded = false

    // The download is queued whatever the user answers.
    private val notificationPermission: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    /**
     * Runnable bound to this fragment and posted on handler when inline playback starts or
     * resumes. releaseInlinePlayer, handOffToMiniPlayer and onDestroyView remove it.
     */
    private val progressTicker: Runnable = ProgressTicker(this)

    /**
     * The status view's retry click lands here. commentsVm exists only when videoId was positive
     * in onViewCreated, which is also the only case that wires this click.
     */
    private fun retryCommentsLoad() {
        commentsVm!!.reload()
    }

    /**
     * Shares from the parsed Video when there is one, using its thumbnail or, failing that, its
     * featured image. Otherwise it falls back to the title, URL and image from the arguments, with
     * no YouTube link.
     */
    private fun shareVideo(title: String?, url: String?, arguments: Bundle?) {
        val v = video
        if (v != null) {
            ShareHelper.shareVideo(
                requireActivity(),
                v.id, v.title, v.youtubeUrl, v.videoUrl, v.thumbnailUrl ?: v.featuredImage
            )
        } else {
            ShareHelper.shareVideo(
                requireActivity(), videoId, title, null, url, arguments?.getString(ARG_IMG)
            )
        }
    }

    /**
     * Public entry that reloads the first comments page. The posted-comment observer calls it.
     */
    fun refreshComments() {
        commentsVm!!.reload()
    }

    /**
     * Expanding removes the line limit with Int.MAX_VALUE; collapsing restores
     * DESC_COLLAPSED_LINES, and the toggle text flips between "more" and "less".
     */
    private fun toggleDescription() {
        descExpanded = !descExpanded
        tvDesc!!.maxLines = if (descExpanded) Int.MAX_VALUE else DESC_COLLAPSED_LINES
        tvDescToggle!!.setText(if (descExpanded) R.string.details_less else R.string.details_more)
    }

    /**
     * A null count leaves the current text in place, so an uninitialised LiveData does not blank
     * the likes label.
     */
    private fun updateLikesCount(likes: Int?) {
        likes?.let { tvLikes!!.text = formatCount(it.toString()) }
    }

    /**
     * A null user counts as id 0. The first emission only records the id; a reload happens only
     * when a later emission carries a different id, for example signing out from user 7 gives 7 to
     * 0.
     */
    private fun onCommentsUserChanged(user: User?) {
        val currentId = user?.id?.toInt() ?: 0
        val previous = commentsUserId
        if (previous != null && previous != currentId) commentsVm!!.reload()
        commentsUserId = currentId
    }

    /**
     * Serves as the play/pause button while the inline player is showing. Otherwise it validates
     * the URL and connectivity, then resumes the mini player's session or starts a new inline
     * player.
     */
    private fun onWatchClicked(url: String?, root: View) {
        // With the player on screen, the click only flips playWhenReady and refreshes the button
        // icon, so nothing is reported as a new play start.
        if (isInlinePlayerVisible) {
            val exo = currentPlayer()!!
            if (exo.isPlaying) exo.playWhenReady = false else exo.playWhenReady = true
            updateWatchNowButton()
            return
        }
        if (url == null || url.trim().isEmpty()) {
            Snackbar.make(root, R.string.details_invalid_video_url, Snackbar.LENGTH_SHORT).show()
            return
        }
        // Offline playback is allowed only when the download store reports this video as
        // downloaded.
        val online = Network.isOnline(requireContext())
        if (!online && !downloads!!.isDownloaded(videoId)) {
            Snackbar.make(root, R.string.details_needs_network, Snackbar.LENGTH_LONG).show()
            return
        }

        // resumeInlinePlayer succeeds only if the mini player holds this same videoId. Otherwise
        // the mini player is stopped so two players don't sound at once, and a fresh player starts
        // at resumePositionMs.
        if (!resumeInlinePlayer()) {
            MiniPlayerController.getInstance().stop()
            holder!!.getOrCreatePlayer(requireContext())
            showInlinePlayer()
            progress!!.visibility = View.VISIBLE
            holder!!.playOffline(requireContext(), videoId, url, resumePositionMs)
            progress!!.visibility = View.GONE

            // Removing before posting keeps a single ticker running even if one was already
            // queued.
            handler.removeCallbacks(progressTicker)
            handler.post(progressTicker)
            updateWatchNowButton()
        }

        // Reached both when the mini player's session is taken over and when a new player starts;
        // a pause toggle returns before this.
        vm!!.reportPlayStart(videoId, video)
    }

    /**
     * A null set returns without touching the icon, so the heart keeps its last state until real
     * data arrives. A filled primary-tinted heart means liked, and a white outline means not
     * liked.
     */
    private fun updateLikeButton(ids: Set<Long>?) {
        val btn = btnLike ?: return
        val liked = ids?.contains(videoId) ?: return
        if (liked) {
            btn.setImageResource(R.drawable.ic_heart_filled)
            btn.setColorFilter(requireContext().getColor(R.color.md_theme_dark_primary))
        } else {
            btn.setImageResource(R.drawable.ic_heart_outline_24)
            btn.setColorFilter(requireContext().getColor(android.R.color.white))
        }
    }

    /**
     * Each label combines the count from the arguments with the stats cache's entry for this
     * video, then shortens it through formatCount.
     */
    private fun updateStatsCounts(viewBase: Long, likeBase: Int, shareBase: Long) {
        val manager = StatsStore.get()
        tvViews!!.text = formatCount(manager.views(videoId, viewBase).toString())
        tvLikes!!.text = formatCount(manager.likes(likeBase, videoId).toString())
        tvShares!!.text = formatCount(manager.shares(videoId, shareBase).toString())
    }

    /**
     * Guarded by a positive id and by connectivity. The 1.25x scale up and back over 110 ms each
     * is visual only; the actual toggle goes to the view model.
     */
    private fun onLikeClicked(root: View, heart: View) {
        if (videoId <= 0L) return
        if (!Network.isOnline(requireContext())) {
            Snackbar.make(root, R.string.action_needs_network, Snackbar.LENGTH_SHORT).show()
            return
        }
        heart.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        heart.animate().scaleX(1.25f).scaleY(1.25f).setDuration(110)
            .withEndAction {
                heart.animate().scaleX(1f).scaleY(1f).setDuration(110).start()
            }.start()
        vm!!.onLikeToggled(videoId)
    }

    /**
     * The "download now" Snackbar action of a Wi-Fi-only queue calls this to let the store start
     * the queued download on a metered network.
     */
    private fun resetDownload() {
        downloads!!.allowMeteredDownload(videoId)
    }

    /**
     * Gives access to the same main-looper handler the progress Runnable uses.
     */
    fun getHandler(): Handler {
        return handler
    }

    /**
     * The unchecked cast assumes the similar list holds Video items. The section hides when the
     * list is null or empty.
     */
    private fun updateSimilarList(items: List<Any>?) {
        similarAdapter!!.submitList(items as List<Video>?)

        val hasData = items?.isNotEmpty() == true
        sectionSimilar!!.visibility = if (hasData) View.VISIBLE else View.GONE
    }

    fun getSeekBar(): InlineSeekBar? = this.seekBar

    /**
     * Maps the store's entry for this video to the pill's background, icon, tint, label, hint and
     * fill level. null means not downloaded, QUEUED shows a spinner, DOWNLOADING shows progress,
     * DONE shows expiry, and any other status is treated as failed.
     */
    private fun updateDownloadUi(rows: List<DownloadEntry>?) {
        // The store LiveData carries every download, so this screen picks out its own video; no
        // match means no download exists.
        downloadState = rows?.firstOrNull { it.videoId == videoId }
        val s = downloadState

        var pillRes = R.drawable.bg_download_pill
        var iconRes = R.drawable.ic_download_24
        var label: String
        var hint = ""
        var accent = ContextCompat.getColor(requireContext(), R.color.white)
        var spinning = false
        // Percent of the fill; it stays 0 except while downloading.
        var flood = 0
        when {
            s == null -> {
                label = getString(R.string.download_action)
                hint = getString(R.string.download_action_hint)
            }
            s.status() == DownloadStatus.QUEUED -> {
                label = getString(
                    if (downloads!!.canStartDownload(s)) R.string.download_waiting_wifi
                    else R.string.download_waiting
                )
                hint = getString(R.string.download_cancel)
                spinning = true
            }
            s.status() == DownloadStatus.DOWNLOADING -> {
                val p = s.progressPercent
                // A negative progressPercent means unknown, which shows the unknown-progress label
                // and an empty fill.
                label = if (p >= 0) getString(R.string.download_progress, p)
                        else getString(R.string.download_progress_unknown)
                // The byte hint appears only when a total size is known; otherwise the hint is
                // empty and hidden below.
                hint = if (s.totalBytes() > 0) getString(
                    R.string.download_size_progress,
                    DownloadFormat.formatSize(requireContext(), s.downloadedBytes),
                    DownloadFormat.formatSize(requireContext(), s.totalBytes())
                ) else ""
                flood = max(0, p)
                iconRes = R.drawable.ic_close
            }
            s.status() == DownloadStatus.DONE -> {
                label = getString(R.string.download_done_hint)
                hint = DownloadFormat.getExpiryText(requireContext(), s)
                iconRes = R.drawable.ic_download_done_24
                pillRes = R.drawable.bg_download_pill_done
                accent = ContextCompat.getColor(requireContext(), R.color.md_theme_dark_primary)
            }
            else -> {
                label = getString(
                    if ("space" == s.error) R.string.download_failed_space
                    else R.string.download_failed
                )
                hint = getString(R.string.download_retry)
                iconRes = R.drawable.ic_error_outline_24
                accent = ContextCompat.getColor(requireContext(), R.color.auth_error)
            }
        }
        downloadPill!!.setBackgroundResource(pillRes)
        downloadIcon!!.setImageResource(iconRes)
        downloadIcon!!.setColorFilter(accent)
        downloadIcon!!.visibility = if (spinning) View.INVISIBLE else View.VISIBLE
        downloadSpinner!!.visibility = if (spinning) View.VISIBLE else View.GONE
        downloadLabel!!.text = label
        downloadHint!!.text = hint
        downloadHint!!.visibility = if (hint.isEmpty()) View.GONE else View.VISIBLE

        // While a download is active the pill's accessibility text names the cancel action,
        // because a click then cancels.
        downloadPill!!.contentDescription = if (s != null && s.isActive())
            getString(R.string.download_cd_cancel) else label

        // Without a background drawable there is no level to drive, so the fill step is skipped.
        val fill = downloadFill!!.background ?: return
        // Drawable levels run from 0 to 10000, so percent is scaled by 100; for example 45% gives
        // level 4500.
        val target = flood * 100

        fillAnimator?.cancel()
        // Only growth is animated, over 450 ms. A reset to 0 or a drop, such as a new download
        // starting after a finished one, jumps straight to the target.
        if (target == 0 || target < fill.level) {
            fill.level = target
        } else {
            fillAnimator = ValueAnimator.ofInt(fill.level, target).apply {
                duration = 450
                addUpdateListener { fill.level = it.animatedValue as Int }
                start()
            }
        }
    }

    /**
     * Confirmed from the delete dialog. The Snackbar is skipped if the view is already gone.
     */
    private fun deleteDownload() {
        downloads!!.remove(videoId)
        view?.let {
            Snackbar.make(it, R.string.download_deleted, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * The text layout exists only after measuring, which is why onViewCreated posts this. The
     * toggle shows only if the last visible line is ellipsized, meaning the text is longer than
     * the collapsed lines.
     */
    private fun updateDescToggleVisibility() {
        val layout = tvDesc!!.layout ?: return
        val lastLine = layout.lineCount - 1
        val ellipsized = lastLine >= 0 && layout.getEllipsisCount(lastLine) > 0
        tvDescToggle!!.visibility = if (ellipsized) View.VISIBLE else View.GONE
    }

    /**
     * Tears down everything tied to the view: orientation callbacks, the resume lookup, the
     * ambient background work and the progress Runnable. The holder's player is released if it
     * still has one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        orientationListener?.disable()
        orientationListener = null
        resumeLookup?.dispose()
        ambient.cancel()
        handler.removeCallbacks(progressTicker)
        val player = holder?.detachPlayer()
        if (player != null) player.release()
    }

    /**
     * While the inline player shows, this button acts as fullscreen, matching the icon set in
     * updateWatchlistButton. Otherwise it toggles the watchlist for a positive id.
     */
    private fun onWatchlistClicked() {
        if (isInlinePlayerVisible) {
            openFullscreenPlayer()
            return
        }
        if (videoId > 0) vm!!.toggleWatchlist(videoId)
    }

    /**
     * On return to the screen, the mini player's session for this same video is pulled back inline
     * when the hero is still mostly in view. This uses the same 0.7 threshold as
     * checkMiniPlayerResume.
     */
    override fun onResume() {
        super.onResume()

        val session = MiniPlayerController.getInstance().media
        val scroll = view?.findViewById<View>(R.id.detailsScroll)
        if (session != null && session.videoId == videoId && scroll != null && !isInlinePlayerVisible) {
            val hero = heroContainer
            // 16:9 height of the hero width, capped by the container height; for example a 1080 px
            // wide, 700 px tall container gives 607.
            val heroHeight = if (hero == null) 0 else min(hero.height, hero.width * 9 / 16)
            if (scroll.scrollY < heroContainer!!.bottom - heroHeight * 0.7f) {
                resumeInlinePlayer()
            }
        }
    }

    /**
     * Click order: an active download is cancelled, a finished one asks to be deleted, and
     * otherwise an online device enqueues a new download.
     */
    private fun onDownloadClicked(root: View) {
        val video = video ?: return
        val state = downloadState
        if (state != null && state.isActive()) {
            downloads!!.remove(videoId)
            Snackbar.make(root, R.string.download_cancelled, Snackbar.LENGTH_SHORT).show()
            return
        }
        if (state != null && state.isDone) {
            ConfirmDialog.show(requireActivity(), R.drawable.ic_delete_outline_24, true,
                getString(R.string.download_delete_confirm_title),
                getString(R.string.download_delete_confirm_message),
                getString(R.string.download_delete_confirm)) { deleteDownload() }
            return
        }
        if (!Network.isOnline(requireContext())) {
            Snackbar.make(root, R.string.download_needs_network, Snackbar.LENGTH_SHORT).show()
            return
        }
        root.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        // On API 33 and later the notification permission is requested without waiting for the
        // answer, so enqueue runs right away whatever the user picks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        downloads!!.enqueue(video)
        // When the store allows Wi-Fi only and the current network is metered, a Snackbar offers
        // to start anyway through resetDownload.
        if (downloads!!.isWifiOnly() && !Network.isOnUnmeteredNetwork(requireContext())) {
            val snackbar = Snackbar.make(root, root.resources.getText(R.string.download_queued_wifi),
                Snackbar.LENGTH_LONG)
            snackbar.setAction(R.string.download_now) { resetDownload() }
            val color = ContextCompat.getColor(requireContext(), R.color.md_theme_dark_primary)
            ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(color)
            snackbar.show()
        }
    }

    /**
     * Compares a scroll offset with the hero to move playback: past a quarter of the hero height
     * above its bottom edge, the inline player goes to the mini player. Back within 70% of the
     * height, a mini player session for this video returns inline.
     */
    fun checkMiniPlayerResume(scrollY: Int) {
        // Visible hero height: a 16:9 frame capped by the container height.
        val hero = heroContainer
        val height = if (hero == null) 0 else min(hero.height, heroContainer!!.width * 9 / 16)
        // Before layout the hero has zero size, and no handoff decision is made.
        if (height <= 0) return
        val top = heroContainer!!.bottom
        if (isInlinePlayerVisible) {
            // Example: bottom 700 and height 607 put the hand-off line at 548.25. The resume line
            // then sits at about 275, and the gap between the two lines stops it from flipping
            // back and forth.
            if (scrollY > top - height * 0.25f) handOffToMiniPlayer()
        } else if (scrollY < top - height * 0.7f) {
            val session = MiniPlayerController.getInstance().media
            if (session != null && session.videoId == videoId) resumeInlinePlayer()
        }
    }

    /**
     * The unchecked cast assumes team items are Member. The section is hidden when the list is
     * null or empty.
     */
    private fun onTeamLoaded(items: List<Any>?) {
        teamAdapter!!.submitList(items as List<Member>?)
        sectionTeam!!.visibility = if (items?.isNotEmpty() == true) View.VISIBLE else View.GONE
    }

    /**
     * Emissions that arrive after the view is gone are ignored so the Watch Now button is not
     * touched.
     */
    private fun onResumePositionChanged(ms: Long) {
        if (view == null) return
        resumePositionMs = ms
        updateWatchNowButton()
    }

    /**
     * Null when the screen was opened without a positive video id.
     */
    fun getCommentsVm(): CommentsViewModel? = this.commentsVm

    fun getCommentComposer(): CommentComposer? = this.commentComposer

    /**
     * Rebuilds the inline comments preview from the comments view model whenever rows, status or
     * total change, toggling the count, loading, empty, error and "see all" views.
     */
    private fun refreshCommentsPreview(
        countView: TextView,
        loadingView: View,
        emptyView: View,
        statusView: TextView,
        seeAllView: TextView,
        allButton: MaterialButton
    ) {
        val rows = commentsVm!!.rows.value as List<CommentRow>?
        val preview = ArrayList<CommentRow>()
        if (rows != null) {
            // Keeps at most the first 5 rows of type COMMENT in order, skipping other row types;
            // the limit matches the page size passed to start.
            for (row in rows) {
                if (row.type == CommentRowType.COMMENT) preview.add(row)
                if (preview.size >= 5) break
            }
        }
        commentsAdapter!!.submitList(preview)
        // A null total counts as 0, which hides the count badge.
        val total = commentsVm!!.total.value as Int? ?: 0
        countView.visibility = if (total > 0) View.VISIBLE else View.GONE
        countView.text = total.toString()
        val state = commentsVm!!.loadState().value
        val ready = state == CommentsLoadState.READY
        // The spinner shows only while loading with nothing to preview, so a refresh over existing
        // rows keeps them visible.
        loadingView.visibility =
            if (state == CommentsLoadState.LOADING && preview.isEmpty()) View.VISIBLE else View.GONE
        emptyView.visibility = if (ready && preview.isEmpty()) View.VISIBLE else View.GONE
        val failed = state == CommentsLoadState.ERROR && preview.isEmpty()
        statusView.visibility = if (failed) View.VISIBLE else View.GONE
        if (failed) {
            // When offline, the error text names that cause; otherwise it shows the load error
            // plus a retry hint, since a tap on this view reloads.
            statusView.text = if (!Network.isOnline(requireContext())) getString(R.string.comments_offline)
                else getString(R.string.comments_error_load) + " \u00b7 " + getString(R.string.comments_retry)
        }
        // "See all" appears once loaded if more pages exist or the total exceeds the preview. For
        // example, a total of 12 with 5 previewed shows a button with the plural text for 12.
        val showAll = ready && (commentsVm!!.hasMore() || total > preview.size)
        seeAllView.visibility = if (showAll) View.VISIBLE else View.GONE
        allButton.visibility = if (showAll) View.VISIBLE else View.GONE
        if (showAll) {
            allButton.text = resources.getQuantityString(R.plurals.comments_see_all, total, total)
        }
    }

    /**
     * Retries the comments automatically only when the network comes back after a failed load; a
     * null or offline value does nothing.
     */
    private fun onNetworkChanged(online: Boolean?) {
        if (online == true && commentsVm!!.loadState().value == CommentsLoadState.ERROR) {
            commentsVm!!.reload()
        }
    }

    /**
     * Shows the fullscreen icon while the inline player is visible. Otherwise it shows check or
     * plus for watchlist membership. A null set falls back to the view model's current value,
     * which showInlinePlayer and hideInlinePlayer rely on.
     */
    fun updateWatchlistButton(ids: Set<Long>?) {
        if (btnWatchlist == null) return
        if (isInlinePlayerVisible) {
            btnWatchlist!!.setIconResource(R.drawable.ic_fullscreen)
            btnWatchlist!!.contentDescription = getString(R.string.home_cd_fullscreen)
            return
        }
        var current = ids
        if (current == null) {
            val model = vm
            if (model != null) current = model.watchlistIds.value as Set<Long>?
        }
        val inList = current != null && current.contains(videoId)
        btnWatchlist!!.setIconResource(if (inList) R.drawable.ic_check_24 else R.drawable.ic_plus)
        btnWatchlist!!.contentDescription = getString(
            if (inList) R.string.home_cd_watchlist_remove else R.string.home_cd_watchlist_add
        )
    }

    /**
     * Leaving the foreground passes a playing inline video to the mini player when possible;
     * otherwise the player is released and its position saved.
     */
    override fun onStop() {
        super.onStop()
        if (!handOffToMiniPlayer()) releaseInlinePlayer()
    }

    /**
     * Wires the whole screen. It gets view models and views, reads the arguments, starts the
     * resume lookup, then sets up the downloads, team, similar videos, comments, stats and click
     * handlers. The player holder is created last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val application = requireActivity().application
        vm = ViewModelProvider(this, ViewModelFactory(application))[VideoDetailsViewModel::class.java]
        vm!!.messageEvent.observe(viewLifecycleOwner, ViewObservers(view, 2))
        vm!!.likedIds.observe(viewLifecycleOwner) { updateLikeButton(it as Set<Long>?) }
        vm!!.watchlistIds.observe(viewLifecycleOwner) { updateWatchlistButton(it as Set<Long>?) }
        vm!!.likeCount.observe(viewLifecycleOwner) { updateLikesCount(it as Int?) }
        imgHero = view.findViewById(R.id.imgHero)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvDesc = view.findViewById(R.id.tvDesc)
        tvMeta = view.findViewById(R.id.tvMeta)
        tvViews = view.findViewById(R.id.tvViews)
        tvLikes = view.findViewById(R.id.tvLikes)
        tvShares = view.findViewById(R.id.tvShares)
        tvDuration = view.findViewById(R.id.tvDuration)
        btnBack = view.findViewById(R.id.btnBack)
        btnWatchNow = view.findViewById(R.id.btnWatchNow)
        btnLike = view.findViewById(R.id.btnLike)
        btnWatchlist = view.findViewById(R.id.btnWatchlist)
        btnShare = view.findViewById(R.id.btnShare)
        shareSlot = view.findViewById(R.id.shareSlot)
        pvInline = view.findViewById(R.id.pvInline)
        btnCloseInline = view.findViewById(R.id.btnCloseInline)
        btnCloseInline!!.setOnClickListener { releaseInlinePlayer() }
        progress = view.findViewById(R.id.progress)
        heroContainer = view.findViewById(R.id.heroContainer)
        heroText = view.findViewById(R.id.heroText)
        heroVignette = view.findViewById(R.id.heroVignette)
        heroBottomFade = view.findViewById(R.id.heroBottomFade)
        tvDescToggle = view.findViewById(R.id.tvDescToggle)
        sectionSimilar = view.findViewById(R.id.sectionSimilar)
        inlineSeekUi = view.findViewById(R.id.inlineSeekUi)
        val context = requireContext()
        // The seek bar takes its player through a lambda, so it always reads the holder's current
        // player instead of one captured here.
        val timeBar = view.findViewById<View>(R.id.detailsInlineTimeBar) as TimeBar
        val positionView = view.findViewById<TextView>(R.id.txtDetailsInlinePosition)
        val durationView = view.findViewById<TextView>(R.id.txtDetailsInlineDuration)
        seekBar = InlineSeekBar(context, timeBar, positionView, durationView, { currentPlayer() })
        val args = arguments
        val url = args?.getString(ARG_URL)
        val title = args?.getString(ARG_TITLE)
        val desc = args?.getString(ARG_DESC)
        val img = args?.getString(ARG_IMG)
        val cat = args?.getString(ARG_CAT)
        val year = args?.getString(ARG_YEAR)
        // A missing id becomes 0, which turns off id-based features below.
        videoId = args?.getLong(ARG_VIDEO_ID, 0L) ?: 0L
        val container = (requireContext().applicationContext as MyApplication).container
        progressRepo = container.playbackProgressRepository
        recordProgress = container.recordPlaybackProgress
        // The stored resume position is read on the main thread. Errors are swallowed, which
        // leaves resumePositionMs at 0.
        if (videoId > 0L) {
            val lookup = progressRepo!!.resumePosition(videoId)
            val observer = lookup.observeOn(AndroidSchedulers.mainThread()).subscribe({ position -> onResumePositionChanged(position as Long) }, { })
            resumeLookup = observer
        }
        // Missing title, category or year fall back to fixed placeholder text.
        tvTitle!!.text = title ?: "Vid\u00e9o"
        tvDesc!!.text = desc ?: ""
        tvMeta!!.text = StringBuilder()
            .append(if (cat != null && cat.trim().isNotEmpty()) cat.uppercase(Locale.getDefault()) else "CAT\u00c9GORIE")
            .append(" \u2022 ")
            .append(if (year == null || year.trim().isEmpty()) "\u2014" else year)
            .toString()
        val duration = args?.getString(ARG_DURATION)
        val hasDuration = duration != null && duration.trim().isNotEmpty()
        tvDuration!!.text = if (hasDuration) duration else ""
        tvDuration!!.visibility = if (hasDuration) View.VISIBLE else View.GONE
        // The dot separator hides with the duration so no dangling separator remains.
        view.findViewById<View>(R.id.durationDot).visibility = if (hasDuration) View.VISIBLE else View.GONE
        Glide.with(imgHero!!.context)
            .load(img)
            .placeholder(R.drawable.bg_image_placeholder)
            .error(R.drawable.bg_image_placeholder)
            .centerCrop()
            .into(imgHero!!)
        ambient.applyBackground(view.findViewById(R.id.ambientBackground))
        ambient.applyFadeBackground(heroBottomFade)
        ambient.loadArtwork(videoId, img, null)
        // The description always starts collapsed with its toggle hidden; the posted layout check
        // reveals the toggle only for text that overflows.
        tvDesc!!.maxLines = DESC_COLLAPSED_LINES
        tvDescToggle!!.visibility = View.GONE
        if (desc != null && desc.trim().isNotEmpty()) {
            tvDesc!!.post { updateDescToggleVisibility() }
            tvDescToggle!!.setOnClickListener { toggleDescription() }
        }
        downloads = OfflineDownloads.getInstance(requireContext())
        downloadPill = view.findViewById(R.id.downloadPill)
        downloadFill = view.findViewById(R.id.downloadFill)
        downloadSpinner = view.findViewById(R.id.downloadSpinner)
        downloadIcon = view.findViewById(R.id.downloadIcon)
        downloadLabel = view.findViewById(R.id.downloadLabel)
        downloadHint = view.findViewById(R.id.downloadHint)
        val jsonArgs = arguments
        val videoJson = jsonArgs?.getString(ARG_VIDEO_JSON)
        if (videoJson != null) {
            try {
                // A malformed JSON copy is caught and leaves video null, which hides the download
                // pill.
                video = Gson().fromJson(videoJson, TypeToken.get(Video::class.java))
            } catch (e: Exception) {
                video = null
            }
        }
        val current = video
        // Downloading needs a parsed Video, a positive id and a non-blank videoUrl; otherwise the
        // pill is hidden and never subscribed.
        val canDownload = current != null && videoId > 0L &&
            current.videoUrl != null && current.videoUrl!!.trim().isNotEmpty()
        downloadPill!!.visibility = if (canDownload) View.VISIBLE else View.GONE
        if (canDownload) {
            downloads!!.getLive().observe(viewLifecycleOwner) { updateDownloadUi(it) }
            downloadPill!!.setOnClickListener { onDownloadClicked(it) }
        }
        sectionTeam = view.findViewById(R.id.sectionTeam)
        val rvTeam = view.findViewById<RecyclerView>(R.id.rvTeam)
        teamAdapter = TeamAdapter(DetailsCallbacks(this))
        rvTeam.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvTeam.adapter = teamAdapter
        // Item animators are turned off on the horizontal lists and the comments preview.
        rvTeam.itemAnimator = null
        vm!!.team.observe(viewLifecycleOwner) { onTeamLoaded(it as List<Any>?) }
        // The team is requested only when online; when offline the section stays hidden.
        if (videoId > 0L && Network.isOnline(requireContext())) {
            vm!!.loadTeam(videoId)
        }
        // Argument presence, not value, decides whether a category id is passed, so an absent key
        // gives null.
        val categoryId = if (args != null && args.containsKey(ARG_CATEGORY_ID)) args.getLong(ARG_CATEGORY_ID) else null
        val rvSimilar = view.findViewById<RecyclerView>(R.id.rvSimilar)
        similarAdapter = VideoRowAdapter(DetailsCallbacks(this))
        rvSimilar.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvSimilar.adapter = similarAdapter
        rvSimilar.itemAnimator = null
        LiveStats.bind(viewLifecycleOwner, similarAdapter!!)
        val headerSimilar = view.findViewById<View>(R.id.headerSimilar)
        headerSimilar.findViewById<ImageView>(R.id.sectionIcon).setImageResource(R.drawable.ic_category_24)
        val similarTitle = headerSimilar.findViewById<TextView>(R.id.sectionTitle)
        vm!!.similarFromCategory.observe(viewLifecycleOwner, ViewObservers(similarTitle, 3))
        vm!!.similarVideos.observe(viewLifecycleOwner) { updateSimilarList(it as List<Any>?) }
        if (videoId > 0L) {
            vm!!.requestSimilar(videoId, categoryId)
        }
        val sectionComments = view.findViewById<View>(R.id.sectionComments)
        // Without a positive id the whole comments section is hidden and commentsVm stays null.
        if (videoId <= 0L) {
            sectionComments.visibility = View.GONE
        } else {
            // Scoped to this fragment under the key "comments".
            commentsVm = ViewModelProvider(this)["comments", CommentsViewModel::class.java]
            val rvComments = view.findViewById<RecyclerView>(R.id.rvCommentsPreview)
            val countView = view.findViewById<TextView>(R.id.commentsCount)
            val seeAllView = view.findViewById<TextView>(R.id.commentsSeeAll)
            val allButton = view.findViewById<MaterialButton>(R.id.btnAllComments)
            val loadingView = view.findViewById<View>(R.id.commentsLoading)
            val emptyView = view.findViewById<View>(R.id.commentsEmpty)
            val statusView = view.findViewById<TextView>(R.id.commentsStatus)
            commentsAdapter = CommentsAdapter(CommentsPreviewListener(this, rvComments, title))
            rvComments.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            rvComments.adapter = commentsAdapter
            rvComments.itemAnimator = null
            val openAll = View.OnClickListener { openComments(0L, title) }
            view.findViewById<View>(R.id.commentsHeader).setOnClickListener(openAll)
            allButton.setOnClickListener(openAll)
            val composerView = view.findViewById<View>(R.id.detailsComposer)
            commentComposer = CommentComposer(this, composerView, commentsVm, { })
            val scroll = view.findViewById<NestedScrollView>(R.id.detailsScroll)
            // Keeps the scroll view's original bottom padding for the inset listener, and turns
            // off clipToPadding so content can scroll under that padding.
            val paddingBottom = scroll.paddingBottom
            scroll.clipToPadding = false
            ViewCompat.setOnApplyWindowInsetsListener(scroll, CompositeListener(paddingBottom, 1))
            ViewCompat.requestApplyInsets(scroll)
            // Focus changes on the composer input go to a listener that holds the scroll view and
            // the composer.
            commentComposer!!.input.setOnFocusChangeListener(ComposerFocusListener(this, scroll, composerView))
            statusView.setOnClickListener { retryCommentsLoad() }
            val refreshPreview = Runnable {
                refreshCommentsPreview(countView, loadingView, emptyView, statusView, seeAllView, allButton)
            }
            // Rows, status and total all trigger the same preview rebuild, so it always reflects
            // the latest combination of the three.
            commentsVm!!.rows.observe(viewLifecycleOwner) { refreshPreview.run() }
            commentsVm!!.status.observe(viewLifecycleOwner) { refreshPreview.run() }
            commentsVm!!.total.observe(viewLifecycleOwner) { refreshPreview.run() }
            commentsVm!!.posted.observe(viewLifecycleOwner) { refreshComments() }
            AccountRepository.getInstance(requireContext()).user.observe(viewLifecycleOwner) { onCommentsUserChanged(it) }
            Network.observeOnline(requireContext()).observe(viewLifecycleOwner) { onNetworkChanged(it) }
            parentFragmentManager.setFragmentResultListener("comments_closed", viewLifecycleOwner, DetailsCallbacks(this))
            // Loads the first 5 comments for this video.
            commentsVm!!.start(videoId, 5, null)
        }
        val views = args?.getString(ARG_VIEWS)
        val likes = args?.getString(ARG_LIKES)
        val shares = args?.getString(ARG_SHARES)
        // Non-numeric or missing counts parse to 0, and values beyond Int.MAX_VALUE are capped.
        val viewBase = parseIntSafe(views).toLong()
        val shareBase = parseIntSafe(shares).toLong()
        val likeBase = parseIntSafe(likes)
        val refreshStats = Runnable { updateStatsCounts(viewBase, likeBase, shareBase) }
        // Runs once now for the first render, then on each refresh signal bound to the view
        // lifecycle.
        refreshStats.run()
        LiveStats.bindRefresh(viewLifecycleOwner, refreshStats)
        // The like count starts from the same merged value shown in the label, before the like
        // state loads.
        vm!!.initLikeCount(StatsStore.get().likes(likeBase, videoId))
        vm!!.loadLikeState(videoId)
        EdgeToEdge.apply(this, view)
        EdgeToEdge.padTop(view, R.id.btnBack)
        btnBack!!.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        view.findViewById<NestedScrollView>(R.id.detailsScroll).setOnScrollChangeListener(DetailsCallbacks(this))
        // Bound to viewLifecycleOwner, so the back callback goes away with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, DetailsBackPressedCallback(this))
        btnLike!!.setOnClickListener { onLikeClicked(view, it) }
        btnWatchNow!!.setOnClickListener { onWatchClicked(url, view) }
        btnWatchlist!!.setOnClickListener { onWatchlistClicked() }
        btnShare!!.setOnClickListener { shareVideo(title, url, args) }
        val listener = InlinePlayerListener(this)
        playerListener = listener
        // Created last; the handlers above reach holder only when clicked or called later.
        holder = InlinePlayerHolder(listener)
    }

    /**
     * True only when the player view is visible and the holder actually has a player; a view left
     * visible without a player counts as hidden.
     */
    val isInlinePlayerVisible: Boolean
        get() = pvInline?.visibility == View.VISIBLE && currentPlayer() != null

    /**
     * Pauses inline playback before opening the comments sheet for this video. commentId 0 is what
     * the header and "all" button pass.
     */
    fun openComments(commentId: Long, title: String?) {
        if (isInlinePlayerVisible) currentPlayer()!!.playWhenReady = false
        CommentsSheet.show(requireActivity(), videoId, null, title, commentId)
    }

    /**
     * Moves the playing inline player into the mini player, keeping the same ExoPlayer instance.
     * Returns false with no changes if there is no inline player, playback has ended, or the URL
     * is blank.
     */
    fun handOffToMiniPlayer(): Boolean {
        if (!isInlinePlayerVisible) return false
        // State 4 is Player.STATE_ENDED, so a finished video is not handed off; onStop then
        // releases it instead.
        if (currentPlayer()!!.playbackState == 4) return false

        val args = arguments
        val url = args?.getString(ARG_URL)
        if (url == null || url.trim().isEmpty()) return false
        handler.removeCallbacks(progressTicker)
        saveProgress()
        val raw = currentPlayer()!!.currentPosition
        // Duration is clamped at 0 because it is negative while unknown. The raw position is kept
        // only when shouldSaveProgress accepts it, and otherwise playback resumes from the start.
        resumePositionMs = if (ResumePolicy.shouldSaveProgress(raw, max(0L, currentPlayer()!!.duration))) raw else 0L

        // The player is detached from the holder before hiding the inline view, so
        // hideInlinePlayer does not stop it and the mini player receives it still live.
        val exoFromHolder = holder!!.detachPlayer()
        pvInline!!.player = null
        hideInlinePlayer()

        MiniPlayerController.getInstance().attach(
            requireContext(),
            exoFromHolder,
            MiniPlayerSession(videoId, args!!.getString(ARG_TITLE), args.getString(ARG_CAT), url)
        )
        return true
    }

    /**
     * Opens PlayerFragment over the activity content at the current position and adds it to the
     * back stack. It needs a non-blank URL and an existing inline player.
     */
    fun openFullscreenPlayer() {
        val args = arguments ?: return
        val url = args.getString(ARG_URL) ?: return
        if (url.trim().isEmpty() || currentPlayer() == null) return

        val title = args.getString(ARG_TITLE)
        // Read before releaseInlinePlayer, which seeks the player to 0 and frees it.
        val pos = currentPlayer()!!.currentPosition

        releaseInlinePlayer()
        val player = PlayerFragment.newInstance(url, title, pos, videoId, null)
        requireActivity().supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .add(android.R.id.content, player, "player_fullscreen")
            .addToBackStack("player")
            .commit()
    }

    fun currentPlayer(): ExoPlayer? {
        return holder?.player
    }

    /**
     * Takes over the mini player's session only if it is for this videoId, then shows it inline
     * and restarts the progress Runnable. Returns false with the UI untouched otherwise.
     */
    fun resumeInlinePlayer(): Boolean {
        if (pvInline == null) return false
        if (!holder!!.takeOverMiniPlayer(videoId)) return false
        showInlinePlayer()

        handler.removeCallbacks(progressTicker)
        handler.post(progressTicker)
        updateWatchNowButton()
        return true
    }

    /**
     * Restores the hero layout: no player bound, close button and seek UI hidden, share slot
     * shown, seek times reset and orientation tracking off. The two buttons are then refreshed for
     * the non-playing state.
     */
    fun hideInlinePlayer() {
        pvInline!!.player = null
        pvInline!!.visibility = View.GONE
        btnCloseInline!!.visibility = View.GONE
        setHeroVisible(true)
        seekBar!!.resetTime()
        inlineSeekUi?.visibility = View.GONE
        shareSlot?.visibility = View.VISIBLE
        orientationListener?.disable()
        updateWatchlistButton(null)
        updateWatchNowButton()
    }

    /**
     * Stores the position and duration only while the inline player is visible, so a hidden or
     * detached player does not overwrite saved progress.
     */
    fun saveProgress() {
        if (currentPlayer() == null || recordProgress == null
            || pvInline == null || pvInline!!.visibility != View.VISIBLE) return
        recordProgress!!.saveProgress(
            videoId,
            currentPlayer()!!.currentPosition,
            currentPlayer()!!.duration
        )
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hero keeps its layout space and the player overlay
     * has a fixed frame.
     */
    fun setHeroVisible(showHero: Boolean) {
        imgHero?.visibility = if (showHero) View.VISIBLE else View.INVISIBLE
        val heroVisibility = if (showHero) View.VISIBLE else View.INVISIBLE
        heroText?.visibility = heroVisibility
        heroVignette?.visibility = heroVisibility
        heroBottomFade?.visibility = heroVisibility
    }

    /**
     * Overlays the hero with the player view without its built-in controller, using the inline
     * seek UI instead.
     */
    fun showInlinePlayer() {
        pvInline!!.useController = false
        val width = heroContainer!!.width
        // Sized 16:9 from the hero width, capped by the hero height; before layout the width is 0
        // and the existing height is kept.
        if (width > 0) {
            val lp = pvInline!!.layoutParams
            lp.height = min(heroContainer!!.height, width * 9 / 16)
            pvInline!!.layoutParams = lp
        }
        setHeroVisible(false)
        pvInline!!.player = currentPlayer()
        btnCloseInline!!.visibility = View.VISIBLE

        pvInline!!.visibility = View.VISIBLE
        // Fades in from transparent over 220 ms.
        pvInline!!.alpha = 0f
        pvInline!!.animate().alpha(1f).setDuration(220)
            .setInterpolator(DecelerateInterpolator()).start()
        inlineSeekUi?.visibility = View.VISIBLE
        shareSlot?.visibility = View.GONE
        updateWatchlistButton(null)

        // The orientation listener is created once, then reused and enabled each time; it stays
        // off on devices that cannot detect orientation.
        if (orientationListener == null) {
            orientationListener = InlineOrientationListener(this, requireContext())
        }
        if (orientationListener!!.canDetectOrientation()) orientationListener!!.enable()
    }

    /**
     * Stops inline playback for good: the Runnable is removed, progress saved, the resume position
     * updated if the view was showing, and the player paused, rewound, unbound and released. The
     * hero is then restored.
     */
    fun releaseInlinePlayer() {
        handler.removeCallbacks(progressTicker)
        if (pvInline == null) return
        if (currentPlayer() != null) {
            // Position and duration are read before anything changes the player, so the resume
            // position reflects where the user stopped.
            val pos = currentPlayer()!!.currentPosition
            val duration = currentPlayer()!!.duration
            saveProgress()
            if (pvInline!!.visibility == View.VISIBLE) {
                resumePositionMs = if (ResumePolicy.shouldSaveProgress(pos, max(0L, duration))) pos else 0L
            }
            currentPlayer()!!.playWhenReady = false
            currentPlayer()!!.seekTo(0L)

            pvInline!!.player = null
            val player = holder!!.detachPlayer()
            if (player != null) player.release()
        }
        hideInlinePlayer()
    }

    /**
     * Three states: no inline player shows "resume" or "watch now" depending on resumePositionMs;
     * playing or about to play shows a pause icon with no text; paused shows "resume" with a play
     * icon.
     */
    fun updateWatchNowButton() {
        if (btnWatchNow == null) return
        if (pvInline == null || pvInline!!.visibility != View.VISIBLE || currentPlayer() == null) {
            btnWatchNow!!.setText(
                if (resumePositionMs > 0L) R.string.player_resume
                else R.string.home_watch_now
            )
            btnWatchNow!!.setIconResource(R.drawable.ic_play_arrow_white)
        } else if (currentPlayer()!!.isPlaying || currentPlayer()!!.playWhenReady) {
            btnWatchNow!!.text = ""
            btnWatchNow!!.setIconResource(R.drawable.ic_pause)
        } else {
            btnWatchNow!!.setText(R.string.player_resume)
            btnWatchNow!!.setIconResource(R.drawable.ic_play_arrow_white)
        }
    }

    companion object {
        /**
         * Argument bundle keys. Only the JSON key is public, so other code can attach a serialized
         * video.
         */
        private const val ARG_CAT = "cat"
        private const val ARG_CATEGORY_ID = "category_id"
        private const val ARG_DESC = "desc"
        private const val ARG_DURATION = "duration"
        private const val ARG_IMG = "img"
        private const val ARG_LIKES = "likes"
        private const val ARG_SHARES = "shares"
        private const val ARG_TITLE = "title"
        private const val ARG_URL = "url"
        private const val ARG_VIDEO_ID = "video_id"
        const val ARG_VIDEO_JSON = "video_json"
        private const val ARG_VIEWS = "views"
        private const val ARG_YEAR = "year"
        /**
         * Lines shown before the description is expanded.
         */
        private const val DESC_COLLAPSED_LINES = 4

        @JvmStatic
        fun formatCount(rawCount: String?): String {
            if (rawCount == null || rawCount.isEmpty()) return "0"
            return try {
                val value = rawCount.toLong()
                when {
                    value >= 1000000 -> "%.1f".format(value / 1000000.0).replace(",0+$|.0+$".toRegex(), "") + "M"
                    value >= 1000 -> "%.1f".format(value / 1000.0).replace(",0+$|.0+$".toRegex(), "") + "K"
                    else -> value.toString()
                }
            } catch (e: NumberFormatException) {
                rawCount
            }
        }

        @JvmStatic
        fun parseIntSafe(s: String?): Int =
            s?.trim()?.toLongOrNull()?.coerceAtMost(Int.MAX_VALUE.toLong())?.toInt() ?: 0
    }
}

// The names the screen calls for the comments model's, the player holder's and the store's members.
private fun CommentsViewModel.reload() = loadFirstPage()
/**
 * Returns the status LiveData itself; callers read its current value, which can be null before the
 * first load.
 */
private fun CommentsViewModel.loadState() = status
/**
 * Maps to the holder's release. Callers treat the result as a player that is no longer attached,
 * which they must release themselves.
 */
private fun InlinePlayerHolder.detachPlayer() = release()
/**
 * Used both to cancel an active download and to delete a finished one.
 */
private fun OfflineDownloads.remove(videoId: Long) = cancelDownload(videoId)
private fun DownloadEntry.status() = status
private fun DownloadEntry.totalBytes() = totalBytes
