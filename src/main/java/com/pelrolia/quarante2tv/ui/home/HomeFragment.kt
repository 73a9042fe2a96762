/*
 * Drives the home screen as one vertical RecyclerView: item 0 is an inflated header holding the
 * featured carousel, the inline player and several horizontal rows, and the full video list
 * follows it. onViewCreated finds every header view, wires the adapters and observes the
 * HomeViewModel LiveData, and each observer pushes its data into one update method. The hero has
 * three modes: the carousel with a scheduled muted preview, inline playback through the
 * PlayerHolder's ExoPlayer, or a hand-off of that player to MiniPlayerManager. updateHeroScroll
 * turns the scroll position into topBarFraction, which drives the top bar, the mini-player switch
 * and the preview. onPause and onDestroyView pause, save progress and hand off or release the
 * player, and the update methods must not run before onViewCreated because they dereference its
 * views with !!.
 */
package com.pelrolia.quarante2tv.ui.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import bindings.AdapterBindings
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.activities.PlaybackControl
import com.pelrolia.quarante2tv.core.di.AppViewModelFactory
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore
import com.pelrolia.quarante2tv.model.Video2
import com.pelrolia.quarante2tv.ui.common.ConsumableContent
import com.pelrolia.quarante2tv.ui.common.DateUtils2
import com.pelrolia.quarante2tv.ui.common.GradientBackground
import com.pelrolia.quarante2tv.ui.common.PlaybackState
import com.pelrolia.quarante2tv.ui.common.PlaybackTimeBinder
import com.pelrolia.quarante2tv.ui.common.PlayerHolder
import com.pelrolia.quarante2tv.ui.home.adapters.CategoryAdapter
import com.pelrolia.quarante2tv.ui.home.adapters.FeaturedAdapter
import com.pelrolia.quarante2tv.ui.home.adapters.HeaderAdapter
import com.pelrolia.quarante2tv.ui.home.adapters.HistoryAdapter
import com.pelrolia.quarante2tv.ui.home.adapters.TopVideoAdapter
import com.pelrolia.quarante2tv.ui.home.adapters.VideoRowAdapter
import com.pelrolia.quarante2tv.ui.player.PlayerFragment
import com.pelrolia.quarante2tv.ui.player.mini.MiniPlayerManager
import com.pelrolia.quarante2tv.ui.player.mini.MiniPlayerMedia
import com.pelrolia.quarante2tv.utils.ConnectivityUtils
import com.pelrolia.quarante2tv.utils.MyApplication
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.snackbar.Snackbar
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.util.ViewUtils
import java.util.ArrayList
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Header views are looked up inside headerView, not the fragment root, so almost every view field
 * stays null until onViewCreated has inflated and searched that header.
 */
class HomeFragment : Fragment(R.layout.fragment_home) {

    /**
     * Created in onViewCreated with this fragment as the ViewModelStore owner. It is lateinit, so
     * reading it earlier, including through getViewModel, throws.
     */
    private lateinit var vm: HomeViewModel

    /**
     * Built with the fragment at construction, before any view exists. The only calls made on it
     * are applyBackground, applyFadeBackground, loadArtwork and cancel, and cancel runs in
     * onDestroyView.
     */
    private val ambient = GradientBackground(this)

    // ── Vues RecyclerView ──────────────────────────────────────────────────────
    private var rvHistory: RecyclerView? = null
    private var rvMustWatch: RecyclerView? = null
    private var rvCategories: RecyclerView? = null
    private var rvTrending: RecyclerView? = null
    private var rvRecent: RecyclerView? = null

    // ── Sections masquables ────────────────────────────────────────────────────
    private var sectionTrending: View? = null
    private var sectionRecent: View? = null

    // ── Loaders ────────────────────────────────────────────────────────────────
    private var homeList: RecyclerView? = null
    private var homeLoader: LinearProgressIndicator? = null
    private var scrollContent: SwipeRefreshLayout? = null
    private var errorState: View? = null

    // ── En-tête featured ───────────────────────────────────────────────────────
    private var featuredPager:   ViewPager2?    = null
    private var dotsContainer:   LinearLayout?  = null
    private var btnLike:         ImageView?     = null

    private var btnWatchNow:     MaterialButton? = null
    private var btnAdd:          MaterialButton? = null
    private var progLike:        com.google.android.material.progressindicator.CircularProgressIndicator? = null
    private var progWatch:       com.google.android.material.progressindicator.CircularProgressIndicator? = null
    private var progAdd:         com.google.android.material.progressindicator.CircularProgressIndicator? = null

    // ── Vidéo inline ───────────────────────────────────────────────────────────
    private var inlinePlayerView: PlayerView? = null
    /**
     * Non-null only between startInlinePlayback and either stopInlinePlayback or moveToMiniPlayer.
     * saveInlinePosition uses its id, so progress is recorded only while it is set.
     */
    private var inlineVideo: Video2? = null
    /**
     * Set by moveToMiniPlayer. updateHeroScroll uses it to pull the video back into the hero when
     * the user scrolls up, and clears it once the mini-player holds a different id.
     */
    private var miniVideo: Video2? = null
    /**
     * Sampled in onPause before the player is paused. onDestroyView reads it to decide whether the
     * mini-player keeps playing, and moveToMiniPlayer resets it to false.
     */
    private var pausedWhilePlaying = false

    // ── Autres vues ────────────────────────────────────────────────────────────
    private var heroVignette:   View? = null
    private var chipYear:        TextView? = null
    private var headerView:      View? = null
    private var txtFeaturedTitle:TextView? = null
    private var txtFeaturedDesc: TextView? = null
    private var txtFeaturedViews:TextView? = null
    private var txtFeaturedLikes:TextView? = null
    private var tviewCategory:   TextView? = null

    private var topBarHost: PlaybackControl? = null
    private var seekBar: PlaybackTimeBinder? = null
    private var inlineSeekUi: View? = null
    private var btnInlineFullscreenDock: MaterialButton? = null
    private var btnInlineStopDock: MaterialButton? = null

    private var featuredAdapter:   FeaturedAdapter?   = null
    private var historyAdapter:    HistoryAdapter?    = null
    private var topAdapter:        TopVideoAdapter?   = null
    private var categoriesAdapter: CategoryAdapter?   = null
    private var videosAdapter:     VideoRowAdapter?   = null
    private var trendingAdapter:   TopVideoAdapter?   = null
    private var recentAdapter:     TopVideoAdapter?   = null

    // ── Section "Because you watched" ─────────────────────────────────────────
    private var sectionBecause: View? = null
    private var headerBecause:  View? = null
    private var rvBecause:      RecyclerView? = null
    private var becauseAdapter: TopVideoAdapter? = null

    /**
     * Hero scroll progress, clamped to 0..1 by updateHeroScroll. It is 0 at rest and 1 once the
     * list has scrolled by at least the hero height minus the top bar thickness, or whenever the
     * header is not laid out.
     */
    private var topBarFraction = 0f

    /**
     * One main-thread handler is shared by the preview, the carousel and the progress ticker.
     * removeCallbacks(progressTicker) therefore removes only that runnable and leaves the other
     * two alone.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Both helpers are built at fragment construction without views. They receive their views
     * later through preview.bind and carousel.attach in onViewCreated.
     */
    private val preview  = PreviewController(handler, HomeHostHolder(this))
    private val carousel = AutoScroller(handler, HomeItemCallbacks(this))

    /**
     * Posted when inline playback starts or resumes from the mini-player. It is removed before
     * stop, mini-player hand-off and view destruction, and removeCallbacks runs before each post
     * so only one pending copy exists.
     */
    private val progressTicker: Runnable = PlaybackProgressRunnable(this)

    // ── Listener ExoPlayer ─────────────────────────────────────────────────────
    private val inlinePlayerListener: Player.Listener = PlayerListener(this)
    /**
     * holder.player is null until getOrCreatePlayer or takeOverMiniPlayer supplies one. release
     * returns the player, which this fragment either passes to the mini-player or releases itself.
     */
    private val holder = PlayerHolder(inlinePlayerListener)

    companion object {
        /** Intro d'ouverture : jouée une seule fois par processus. */
        private var entrancePlayed = false
        // Extra start delay added for each animated target. With the 200 ms base, the fifth target
        // starts at 200 + 4 × 70 = 480 ms.
        private const val ENTRANCE_STEP_MS = 70L
        // Limits the visible header children after the hero that join the stagger. Together with
        // the five fixed hero targets, at most 11 views animate, and the last one starts at 200 +
        // 10 × 70 = 900 ms.
        private const val ENTRANCE_MAX_SECTIONS = 6

        /** Ticker de la barre de progression de la hero — 4 Hz. */
        private const val PROGRESS_TICK_MS = 250L

        @JvmStatic
        fun setTextSafely(view: TextView?, text: String?) {
            if (view == null) return
            view.text = text
            view.requestLayout()
        }

        /** Spinner visible et bouton grisé tant que [busy] vaut true. */
        @JvmStatic
        fun setLoadingState(view: View?, indicator: CircularProgressIndicator?, busy: Boolean?) {
            // A null busy value counts as not loading, so the button stays enabled at full alpha
            // and the spinner stays hidden.
            val loading = busy != null && busy
            indicator?.visibility = if (loading) View.VISIBLE else View.GONE
            if (view != null) {
                view.isEnabled = !loading
                view.alpha = if (loading) 0.75f else 1.0f
            }
        }

        @JvmStatic
        fun bindSectionHeader(headerId: Int, labelRes: Int, iconRes: Int, root: View) {
            val header = root.findViewById<View>(headerId)
            (header.findViewById<View>(R.id.sectionTitle) as TextView).setText(labelRes)
            (header.findViewById<View>(R.id.sectionIcon) as ImageView).setImageResource(iconRes)
        }

        @JvmStatic
        fun isListEmpty(list: List<*>?): Boolean {
            return list == null || list.isEmpty()
        }

        // Accessors of private members for the Java helpers of this screen.
        @JvmStatic fun getHandler(fragment: HomeFragment): Handler = fragment.handler
        @JvmStatic fun getProgressTicker(fragment: HomeFragment): Runnable = fragment.progressTicker
        @JvmStatic fun getHolderPlayer(fragment: HomeFragment): ExoPlayer? = fragment.holder.player
        @JvmStatic fun getCarousel(fragment: HomeFragment): AutoScroller = fragment.carousel
        @JvmStatic fun getPreview(fragment: HomeFragment): PreviewController = fragment.preview
        @JvmStatic fun getFeaturedAdapter(fragment: HomeFragment): FeaturedAdapter? = fragment.featuredAdapter
        @JvmStatic fun getFeaturedTitleView(fragment: HomeFragment): TextView? = fragment.txtFeaturedTitle
        @JvmStatic fun getViewModel(fragment: HomeFragment): HomeViewModel = fragment.vm
        @JvmStatic fun getHeroScrollFraction(fragment: HomeFragment): Float = fragment.topBarFraction
        /** Shell state read by the preview (menu / overlay open): the hosting MainActivity. */
        @JvmStatic fun getActivityViewModel(fragment: HomeFragment): com.pelrolia.quarante2tv.activities.MainActivity =
            fragment.requireActivity() as com.pelrolia.quarante2tv.activities.MainActivity
    }

    // ── Helpers UI ─────────────────────────────────────────────────────────────

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model is scoped to this fragment, so it outlives view recreation but is not
        // shared with other screens.
        vm = ViewModelProvider(this, AppViewModelFactory(requireActivity().application)).get(HomeViewModel::class.java)

        homeList = view.findViewById(R.id.homeList)
        homeList!!.layoutManager = LinearLayoutManager(requireContext())

        // Inflated with homeList as parent so it gets layout params, but it is not attached.
        // HeaderAdapter later places it as list item 0, and updateHeroScroll relies on that
        // position.
        headerView = layoutInflater.inflate(R.layout.home_header, homeList, false)

        // ── Topbar overlay ──────────────────────────────────────────────────
        if (requireActivity() is PlaybackControl) {
            topBarHost = requireActivity() as PlaybackControl
            topBarHost!!.setMuted(true)
        }
        homeLoader = view.findViewById(R.id.homeLoader)
        // Le loader part sous la topbar.
        if (topBarHost != null) {
            // Posted so the value is read after layout. currentIndex is then used as the pixel
            // offset that moves the loader down.
            homeLoader!!.post {
                homeLoader!!.translationY = topBarHost!!.currentIndex.toFloat()
            }
        }
        scrollContent = view.findViewById(R.id.scrollContent)
        errorState = view.findViewById(R.id.errorState)

        // Pull-to-refresh : le cercle s'ouvre SOUS la topbar.
        scrollContent!!.setColorSchemeResources(R.color.app_color)
        scrollContent!!.setOnRefreshListener(HomeItemCallbacks(this@HomeFragment))
        // Posted for the same reason as the loader offset: configureRefreshOffset reads
        // currentIndex as a pixel value.
        if (topBarHost != null) scrollContent!!.post { configureRefreshOffset() }

        ambient.applyBackground(view.findViewById(R.id.ambientBackground))

        view.findViewById<View>(R.id.btnRetry).setOnClickListener {
            // Retry passes true, the same flag used by pull-to-refresh. The connectivity observer
            // below passes false.
            vm.loadHome(true)
        }
        // Mode hors-ligne
        val btnOffline = view.findViewById<com.google.android.material.button.MaterialButton>(R.id.btnOfflineDownloads)
        val txtErrorTitle = view.findViewById<TextView>(R.id.txtErrorTitle)
        btnOffline.setOnClickListener { it.context.startActivity(android.content.Intent(it.context, com.pelrolia.quarante2tv.activities.OfflineDownloadsActivity::class.java)) }
        // The offline-downloads button is shown only while the store's live list holds at least
        // one entry. A null list hides it.
        OfflineDownloadStore.getInstance(requireContext()).getLive()
            .observe(viewLifecycleOwner) { list ->
                btnOffline.visibility = if (list == null || list.isEmpty()) View.GONE else View.VISIBLE
            }
        // Applique l'état courant ET suit les changements de connectivité en direct.
        ConnectivityUtils.observeOnline(requireContext())
            .observe(viewLifecycleOwner) { online ->
                val isOnline = online == true
                txtErrorTitle.setText(if (isOnline) R.string.home_error_title else R.string.home_offline_title)
                // The home reloads only when connectivity is back while the error screen is
                // showing. Coming online with content already shown reloads nothing.
                if (isOnline && errorState!!.visibility == View.VISIBLE) vm.loadHome(false)
            }

        // ── Sélecteurs featured (hero merchandising) ─────────────────────────
        featuredPager = headerView!!.findViewById(R.id.featuredPager)
        dotsContainer = headerView!!.findViewById(R.id.dotsContainer)

        // attach must come before the updateDots and start calls that updateFeaturedCarousel makes
        // once data arrives.
        carousel.attach(featuredPager!!, dotsContainer!!)

        btnLike = headerView!!.findViewById(R.id.btnFeaturedLike)
        btnWatchNow = headerView!!.findViewById(R.id.btnFeaturedWatchNow)
        btnAdd = headerView!!.findViewById(R.id.btnFeaturedAdd)
        rvMustWatch = headerView!!.findViewById(R.id.sectionRecyclerView)

        inlineSeekUi = headerView!!.findViewById(R.id.inlineSeekUi)
        // The lambda reads holder.player on every call, so the binder follows the current player
        // after it is created, taken over from the mini-player or released.
        seekBar = PlaybackTimeBinder(
            requireContext(),
            headerView!!.findViewById(R.id.featuredInlineTimeBar),
            headerView!!.findViewById(R.id.txtInlinePosition),
            headerView!!.findViewById(R.id.txtInlineDuration),
            { holder.player }
        )
        progLike = headerView!!.findViewById(R.id.progLike)
        progWatch = headerView!!.findViewById(R.id.progWatch)
        progAdd = headerView!!.findViewById(R.id.progAdd)

        // ── Vidéo inline ─────────────────────────────────────────────────────
        inlinePlayerView         = headerView!!.findViewById(R.id.inlinePlayerView)
        btnInlineStopDock        = headerView!!.findViewById(R.id.btnInlineStop)
        btnInlineFullscreenDock  = headerView!!.findViewById(R.id.btnInlineFullScreenDock)

        // ── Historique ────────────────────────────────────────────────────────
        rvHistory = headerView!!.findViewById(R.id.rvHistory)

        // ── Catégories ────────────────────────────────────────────────────────
        rvCategories = headerView!!.findViewById(R.id.rvCategories)

        // ── Sections masquables ───────────────────────────────────────────────
        sectionBecause = headerView!!.findViewById(R.id.sectionBecause)
        sectionTrending = headerView!!.findViewById(R.id.sectionTrending)
        sectionRecent = headerView!!.findViewById(R.id.sectionRecent)

        // ── Because you watched ───────────────────────────────────────────────
        headerBecause = headerView!!.findViewById(R.id.headerBecause)
        rvBecause = headerView!!.findViewById(R.id.rvBecause)

        // ── Trending / Recent en lignes horizontales ──────────────────
        rvTrending = headerView!!.findViewById(R.id.rvTrending)
        rvRecent = headerView!!.findViewById(R.id.rvRecent)

        // ── Empty states ──────────────────────────────────────────────────────
        txtHistoryEmpty    = headerView!!.findViewById(R.id.txtHistoryEmpty)
        txtCategoriesEmpty = headerView!!.findViewById(R.id.txtCategoriesEmpty)
        txtAllVideosEmpty  = headerView!!.findViewById(R.id.txtAllVideosEmpty)

        heroVignette = headerView!!.findViewById(R.id.heroVignette)

        heroContainer  = headerView!!.findViewById(R.id.featuredHeroContainer)
        heroBottomFade = headerView!!.findViewById(R.id.heroBottomFade)
        // The preview gets its own PlayerView and mute button, separate from inlinePlayerView and
        // the inline controls.
        preview.bind(
            headerView!!.findViewById(R.id.previewPlayerView),
            headerView!!.findViewById(R.id.btnPreviewMute)
        )
        tviewCategory = headerView!!.findViewById(R.id.txtFeaturedCategory)

        // ── Titre / description / métriques ──────────────────────────────────
        txtFeaturedTitle = headerView!!.findViewById(R.id.txtFeaturedTitle)
        txtFeaturedDesc  = headerView!!.findViewById(R.id.txtFeaturedDesc)

        // Un seul listener pour le titre et le bouton détails.
        val openPlayer = View.OnClickListener {
            val featured = getFeaturedVideo()
            if (featured != null) openVideo(featured)
        }
        txtFeaturedTitle!!.setOnClickListener(openPlayer)
        val btnDetails = headerView!!.findViewById<View>(R.id.btnFeaturedDetails)
        // btnDetails is null when the header layout has no details button, and then only the title
        // opens the player.
        if (btnDetails != null) btnDetails.setOnClickListener(openPlayer)

        txtFeaturedViews              = headerView!!.findViewById(R.id.txtFeaturedViews)
        txtFeaturedLikes              = headerView!!.findViewById(R.id.txtFeaturedLikes)
        chipYear = headerView!!.findViewById(R.id.chipYear)

        // ── Labels / icônes des en-têtes ★ ──────────────────────────────────
        bindSectionHeader(R.id.headerMustWatch,  R.string.home_section_must_watch, R.drawable.ic_sparkles,  headerView!!)
        bindSectionHeader(R.id.headerHistory,    R.string.home_section_history, R.drawable.ic_history_24,  headerView!!)
        bindSectionHeader(R.id.headerCategories, R.string.home_section_categories, R.drawable.ic_category_24, headerView!!)
        bindSectionHeader(R.id.headerLatest,     R.string.home_section_latest, R.drawable.ic_movie_24, headerView!!)
        bindSectionHeader(R.id.headerTrending,  R.string.home_section_trending, R.drawable.ic_trending_24,  headerView!!)
        bindSectionHeader(R.id.headerRecent,    R.string.home_section_recent, R.drawable.ic_new_24, headerView!!)
        // headerBecause gets the history label as a placeholder. updateBecause overwrites the
        // title with the seed video's title whenever a seed arrives.
        bindSectionHeader(R.id.headerBecause,   R.string.home_section_history, R.drawable.ic_heart_outline, headerView!!)

        ambient.applyFadeBackground(heroBottomFade)

        homeList!!.addOnScrollListener(HomeScrollListener(this))

        // ── Setup adapters ────────────────────────────────────────────────────
        featuredAdapter = FeaturedAdapter()
        featuredPager!!.adapter = featuredAdapter
        AdapterBindings.bind(viewLifecycleOwner, featuredAdapter)

        // Les pages voisines se réduisent en s'éloignant du centre.
        featuredPager!!.setPageTransformer { page, position ->
            val scale = 1f - 0.08f * min(1f, abs(position))
            page.scaleX = scale
            page.scaleY = scale
        }

        featuredPager!!.registerOnPageChangeCallback(HomePageListener(this@HomeFragment))

        btnLike!!.setOnClickListener { v -> onLikeClick(v) }
        btnAdd!!.setOnClickListener { onAddClick() }
        btnWatchNow!!.setOnClickListener { onWatchNowClick() }
        btnInlineFullscreenDock?.setOnClickListener { onFullscreenClick() }
        btnInlineStopDock?.setOnClickListener { stopInlinePlayback() }

        // Each adapter gets its own HomeItemCallbacks instance, and every one of them wraps this
        // fragment.
        historyAdapter = HistoryAdapter(HomeItemCallbacks(this@HomeFragment))
        rvHistory!!.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvHistory!!.adapter = historyAdapter

        // The must-watch row passes true and 5. createRowAdapter builds the other horizontal rows
        // with 10 and a flag chosen by the caller.
        topAdapter = TopVideoAdapter(HomeItemCallbacks(this@HomeFragment), true, 5)
        rvMustWatch!!.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvMustWatch!!.adapter = topAdapter

        categoriesAdapter = CategoryAdapter(HomeItemCallbacks(this@HomeFragment))
        rvCategories!!.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvCategories!!.adapter = categoriesAdapter

        videosAdapter = VideoRowAdapter(HomeItemCallbacks(this@HomeFragment))
        // The header becomes item 0 and the full video list follows it, so the whole screen
        // scrolls as one list. updateHeroScroll finds the header with findViewByPosition(0).
        homeList!!.adapter = ConcatAdapter(
            HeaderAdapter(headerView!!), videosAdapter!!
        )

        // 16 dp converted to pixels, so on a density of 2.0 this gives 32 px.
        val marginPx = (16 * resources.displayMetrics.density).toInt()
        homeList!!.addItemDecoration(SpacingItemDecoration(this@HomeFragment, marginPx))

        // Only the trending row is built with ranked set to true. The because and recent rows pass
        // false.
        becauseAdapter = createRowAdapter(rvBecause!!, false)
        trendingAdapter = createRowAdapter(rvTrending!!, true)
        recentAdapter = createRowAdapter(rvRecent!!, false)

        AdapterBindings.bind(
            viewLifecycleOwner,
            historyAdapter, topAdapter, videosAdapter,
            becauseAdapter, trendingAdapter, recentAdapter
        )

        topAdapter!!.setLongClickListener(HomeItemCallbacks(this@HomeFragment))
        historyAdapter!!.setLongClickListener(HomeItemCallbacks(this@HomeFragment))
        videosAdapter!!.setLongClickListener(HomeItemCallbacks(this@HomeFragment))

        // Pas d'ItemAnimator : pas de fondu à chaque mise à jour des listes.
        rvHistory!!.itemAnimator = null
        rvCategories!!.itemAnimator = null
        // The rows built by createRowAdapter clear their own animator inside that method.
        homeList!!.itemAnimator = null
        rvMustWatch!!.itemAnimator = null

        // ── Subscribe to viewmodel ────────────────────────────────────────────
        vm.loading.observe(viewLifecycleOwner) { v ->
            updateLoadingState(v)
        }
        vm.featuredVideos.observe(viewLifecycleOwner) { v ->
            updateFeatured(v)
        }
        vm.history.observe(viewLifecycleOwner) { v ->
            updateHistoryList(v)
        }
        vm.categories.observe(viewLifecycleOwner) { categories ->
            categoriesAdapter!!.setItems(categories)
            val empty = categories == null || categories.isEmpty()
            txtCategoriesEmpty!!.visibility = if (empty) View.VISIBLE else View.GONE
            rvCategories!!.visibility = if (empty) View.GONE else View.VISIBLE
        }
        vm.allVideos.observe(viewLifecycleOwner) { v ->
            updateAllVideos(v)
        }
        vm.topVideos.observe(viewLifecycleOwner) { v ->
            updateTopList(v)
        }
        vm.trendingVideos.observe(viewLifecycleOwner) { v ->
            updateTrending(v)
        }
        vm.recentVideos.observe(viewLifecycleOwner) { v ->
            updateRecent(v)
        }
        vm.becauseRow.observe(viewLifecycleOwner) { v ->
            updateBecause(v)
        }
        // A null wrapper or null content is ignored. If the removed video is the one playing
        // inline, stopInlinePlayback saves its position and rewinds it before the watch-now label
        // is refreshed.
        vm.historyRemovedEvent.observe(viewLifecycleOwner) { g: ConsumableContent<*>? ->
            if (g == null) return@observe

            val video = g.takeContent() as Video2? ?: return@observe
            if (inlineVideo?.id == video.id) {
                stopInlinePlayback()
            }
            updateWatchNowButton()
        }
        vm.refreshing.observe(viewLifecycleOwner) { v ->
            updateRefreshState(v)
        }
        // A load error also runs playEntranceAnimation. That method shows the error screen only
        // when a load result is set and the featured, all-videos and category rows are all empty.
        vm.loadErrorEvent.observe(viewLifecycleOwner) {
            playEntranceAnimation()
        }
        vm.likedIds.observe(viewLifecycleOwner) {
            updateLikeButton()
        }
        vm.watchlistIds.observe(viewLifecycleOwner) {
            updateAddButton()
        }
        // The same progress map feeds the history items' progress and the Resume label on the
        // watch-now button.
        vm.playbackProgress.observe(viewLifecycleOwner) { map ->
            historyAdapter!!.setProgressMap(map)
            updateWatchNowButton()
        }
        vm.likeBusyIds.observe(viewLifecycleOwner) {
            updateLikeProgress()
        }
        vm.watchNowLoading.observe(viewLifecycleOwner) { v ->
            updateWatchLoading(v)
        }
        vm.addLoading.observe(viewLifecycleOwner) { v ->
            updateAddLoading(v)
        }
        vm.messageEvent.observe(viewLifecycleOwner) { event: ConsumableContent<*>? ->
            val messageRes = event?.takeContent() as String? ?: return@observe
            Snackbar.make(homeList!!, messageRes, Snackbar.LENGTH_SHORT).show()
        }
        vm.playInlineEvent.observe(viewLifecycleOwner) { event: ConsumableContent<*>? ->
            onPlayRequested(event)
        }

        // Premier chargement
        vm.loadIfNeeded()
    }

    private fun updateLoadingState(loading: Boolean?) {
        // An explicit true hides both the content and the error screen and shows the linear
        // loader. false or null routes to playEntranceAnimation, which hides the loader and
        // chooses between error and content.
        val curr = loading != null && loading
        if (curr) {
            scrollContent!!.visibility = View.GONE
            errorState!!.visibility = View.GONE
            homeLoader!!.show()
        } else playEntranceAnimation()
    }

    private fun updateFeatured(list: List<Video2>?) {
        // submitList's callback runs once the new list is committed, so updateFeaturedCarousel
        // reads the new itemCount. The post then waits for the pager to handle the change, and
        // isAdded skips the work after the fragment is detached.
        featuredAdapter!!.setItems(list) {
            if (isAdded) {
                featuredPager?.post { updateFeaturedCarousel() }
            }
        }
    }

    private fun updateFeaturedCarousel() {
        if (!isAdded) return
        if (featuredAdapter == null) return
        val total: Int = featuredAdapter!!.itemCount
        // An empty list clears the dots and the hero texts and returns without starting the
        // carousel or the preview.
        if (total <= 0) {
            carousel.updateDots(0, 0)
            setFeaturedInfo(null)
            return
        }
        val currentItem: Int = featuredPager!!.currentItem
        val safePos =
            if ((currentItem >= 0) && (currentItem < total)) currentItem else 0
        // An out-of-range page, such as 4 after the list shrank to 3 items, jumps to page 0
        // without animation before the dots, texts and artwork are refreshed.
        if (safePos != currentItem) featuredPager!!.setCurrentItem(0, false)
        carousel.updateDots(safePos, total)
        val featured = getFeaturedVideo()
        setFeaturedInfo(featured)
        refreshFeaturedInfo()
        loadAmbientArtwork(featured)
        carousel.start()
        // Premier aperçu ; ne relance rien si déjà actif.
        if (!preview.isPlaying()) startPreview()
    }

    private fun updateHistoryList(historyItems: List<Video2>?) {
        // The empty label and the row swap visibility, and null counts as empty.
        historyAdapter!!.setItems(historyItems)
        val empty = historyItems == null || historyItems.isEmpty()
        txtHistoryEmpty!!.visibility = if (empty) View.VISIBLE else View.GONE
        rvHistory!!.visibility =
            if (empty) View.GONE else View.VISIBLE
    }

    private fun updateAllVideos(allVideos: List<Video2>?) {
        // The list itself is never hidden here; only the empty label toggles.
        videosAdapter!!.setItems(allVideos)
        txtAllVideosEmpty!!.visibility = if (isListEmpty(allVideos)) View.VISIBLE else View.GONE
    }

    private fun updateTopList(topVideos: List<Video2>?) {
        topAdapter!!.setItems(topVideos)
    }

    private fun updateTrending(trending: List<Video2>?) {
        // The whole trending section, header included, is hidden when its list is null or empty.
        trendingAdapter!!.setItems(trending)
        sectionTrending!!.visibility =
            if (isListEmpty(trending)) View.GONE else View.VISIBLE
    }

    private fun updateRecent(recent: List<Video2>?) {
        recentAdapter!!.setItems(recent)
        sectionRecent!!.visibility = if (isListEmpty(recent)) View.GONE else View.VISIBLE
    }

    private fun updateBecause(seedVideos: SeedVideos?) {
        // A null seed hides the section and clears its adapter. Otherwise the section is shown
        // whenever a seed is present, and a null seed title is formatted as an empty string.
        if (seedVideos == null) {
            sectionBecause!!.visibility = View.GONE
            becauseAdapter!!.setItems(null)
            return
        }
        val title =
            if (seedVideos.seed.title != null) seedVideos.seed.title else ""
        val txtTitle =
            headerBecause!!.findViewById<TextView>(R.id.sectionTitle)
        txtTitle.text = getString(R.string.home_section_because, title)
        becauseAdapter!!.setItems(seedVideos.videos)
        sectionBecause!!.visibility = View.VISIBLE
    }

    /** Le cercle du pull-to-refresh part du bas de la topbar et descend de 72 dp. */
    private fun configureRefreshOffset() {
        // Example: with currentIndex at 96 px and density 3.0, the circle travels from 96 to 96 +
        // 216 = 312 px. The false flag means the circle is not scaled while it moves.
        val rest = topBarHost!!.currentIndex
        val stop = (72 * resources.displayMetrics.density).toInt() + rest
        scrollContent!!.setProgressViewOffset(false, rest, stop)
    }

    private fun updateRefreshState(refreshing: Boolean?) {
        // Only an explicit TRUE counts as refreshing, so null also stops the spinner.
        val now = java.lang.Boolean.TRUE == refreshing
        scrollContent!!.isRefreshing = now
        // Fin d'un rechargement : on peut enfin dire si la home est vide.
        if (!now && vm.loaded && java.lang.Boolean.TRUE != vm.loading.value) {
            playEntranceAnimation()
        }
    }

    /** True when every home row is empty — show the recoverable error screen. */
    fun isHomeEmpty(): Boolean {
        // The history, top, trending, recent and because rows are not checked, so the screen
        // counts as empty even when those rows still hold items.
        return isListEmpty(vm.featuredVideos.value) && isListEmpty(
            vm.allVideos.value
        ) && isListEmpty(
            vm.categories.value
        )
    }

    fun refreshHome() {
        vm.loadHome(true)
    }

    fun reloadHome() {
        vm.loadHome(false)
    }

    fun playEntranceAnimation() {
        // This runs after each load end, refresh end and error. The loader and the choice between
        // error and content happen every time; only the animation below is limited to once per
        // process.
        homeLoader!!.hide()

        val failed: Boolean =
            vm.loadResult.value != null && isHomeEmpty()
        errorState!!.visibility = if (failed) View.VISIBLE else View.GONE
        scrollContent!!.visibility = if (failed) View.GONE else View.VISIBLE

        // The animation is also skipped once the view or header is gone, and entrancePlayed stays
        // false in every skipped case.
        if (failed || entrancePlayed || headerView == null || view == null) return
        entrancePlayed = true

        scrollContent!!.alpha = 0f
        scrollContent!!.animate().alpha(1f).setDuration(350).start()

        val ambientView = view!!.findViewById<View>(R.id.ambientBackground)
        ambientView.alpha = 0f
        ambientView.animate().alpha(1f).setDuration(1000).start()

        heroContainer!!.alpha = 0f
        heroContainer!!.animate().alpha(1f).setDuration(650).start()

        // The pager starts 8 % enlarged and settles to its normal size over 1.5 s. Its pages also
        // keep their own transformer scale, so the two effects combine.
        featuredPager!!.scaleX = 1.08f
        featuredPager!!.scaleY = 1.08f
        featuredPager!!.animate().scaleX(1f).scaleY(1f).setDuration(1500)
            .setInterpolator(DecelerateInterpolator(1.5f)).start()

        val targets: MutableList<View?> = ArrayList()
        targets.add(tviewCategory)
        targets.add(txtFeaturedTitle)
        targets.add(dotsContainer)
        targets.add(headerView!!.findViewById(R.id.featuredActionsCard))
        targets.add(headerView!!.findViewById(R.id.featuredMeta))
        if (headerView is ViewGroup) {
            val group = headerView as ViewGroup
            var count = 0
            // Le premier enfant (la hero) a déjà sa propre animation.
            for (i in 1..<group.childCount) {
                if (count >= ENTRANCE_MAX_SECTIONS) break
                val child = group.getChildAt(i)
                if (child.visibility == View.VISIBLE) {
                    targets.add(child)
                    count++
                }
            }
        }

        // Path Interpolator: curve "0.2, 0.0, 0.0, 1.0"
        val easeOutExpo = PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f)

        // Chaque élément monte de 24dp
        val translationOffset = resources.displayMetrics.density * 24

        var delay = 200L
        for (target in targets) {
            // A null target, such as a missing featuredActionsCard, is skipped before delay grows,
            // so it does not leave a gap in the stagger.
            if (target == null) continue
            target.alpha = 0f
            target.translationY = translationOffset

            target.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(delay)
                .setDuration(600)
                .setInterpolator(easeOutExpo)
                .start()

            delay += ENTRANCE_STEP_MS
        }
    }

    /**
     * With the inline player shown, the button shows Resume only when the player is neither
     * playing nor about to play. Otherwise it shows an icon-only pause button with an explicit
     * description. Without inline playback, a positive saved position for the featured video gives
     * Resume, and 0 gives Watch now.
     */
    fun updateWatchNowButton() {
        val button = btnWatchNow ?: return
        val player = holder.player
        val playerView = inlinePlayerView
        if (playerView != null && playerView.visibility == View.VISIBLE && player != null) {
            if (!player.isPlaying && !player.playWhenReady) {
                button.setText(R.string.player_resume)
                button.setIconResource(R.drawable.ic_play_arrow_white)
                button.contentDescription = null
                return
            }
            button.text = ""
            button.setIconResource(R.drawable.ic_pause)
            button.contentDescription = getString(R.string.home_cd_pause)
            return
        }
        val featured = getFeaturedVideo()
        val canResume = featured != null && vm.getResumePosition(featured.id) > 0L
        button.setText(if (canResume) R.string.player_resume else R.string.home_watch_now)
        button.setIconResource(R.drawable.ic_play_arrow_white)
        button.contentDescription = null
    }

    // ── Like / Add state ─────────────────────────────────────────────────────

    override fun onResume() {
        // Restarts the auto-scroll and schedules the preview after onPause stopped both. An inline
        // player paused in onPause stays paused here.
        super.onResume()
        carousel.start()
        startPreview()
    }

    fun updateLikeButton() {
        // Does nothing when there is no featured video. A null likedIds set counts as not liked
        // for the icon, the tint and the description.
        val featured = getFeaturedVideo()
        if (btnLike == null || featured == null) return
        val liked =
            (vm.likedIds.value != null && vm.likedIds.value!!.contains(featured.id))

        if (liked) {
            btnLike!!.setImageResource(R.drawable.ic_heart_filled)
            btnLike!!.setColorFilter(requireContext().getColor(R.color.md_theme_dark_primary))
        } else {
            btnLike!!.setImageResource(R.drawable.ic_heart_outline)
            btnLike!!.setColorFilter(requireContext().getColor(android.R.color.white))
        }
        btnLike!!.contentDescription = getString(
            if (liked) R.string.home_cd_unlike else R.string.home_cd_like
        )
    }

    fun updateLikeProgress() {
        val featured = getFeaturedVideo()
        val ids = vm.likeBusyIds.value
        // Busy means likeBusyIds contains the featured video's id. A null set or no featured video
        // means not busy.
        val busy =
            (featured != null && ids != null && ids.contains(featured.id))
        // En lecture inline, btnLike reste masqué : on ne touche pas au spinner.
        if (!isInlinePlaying()) setLoadingState(btnLike, progLike, busy)
    }

    private fun onLikeClick(view: View) {
        // Any running animation is cancelled and the scale reset first, so rapid taps restart the
        // 1.0 → 1.25 → 1.0 pulse (110 ms each way) instead of stacking. toggleLike is sent right
        // away, without waiting for the animation.
        val featured = getFeaturedVideo() ?: return
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        view.animate().cancel()
        view.scaleX = 1.0f
        view.scaleY = 1.0f
        view.animate().scaleX(1.25f).scaleY(1.25f).setDuration(110)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction { view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(110).start() }
            .start()
        vm.toggleLike(featured)
    }

    private fun onAddClick() {
        val featured = getFeaturedVideo()
        if (featured != null) vm.toggleWatchlist(featured)
    }

    private fun onWatchNowClick() {
        // With the inline player shown, the button only toggles play and pause locally. Otherwise
        // it stops the preview and the carousel and hands the featured video to vm.requestPlay.
        val player = holder.player
        val playerView = inlinePlayerView
        if (playerView != null && playerView.visibility == View.VISIBLE && player != null) {
            if (player.isPlaying) {
                player.pause()
            } else {
                player.play()
            }
            updateWatchNowButton()
            return
        }
        val featured = getFeaturedVideo() ?: return
        stopPreview()
        carousel.stop()
        vm.requestPlay(featured)
    }

    private fun onFullscreenClick() {
        // The inline video wins over the current page. The position is 0 without a player, and the
        // featured list is passed as the queue for openFullscreenPlayer to trim.
        val video = inlineVideo ?: getFeaturedVideo() ?: return
        openFullscreenPlayer(
            video,
            holder.player?.currentPosition ?: 0L,
            vm.featuredVideos.value
        )
    }

    private fun updateWatchLoading(loading: Boolean?) {
        setLoadingState(btnWatchNow, progWatch, loading)
    }

    private fun updateAddLoading(loading: Boolean?) {
        setLoadingState(btnAdd, progAdd, loading)
    }

    fun updateAddButton() {
        val featured = getFeaturedVideo()
        if (btnAdd == null || featured == null) return
        // A null watchlist set counts as not in the list, and the icon and description follow that
        // result.
        val inList =
            (vm.watchlistIds.value != null && vm.watchlistIds.value!!.contains(featured.id))

        btnAdd!!.setIconResource(if (inList) R.drawable.ic_check_24 else R.drawable.ic_plus)

        btnAdd!!.contentDescription = getString(
            if (inList) R.string.home_cd_watchlist_remove else R.string.home_cd_watchlist_add
        )
    }

    fun getFeaturedVideo(): Video2? {
        // Returns null when the adapter or pager is missing, or when currentItem falls outside the
        // current list, such as right after the list shrinks.
        if (featuredAdapter == null || featuredPager == null) return null
        val pos: Int = featuredPager!!.currentItem
        return if ((pos >= 0) && (pos < featuredAdapter!!.itemCount)) featuredAdapter!!.currentList.get(
            pos
        ) as Video2? else null
    }

    fun showVideoActions(video: Video2, anchor: View) {
        // The source list is chosen by which horizontal row directly contains the anchor. Anchors
        // in any other parent, including the main list, fall back to allVideos.
        val parent = anchor.parent
        val source: List<Video2?>? =
            when (parent) {
                rvHistory    -> vm.history.value
                rvMustWatch  -> vm.topVideos.value
                rvTrending   -> vm.trendingVideos.value
                rvRecent     -> vm.recentVideos.value
                rvBecause    -> vm.becauseRow.value?.videos
                else         -> vm.allVideos.value
            }
        val playbackState = PlaybackState()
        playbackState.canResume = vm.getResumePosition(video.id) > 0L
        playbackState.inWatchlist = vm.watchlistIds.value != null && vm.watchlistIds.value!!.contains(video.id)
        // fromHistory is an identity check against rvHistory, so the same video opened from
        // another row does not count as coming from history.
        playbackState.fromHistory = anchor.parent === rvHistory
        ViewUtils.showVideoActionsSheet(
            requireContext(),
            video,
            playbackState,
            VideoActionAdapter(this@HomeFragment, source)
        )
    }

    /** Une vidéo de l'historique reprend en plein écran ; les autres ouvrent leur fiche. */
    fun onVideoClick(video: Video2) {
        // History membership is checked by id in historyAdapter. A history video tapped in any
        // other row therefore also opens fullscreen, with -1 as resumeMs and the history list as
        // its queue.
        if (historyAdapter!!.findById(video.id) != null) {
            openFullscreenPlayer(video, -1L, vm.history.value)
            return
        }
        openVideo(video)
    }

    fun dismissVideo(video: Video2) {
        vm.dismissVideo(video)
    }

    /**
     * Assigned in onViewCreated like the other view fields. playEntranceAnimation,
     * updateHeroScroll, startInlinePlayback and the empty-state updates read them.
     */
    private var heroContainer: View? = null
    private var heroBottomFade: View? = null
    private var txtAllVideosEmpty: View? = null
    private var txtHistoryEmpty: View? = null
    private var txtCategoriesEmpty: View? = null

    // ── Logique featured (info uniquement, sans animation)
    fun refreshFeaturedInfo() {
        // All four action buttons are re-checked against the current page. Each one returns early
        // when there is no featured video.
        updateLikeProgress()
        updateLikeButton()
        updateWatchNowButton()
        updateAddButton()

        // Annonce accessibilité de la slide : position dans la pagination et titre.
        val featured = getFeaturedVideo()
        if (featuredPager != null && featuredAdapter != null && featured != null) {
            // Example: the second of five pages gets the arguments 2, 5 and the title, with a null
            // title passed as an empty string.
            featuredPager!!.contentDescription = getString(
                R.string.home_cd_featured_page,
                featuredPager!!.currentItem + 1, featuredAdapter!!.itemCount,
                if (featured.title != null) featured.title else ""
            )
        }
    }

    // ── Ambient ───────────────────────────────────────────────────────────────

    fun loadAmbientArtwork(video: Video2?) {
        // A null video leaves the current ambient artwork as it is. Otherwise loadArtwork receives
        // the id, the featured image and a VideoIdPredicate built on this fragment.
        if (video == null) return
        ambient.loadArtwork(video.id, video.featuredImage, VideoIdPredicate(this))
    }

    fun setFeaturedInfo(video: Video2?) {
        // Clears all six texts but leaves the description's parent visibility unchanged.
        if (video == null) {
            setTextSafely(txtFeaturedTitle, "")
            setTextSafely(txtFeaturedDesc, "")
            setTextSafely(txtFeaturedViews, "")
            setTextSafely(txtFeaturedLikes, "")
            setTextSafely(chipYear, "")
            setTextSafely(tviewCategory, "")
            return
        }

        setTextSafely(txtFeaturedTitle, if (video.title != null) video.title else "")

        var excerpt =
            if (video.excerpt != null) video.excerpt!!.trim { it <= ' ' } else ""
        val max = 280
        if (excerpt.length > max) {
            excerpt = excerpt.substring(0, max).trim { it <= ' ' } + "…"
        }
        setTextSafely(txtFeaturedDesc, excerpt)
        // Hide the whole meta block when there is nothing to show, instead of
        // leaving an empty gap.
        if (txtFeaturedDesc != null && txtFeaturedDesc!!.parent is View) {
            (txtFeaturedDesc!!.parent as View).visibility =
                if (excerpt.isEmpty()) View.GONE else View.VISIBLE
        }

        setTextSafely(txtFeaturedViews, video.adjustedViewCount.toString())
        setTextSafely(txtFeaturedLikes, video.adjustedLikeCount.toString())
        // The formatted release date is preferred. An empty formatted string falls back to
        // releaseYear.
        val dateLabel: String = DateUtils2.formatDate(video.releaseDate)
        setTextSafely(chipYear, if (dateLabel.isEmpty()) video.releaseYear else dateLabel)

        val category: String =
            if (video.category != null) video.category!!.trim { it <= ' ' } else ""
        val catLabel: String =
            if (category.isEmpty()) getString(R.string.home_featured_default_category)
            else category.uppercase(Locale.FRENCH)

        val catText =
            if (DateUtils2.isNew(video))
                getString(R.string.home_badge_new) + " · " + catLabel
            else catLabel

        setTextSafely(tviewCategory, catText)
    }

    // ── Détail / autoplay ─────────────────────────────────────────────────────

    /**
     * Ouvre le player plein écran sur [video], avec pour file d'attente les
     * éléments qui la suivent dans [queue] (ou toute la liste si elle n'y est pas).
     */
    fun openFullscreenPlayer(
        video: Video2,
        resumeMs: Long,
        queue: List<Video2?>?,
    ) {
        // Inline playback is stopped first, which saves its position and rewinds it, so the inline
        // player does not keep playing under the fullscreen player.
        if (isInlinePlaying()) stopInlinePlayback()

        val viewTracker =
            (requireContext().applicationContext as MyApplication).container.recordPlayStart
        // defer runs the report only on subscribe, on the io scheduler. Both success and error are
        // ignored, so a failed report never reaches the UI and is not retried.
        Completable.defer { com.pelrolia.quarante2tv.domain.usecase.ViewTracker.reportView(viewTracker, video.id, video) }
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { })

        val url = video.videoUrl
        val title = video.title
        val videoId = video.id
        var queueToPass: List<Video2?> = emptyList()
        // Example: for queue [A, B, C, D] and video B, the copy is [C, D]. For D it is empty, and
        // for a video not in the list it is all four. Only the first id match counts, and null
        // entries are copied along.
        if (queue != null && !queue.isEmpty()) {
            val copy: MutableList<Video2?> =
                ArrayList<Video2?>()
            var startIndex = -1
            for (i in queue.indices) {
                val item = queue[i]
                if ((item != null) && (item.id == video.id)) {
                    startIndex = i
                    break
                }
            }

            if (startIndex >= 0) {
                copy.addAll(queue.subList(startIndex + 1, queue.size))
            } else {
                copy.addAll(queue)
            }

            queueToPass = copy
        }
        val detail: PlayerFragment =
            PlayerFragment.newInstance(
                url,
                title,
                resumeMs,
                videoId,
                queueToPass
            )

        // The player is added on top of android.R.id.content rather than replacing anything, under
        // the back stack entry "player". Back pops it, and isInlineOrPreviewActive reports true
        // while it is stacked.
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.add(android.R.id.content, detail, "player_fullscreen")
        transaction.addToBackStack("player")
        transaction.commit()
    }

    fun openVideo(video: Video2) {
        // The hero is paused and its position saved before MainActivity.openVideo switches
        // screens.
        pauseForNavigation()
        com.pelrolia.quarante2tv.activities.MainActivity.openVideo(requireActivity(), video)
    }

    /**
     * Met en pause la vidéo de la hero et l'aperçu AVANT de changer d'écran.
     */
    fun pauseForNavigation() {
        if (holder.player != null) {
            // The player is paused before saveInlinePosition, so the stored position is where
            // playback actually stopped.
            holder.player!!.pause()
        }
        saveInlinePosition()
        stopPreview()
    }

    fun isInlinePlaying(): Boolean {
        // True as soon as the inline view is visible with a player attached, whether the player is
        // playing or paused.
        val playerView = inlinePlayerView
        return (playerView != null) && (playerView.visibility == View.VISIBLE) && (holder.player != null)
    }

    /** The hero shows the inline player: no muted preview over it. */
    fun isPreviewDisabled(): Boolean = isInlinePlaying()

    fun isInlineOrPreviewActive(): Boolean {
        val playerView = inlinePlayerView
        // The inline view being visible is enough here, even without a player, unlike
        // isInlinePlaying.
        return (playerView != null && playerView.visibility == View.VISIBLE)
                || preview.isPlaying()
                // Un autre écran (ex. le player plein écran) est empilé au-dessus.
                || isAdded && requireActivity().supportFragmentManager.backStackEntryCount > 0
    }

    private fun onPlayRequested(event: ConsumableContent<*>?) {
        if (event == null) return
        // The event is taken before the loading check, so a request that arrives during loading is
        // dropped rather than deferred.
        val video = event.takeContent() as Video2? ?: return

        val url = video.videoUrl
        if (url == null || url.trim { it <= ' ' }.isEmpty()) {
            if (view != null)
                Snackbar.make(
                    view!!,
                    R.string.home_invalid_url,
                    Snackbar.LENGTH_SHORT
                ).show()
            return
        }

        if (java.lang.Boolean.TRUE == vm.loading.value) return // Ignore clicks during loading

        val miniMedia = MiniPlayerManager.getInstance().getMedia()
        // When the mini-player already holds this video and the holder takes it over, playback
        // continues in the hero from where it was. Otherwise the mini-player is stopped and a
        // player is created or reused.
        if (miniMedia != null && miniMedia.videoId == video.id
            && resumeFromMiniPlayer(video)
        ) {
            return
        }
        MiniPlayerManager.getInstance().stop()
        holder.getOrCreatePlayer(requireContext())
        // The view is attached to the player by startInlinePlayback before playOffline starts the
        // media at the saved resume position.
        startInlinePlayback(video)
        holder.playOffline(requireContext(), video.id, url,
            vm.getResumePosition(video.id)
        )
        updateOverlayVisibility()
        handler.removeCallbacks(progressTicker)
        handler.post(progressTicker)
        updateWatchNowButton()
        updateOverlayVisibility()
    }

    fun startInlinePlayback(video: Video2?) {
        stopPreview()
        carousel.stop()
        inlineVideo = video

        // Pager swipes are disabled so the page, and with it the featured video, cannot change
        // under the inline video.
        featuredPager!!.setUserInputEnabled(false)

        val playerView = inlinePlayerView!!
        playerView.setUseController(false)
        playerView.setControllerAutoShow(false)

        // Example: a 1080 px wide hero targets 1080 × 9 / 16 = 607 px (integer division), and a
        // hero 500 px tall caps that at 500. A width of 0 before layout keeps the current layout
        // height.
        val screenWidth = heroContainer!!.width
        if (screenWidth > 0) {
            // Hauteur calculée pour un ratio 16:9, sans dépasser la hero
            val targetHeight: Int = screenWidth * 9 / 16
            val heroLimit: Int = heroContainer!!.height
            val finalHeight: Int = min(heroLimit, targetHeight)

            // Appliquer directement sans attendre le layout
            val params: ViewGroup.LayoutParams = playerView.getLayoutParams()
            params.height = finalHeight
            playerView.setLayoutParams(params)
        }

        playerView.player = holder.player
        playerView.visibility = View.VISIBLE

        setInlineMode(true)

        playerView.alpha = 0f
        playerView.animate()
            .alpha(1f)
            .setDuration(220)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    fun updateSeekBar() {
        // Nothing happens when there is no player, so the time bar keeps its last values.
        if (holder.player != null) {
            seekBar!!.updateTime(holder.player)
        }
    }

    fun saveInlinePosition() {
        val player = holder.player
        val video = inlineVideo
        // Nothing is recorded once inlineVideo is cleared. Callers therefore save before clearing
        // it or before rewinding the player.
        if ((player != null) && (video != null)) {
            vm.recordProgress(
                video.id,
                player.currentPosition,
                player.duration
            )
        }
    }

    fun stopInlinePlayback() {
        // Progress is saved before inlineVideo is cleared and before seekTo(0), so the stored
        // position is the real one and not 0. The player itself stays alive; only the view is
        // detached in hideInlinePlayer.
        handler.removeCallbacks(progressTicker)
        saveInlinePosition()
        inlineVideo = null
        featuredPager?.setUserInputEnabled(true)
        if (inlinePlayerView == null) {
            return
        }
        if (holder.player != null) {
            holder.player!!.pause()
            holder.player!!.seekTo(0L)
        }
        hideInlinePlayer()
    }

    /**
     * Bascule la hero entre le carrousel et la lecture inline : les contrôles
     * inline remplacent like / ajout, et les spinners de chargement sont coupés.
     */
    fun setInlineMode(inline: Boolean) {
        // INVISIBLE rather than GONE keeps the pager's layout space, so the hero does not collapse
        // while the inline video covers it.
        featuredPager?.visibility = if (inline) View.INVISIBLE else View.VISIBLE
        topBarHost?.setLoading(!inline)
        inlineSeekUi?.visibility = if (inline) View.VISIBLE else View.GONE
        btnLike?.visibility = if (inline) View.GONE else View.VISIBLE
        btnAdd?.visibility = if (inline) View.GONE else View.VISIBLE
        btnInlineStopDock?.visibility = if (inline) View.VISIBLE else View.GONE
        btnInlineFullscreenDock?.visibility = if (inline) View.VISIBLE else View.GONE

        btnWatchNow?.visibility = View.VISIBLE

        progLike?.visibility = View.GONE
        progWatch?.visibility = View.GONE
        progAdd?.visibility = View.GONE

        if (!inline) {
            // Returning to the carousel re-runs refreshFeaturedInfo, which restores the like
            // spinner that was forced hidden just above.
            refreshFeaturedInfo()
        }

        updateWatchNowButton()
        updateOverlayVisibility()
    }

    fun updateOverlayVisibility() {
        val player = holder.player
        val playerView = inlinePlayerView
        // The overlay is hidden only while the player is ready or buffering with playWhenReady
        // set. Paused, idle or ended playback shows the title, category, dots, vignette and fade
        // again.
        val playing: Boolean =
            playerView != null && (playerView.visibility == View.VISIBLE) && (player != null) &&
                ((player.playbackState == Player.STATE_READY) || (player.playbackState == Player.STATE_BUFFERING)) &&
                player.playWhenReady
        val visibility: Int = if (playing) View.GONE else View.VISIBLE

        heroVignette?.visibility = visibility
        dotsContainer?.visibility = visibility
        heroBottomFade?.visibility = visibility
        txtFeaturedTitle?.visibility = visibility
        tviewCategory?.visibility = visibility
    }

    fun hideInlinePlayer() {
        // The view is hidden before setInlineMode(false), so the updateWatchNowButton call inside
        // it sees no inline player and shows the featured label.
        inlinePlayerView!!.player = null
        inlinePlayerView!!.visibility = View.GONE
        updateOverlayVisibility()
        seekBar!!.resetTime()
        setInlineMode(false)
        carousel.start()
    }

    // ── Quand on défile, la topbar, le mini-player et l'aperçu suivent la hero.
    fun updateHeroScroll() {
        var scrolled: Int = Int.MAX_VALUE
        val first: View? =
            if (homeList!!.layoutManager != null) homeList!!.layoutManager!!.findViewByPosition(0) else null
        // When position 0 is not laid out, scrolled stays Int.MAX_VALUE and the fraction clamps to
        // 1.
        if (first != null && first === headerView) scrolled = -first.top

        val topbarThickness = if (topBarHost != null) topBarHost!!.currentIndex else 0
        // Example: a hero 800 px tall with a 100 px top bar gives a runway of 700, so 350 px of
        // scroll gives a fraction of 0.5. max(1, …) prevents a division by zero before layout.
        val featuredRunway = max(1, heroContainer!!.height - topbarThickness)
        topBarFraction = min(1f, max(0f, scrolled.toFloat() / featuredRunway))

        if (topBarHost != null) topBarHost!!.setVolume(topBarFraction)

        val mediaH: Int = min(
            heroContainer!!.height, heroContainer!!.width * 9 / 16
        )
        if (mediaH > 0) {
            val top: Int = if (topBarHost != null) topBarHost!!.currentIndex else 0
            // The hero's bottom edge as seen on screen.
            val revealed = heroContainer!!.height.toLong() - scrolled

            // Example: with a 1080 × 800 hero and top = 100, mediaH is 607. The video moves to the
            // mini-player once revealed drops below 251.75 (scrolled > 548) and returns once
            // revealed exceeds 524.9 (scrolled < 275). The gap between the two thresholds stops it
            // from bouncing.
            if (isInlinePlaying()) {
                // Bascule en mini-player quand moins de 25 % du média reste visible.
                if (revealed < mediaH * 0.25f + top) moveToMiniPlayer(true)
            } else if (miniVideo != null && revealed > mediaH * 0.70f + top) {
                // Retour vers le haut : la vidéo du mini-player revient dans la hero.
                val media = MiniPlayerManager.getInstance().getMedia()
                if (media != null && media.videoId == miniVideo!!.id) {
                    resumeFromMiniPlayer(miniVideo!!)
                } else {
                    miniVideo = null
                }
            }
        }

        // Aperçu : coupé au-delà de la moitié, relancé près du haut.
        if (topBarFraction > 0.5f) {
            if (preview.isActive()) stopPreview()
        } else if (topBarFraction < 0.20f && !preview.isActive() && !isInlinePlaying()) {
            startPreview()
        }
    }

    fun resumeFromMiniPlayer(video: Video2): Boolean {
        // Returns false when the view is missing or the holder cannot take over this id.
        // onPlayRequested then falls back to a fresh inline start, and updateHeroScroll leaves the
        // video in the mini-player.
        if (inlinePlayerView == null) return false
        if (!holder.takeOverMiniPlayer(video.id)) return false
        miniVideo = null
        startInlinePlayback(video)
        handler.removeCallbacks(progressTicker)
        handler.post(progressTicker)
        updateOverlayVisibility()
        updateWatchNowButton()
        return true
    }

    // ── Preview muet en hero ──────────────────────────────────────────────────

    /** Programme l'aperçu muet de la hero. */
    fun startPreview() {
        // Only schedules the preview, so repeated calls from onResume, updateHeroScroll and
        // updateFeaturedCarousel go through preview.schedule.
        preview.schedule()
    }

    fun stopPreview() {
        preview.release()
    }

    fun moveToMiniPlayer(fromInlineButton: Boolean): Boolean {
        // isInlinePlaying is checked first, so holder.player is non-null when its state is read.
        // Ended playback, a missing video and a blank URL all keep the video in the hero.
        if (!isInlinePlaying() || inlineVideo == null || holder.player!!.playbackState == Player.STATE_ENDED) {
            return false
        }
        val videoUrl = inlineVideo!!.videoUrl
        if (videoUrl == null || videoUrl.trim { it <= ' ' }.isEmpty()) return false

        handler.removeCallbacks(progressTicker)
        saveInlinePosition()
        val video = inlineVideo!!
        val transferred: ExoPlayer? = holder.release()
        inlinePlayerView!!.setPlayer(null)
        inlineVideo = null
        miniVideo = video
        pausedWhilePlaying = false
        featuredPager?.setUserInputEnabled(true)
        // true runs the full hideInlinePlayer, which restores the hero controls and restarts the
        // carousel. false, used from onDestroyView, only hides the view.
        if (fromInlineButton) {
            hideInlinePlayer()
        } else {
            inlinePlayerView!!.visibility = View.GONE
        }

        MiniPlayerManager.getInstance()
            .attach(
                requireContext(),
                transferred,
                MiniPlayerMedia(
                    video.id,
                    video.title,
                    video.category,
                    videoUrl
                )
            )
        return true
    }

    fun createRowAdapter(view: RecyclerView, ranked: Boolean): TopVideoAdapter {
        // Every row built here gets the same item and long-click callbacks, a horizontal layout
        // and no item animator.
        val adapter = TopVideoAdapter(HomeItemCallbacks(this@HomeFragment), ranked, 10)
        adapter.setLongClickListener(HomeItemCallbacks(this@HomeFragment))
        view.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        view.adapter = adapter
        view.itemAnimator = null
        return adapter
    }

    // ── Libération ────────────────────────────────────────────────────────────

    override fun onPause() {
        super.onPause()
        carousel.stop()
        // Sampled before the pause because pause() makes isPlaying false.
        pausedWhilePlaying = (holder.player != null) && holder.player!!.isPlaying
        if (holder.player != null) holder.player!!.pause()
        saveInlinePosition()
        stopPreview()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        carousel.stop(); stopPreview(); ambient.cancel()
        topBarHost?.setMuted(false)
        handler.removeCallbacks(progressTicker)
        if (holder.player != null) {
            // Computed before moveToMiniPlayer, which resets pausedWhilePlaying. The mini-player
            // resumes only when playback was running at onPause and the activity is still at least
            // STARTED.
            val shouldContinueInMini = pausedWhilePlaying &&
                requireActivity().lifecycle.currentState.compareTo(
                    Lifecycle.State.STARTED
                ) >= 0
            if (moveToMiniPlayer(false)) {
                topBarHost?.setLoading(true)
                val mini = MiniPlayerManager.getInstance().getPlayer()
                if (shouldContinueInMini && mini != null) mini.play()
                return
            }
            // When the hand-off is refused, the position is saved, the view detached and the
            // player released here.
            saveInlinePosition()
            inlinePlayerView!!.setPlayer(null)
            val player: ExoPlayer? = holder.release()
            player?.release()
        }
    }
}

// The name the screen calls for the row adapters' submitList.
private fun <T> ListAdapter<T, *>.setItems(items: List<T>?, done: Runnable? = null) = submitList(items, done)
