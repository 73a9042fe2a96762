package com.pelrolia.quarante2tv.ui.category

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.c1_2
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animation.UpdateDispatcher
import app.callbacks.BoundCallback
import app.callbacks.DispatchRunnable
import binding.AdapterLifecycle
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.data.auth.AccountRepository
import com.pelrolia.quarante2tv.model.Show
import com.pelrolia.quarante2tv.model.VideoItem
import com.pelrolia.quarante2tv.ui.common.UiHelper
import com.pelrolia.quarante2tv.ui.home.adapters.VideoRowAdapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import screen.ScreenSetup

/**
 * Screen listing one category's videos, with a header, the video rows and a footer joined in one
 * list, over a gradient that follows the cover image.
 */
class CategoryFragment : Fragment(R.layout.fragment_category_videos) {

    private lateinit var vm: CategoryViewModel

    private var rv: RecyclerView? = null
    private lateinit var loading: CircularProgressIndicator
    private lateinit var errorCard: View
    private lateinit var headerAdapter: CategoryHeaderAdapter
    private lateinit var videosAdapter: VideoRowAdapter
    private var footerAdapter: CategoryFooterAdapter? = null
    private var listState: Parcelable? = null
    private var wasLoggedIn = false
    /**
     * Both gradients start fully transparent; applyAmbientColor sets their real colours once the
     * view exists.
     */
    private val ambientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0, 0))
    private val heroFadeDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0, 0))
    private var ambientColor = -15329763
    private var ambientAnimator: ValueAnimator? = null
    private var ambientUrl: String? = null
    private var ambientTarget: c8.b_2? = null
    private val notificationPermission = p0(CategoryCallbacks(this), c1_2(3))

    fun getViewModel(): CategoryViewModel = vm

    fun getVideosAdapter(): VideoRowAdapter = videosAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val provider = com.google.firebase.messaging.b0_2(g(), p(), d())
        val modelClass = CategoryViewModel::class
        val modelName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        vm = provider.z("androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelName, modelClass) as CategoryViewModel
        // A missing argument bundle or id falls back to 0, which is still passed to loadCategory.
        val cid: Long = m()?.getLong(ARG_CATEGORY_ID, 0L) ?: 0L
        val name = m()?.getString(ARG_CATEGORY_NAME)

        rv = view.findViewById(R.id.rvCategoryVideos)
        loading = view.findViewById(R.id.loadingCategory)
        errorCard = view.findViewById(R.id.errorCardCategory)
        val ambient = view.findViewById<View>(R.id.categoryAmbient)
        ambient.background = ambientDrawable
        applyAmbientColor(ambientColor)
        view.findViewById<View>(R.id.btnCategoryBack).setOnClickListener(CategoryClickListener(this, 0))
        view.findViewById<MaterialButton>(R.id.btnRetryCategory).setOnClickListener(CategoryClickListener(this, 1))

        headerAdapter = CategoryHeaderAdapter(
            heroFadeDrawable,
            CategoryCallbacks(this),
        )
        headerAdapter.setName(name)
        videosAdapter = VideoRowAdapter(CategoryCallbacks(this))
        // The footer is the only adapter kept nullable, so updateFooter can run before setup and
        // simply do nothing.
        footerAdapter = CategoryFooterAdapter(BoundCallback(vm, 26))
        AdapterLifecycle.bind(B(), videosAdapter)
        val videos: RecyclerView = requireNotNull(rv)
        videos.layoutManager = LinearLayoutManager(s0())
        // With no item animator, row changes and footer state swaps are drawn at once, without a
        // cross-fade.
        videos.itemAnimator = null
        // Order matters: the header is always first, the videos next and the footer last in the
        // single scrolling list.
        videos.adapter = ConcatAdapter(headerAdapter, videosAdapter, requireNotNull(footerAdapter))
        videos.i(EdgeSpacingDecoration(this))
        ScreenSetup.prepare(this, view)
        ScreenSetup.focusView(view, R.id.btnCategoryBack)
        // The sign-in state is recorded here so that W can tell if it changed while the screen was
        // away.
        wasLoggedIn = AccountRepository.getInstance(s0()).isSignedIn
        vm.loadCategory(cid)

        vm.details.e(B(), FragmentLiveDataObserver(this, 3))
        vm.videos.e(B(), FragmentLiveDataObserver(this, 4))
        vm.loading.e(B(), FragmentLiveDataObserver(this, 5))
        vm.loadingMore.e(B(), FragmentLiveDataObserver(this, 6))
        vm.hasMore.e(B(), FragmentLiveDataObserver(this, 0))
        vm.loadMoreError.e(B(), FragmentLiveDataObserver(this, 1))
        vm.error.e(B(), FragmentLiveDataObserver(this, 2))
        vm.subscribed.e(B(), SubscriptionStateObserver(headerAdapter, 0))
        vm.subscribing.e(B(), SubscriptionStateObserver(headerAdapter, 1))
    }

    override fun W() {
        super.W()
        val isLoggedIn = AccountRepository.getInstance(s0()).isSignedIn
        // Details are reloaded only when the sign-in state flipped, since what the header shows
        // depends on the account.
        if (isLoggedIn != wasLoggedIn) {
            wasLoggedIn = isLoggedIn
            vm.refreshDetails()
        }
    }

    override fun Q() {
        rv?.let { list ->
            if (list.layoutManager != null) {
                // The scroll position is saved before the list reference is dropped, and
                // restoreListState puts it back after the view is rebuilt.
                listState = list.layoutManager?.s0()
            }
        }
        ambientAnimator?.cancel()
        // Any pending cover load is cleared so it cannot deliver a colour into a destroyed view.
        ambientTarget?.let { target -> com.bumptech.glide.b_2.b(o()).d(this).n(target) }
        ambientTarget = null
        ambientUrl = null
        rv = null
        super.Q()
    }

    fun retryLoad() {
        vm.retry()
    }

    fun onVideosLoaded(videos: List<VideoItem>?) {
        videosAdapter.submitList(videos, DispatchRunnable(13, this, videos))
        updateHeaderImage()
        updateFooter()
    }

    fun bindHeader(show: Show?) {
        headerAdapter.setDetails(show)
        updateHeaderImage()
    }

    fun updateHeaderImage() {
        val selected: Show? = vm.details.d() as Show?
        val imageUrl: String? = selected?.coverImage?.takeIf { url -> url.trim().isNotEmpty() }
            ?: vm.videos.d()?.firstOrNull()?.featuredImage?.takeIf { url -> url.trim().isNotEmpty() }
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            return
        }
        headerAdapter.setHeroUrl(imageUrl)
        // The same URL does not trigger a reload, so repeated list updates do not restart the
        // colour fade.
        if (imageUrl == ambientUrl) {
            return
        }
        ambientUrl = imageUrl
        // The earlier load is cleared first so an older image cannot finish later and overwrite
        // the colour of the newer one.
        ambientTarget?.let { target ->
            com.bumptech.glide.b_2.b(o()).d(this).n(target)
        }
        val target = CategoryCoverTarget(this)
        ambientTarget = target
        val builder = com.bumptech.glide.b_2.b(o()).d(this).d().G(imageUrl)
            .q(s7.p_2.i, false)
        builder.E(target, null, builder, f8.g_2.a)
    }

    fun setLoading(value: Boolean?) {
        loading.setVisibility(if (value == true) View.VISIBLE else View.GONE)
        updateFooter()
    }

    fun showError(message: String?) {
        val visible = message != null && message.trim().isNotEmpty()
        errorCard.setVisibility(if (visible) View.VISIBLE else View.GONE)
        // While the error card is shown, the list is INVISIBLE rather than GONE, so it keeps its
        // layout size.
        rv!!.setVisibility(if (visible) View.INVISIBLE else View.VISIBLE)
        updateFooter()
    }

    fun updateFooter() {
        val footer = footerAdapter ?: return
        val hasVideos: Boolean = vm.videos.d()?.isNotEmpty() == true
        val loading: Boolean = vm.loading.d() == true
        val hasError: Boolean = vm.error.d() != null
        val state: FooterState
        // Loading or a page error hides the footer. Otherwise, no videos shows EMPTY, more pages
        // show LOADING, ERROR or MORE, and the last page shows END.
        state = if (loading || hasError) {
            FooterState.HIDDEN
        } else if (!hasVideos) {
            FooterState.EMPTY
        } else if (vm.hasMore.d() == true) {
            if (vm.loadingMore.d() == true) {
                FooterState.LOADING
            } else if (vm.loadMoreError.d() != null) {
                FooterState.ERROR
            } else {
                FooterState.MORE
            }
        } else {
            FooterState.END
        }
        footer.setState(state)
    }

    fun restoreListState(videos: List<VideoItem>?) {
        val savedState: Parcelable? = listState
        if (savedState != null) {
            val currentRv: RecyclerView? = rv
            if (currentRv != null) {
                // A saved position is applied only once rows exist. It is kept until then, because
                // an empty list has nothing to scroll to.
                if (!videos.isNullOrEmpty()) {
                    if (currentRv.layoutManager != null) {
                        currentRv.layoutManager?.onRestoreInstanceState(savedState)
                    }
                    listState = null
                }
            }
        }
    }

    fun showSnackbar(message: String?) {
        val view: View? = A()
        if (view != null) {
            bc.m_2.i(view, message, 0).k()
        }
    }

    fun onSubscribeClick() {
        // If the user is not signed in, the login prompt is shown and the subscribe request stops
        // here.
        if (!UiHelper.showLoginSnackbar(R.string.category_subscribe_login, this)) {
            return
        }
        // Notification permission is asked only when subscribing, not when the user is already
        // subscribed.
        if (vm.subscribed.d() != true) {
            UiHelper.requestNotificationPermission(this, notificationPermission)
        }
        vm.subscribe(FragmentSubscriptionResult(this))
    }

    fun animateAmbientColor(color: Int) {
        if (A() == null) {
            return
        }
        // The fade starts from the colour currently shown. Cancelling the old animator first lets
        // a new colour take over mid-fade without a jump.
        if (color == ambientColor) {
            return
        }
        val current: ValueAnimator? = ambientAnimator
        current?.cancel()
        val animator = ValueAnimator.ofArgb(ambientColor, color)
        animator.duration = AMBIENT_ANIM_MS
        ambientAnimator = animator
        animator.addUpdateListener(UpdateDispatcher(this, 1))
        animator.start()
    }

    fun applyAmbientColor(color: Int) {
        ambientColor = color
        // The surface colour is the cover colour blended with opaque black at ratio 0.55. The
        // backdrop runs from colour to surface to black.
        val surface: Int = j0.b_2.c(color, 0.55f, -16777216)
        ambientDrawable.colors = intArrayOf(color, surface, -16777216)
        // The hero fade goes from transparent to a 0.85 blend of the colour and the surface, so
        // the image melts into the backdrop.
        heroFadeDrawable.colors = intArrayOf(
            0,
            j0.b_2.c(color, 0.85f, surface),
        )
    }

    companion object {
        private const val ARG_CATEGORY_ID = "arg_category_id"
        private const val ARG_CATEGORY_NAME = "arg_category_name"
        private const val AMBIENT_ANIM_MS = 450L
    }
}
