/*
 * Shows one category as a single scrolling list: a header with the category details and a hero
 * image, a row of videos, and a footer whose state follows the paging flags of the view model. The
 * fragment observes the view model's live data and turns each change into a header, list or footer
 * update, always ending by recomputing the footer from the current values. The image chosen for
 * the header also drives a tinted ambient background, loaded through Glide into a target and faded
 * between colors with a value animator. Scroll position is kept across view re-creation in a field
 * and applied once, after the next non-empty video list is committed.
 */
package com.pelrolia.quarante2tv.ui.category

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import bindings.AdapterBindings
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.data.auth.AccountRepository
import com.pelrolia.quarante2tv.model.Show
import com.pelrolia.quarante2tv.model.Video2 as VideoItem
import com.pelrolia.quarante2tv.ui.common.UiHelper
import com.pelrolia.quarante2tv.ui.home.adapters.VideoRowAdapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import edge.EdgeToEdge

class CategoryFragment : Fragment(R.layout.fragment_category_videos) {

    /**
     * The view model outlives the view, so the fields below that point at views are rebuilt on
     * each onViewCreated.
     */
    private lateinit var vm: CategoryViewModel

    private var rv: RecyclerView? = null
    private lateinit var loading: CircularProgressIndicator
    private lateinit var errorCard: View
    private lateinit var headerAdapter: CategoryHeaderAdapter
    private lateinit var videosAdapter: VideoRowAdapter
    private var footerAdapter: CategoryFooterAdapter? = null
    /**
     * Layout manager state saved in onDestroyView and held by the fragment until restoreListState
     * applies it.
     */
    private var listState: Parcelable? = null
    /**
     * Sign-in state as of view creation or the last resume, compared in onResume to spot a sign-in
     * or sign-out made elsewhere.
     */
    private var wasLoggedIn = false
    private val ambientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0, 0))
    private val heroFadeDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0, 0))
    private var ambientColor = -15329763
    private var ambientAnimator: ValueAnimator? = null
    /**
     * URL the ambient color was last loaded from, so the same image is not fetched again for every
     * update.
     */
    private var ambientUrl: String? = null
    private var ambientTarget: CategoryCoverTarget? = null
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is created.
     */
    private val notificationPermission = registerForActivityResult(ActivityResultContracts.RequestPermission(), CategoryCallbacks(this))

    fun getViewModel(): CategoryViewModel = vm

    fun getVideosAdapter(): VideoRowAdapter = videosAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val provider = ViewModelProvider(this)
        val modelClass = CategoryViewModel::class
        val modelName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key has the form ViewModelProvider uses for its default key, so this returns the
        // same instance as a plain get of the class.
        vm = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelName, modelClass.java)
        // A missing category id falls back to 0.
        val cid: Long = arguments?.getLong(ARG_CATEGORY_ID, 0L) ?: 0L
        val name = arguments?.getString(ARG_CATEGORY_NAME)

        rv = view.findViewById(R.id.rvCategoryVideos)
        loading = view.findViewById(R.id.loadingCategory)
        errorCard = view.findViewById(R.id.errorCardCategory)
        val ambient = view.findViewById<View>(R.id.categoryAmbient)
        ambient.background = ambientDrawable
        // Gives both gradients their colors at once, before any cover image has been loaded.
        applyAmbientColor(ambientColor)
        view.findViewById<View>(R.id.btnCategoryBack).setOnClickListener { requireActivity().supportFragmentManager.popBackStack() }
        view.findViewById<MaterialButton>(R.id.btnRetryCategory).setOnClickListener { retryLoad() }

        headerAdapter = CategoryHeaderAdapter(
            heroFadeDrawable,
            CategoryCallbacks(this),
        )
        headerAdapter.setName(name)
        videosAdapter = VideoRowAdapter(CategoryCallbacks(this))
        footerAdapter = CategoryFooterAdapter { vm.loadMore() }
        AdapterBindings.bind(viewLifecycleOwner, videosAdapter)
        val videos: RecyclerView = requireNotNull(rv)
        videos.layoutManager = LinearLayoutManager(requireContext())
        // With no item animator, list changes are applied without animation.
        videos.itemAnimator = null
        // Header, videos and footer are concatenated in this order, so the header scrolls away
        // with the list.
        videos.adapter = ConcatAdapter(headerAdapter, videosAdapter, requireNotNull(footerAdapter))
        videos.addItemDecoration(EdgeSpacingDecoration(this))
        EdgeToEdge.apply(this, view)
        EdgeToEdge.focusView(view, R.id.btnCategoryBack)
        wasLoggedIn = AccountRepository.getInstance(requireContext()).isSignedIn
        // Loading starts before the observers are attached; LiveData still delivers each current
        // value to an observer when it is added.
        vm.loadCategory(cid)

        vm.details.observe(viewLifecycleOwner) { bindHeader(it) }
        vm.videos.observe(viewLifecycleOwner) { onVideosLoaded(it) }
        vm.loading.observe(viewLifecycleOwner) { setLoading(it) }
        // Any paging flag change recomputes the footer from all current values, not only the one
        // that changed.
        vm.loadingMore.observe(viewLifecycleOwner) { updateFooter() }
        vm.hasMore.observe(viewLifecycleOwner) { updateFooter() }
        vm.loadMoreError.observe(viewLifecycleOwner) { updateFooter() }
        vm.error.observe(viewLifecycleOwner) { showError(it) }
        vm.subscribed.observe(viewLifecycleOwner) { headerAdapter.setSubscribed(it) }
        vm.subscribing.observe(viewLifecycleOwner) { headerAdapter.setSubscribing(it) }
    }

    override fun onResume() {
        super.onResume()
        val isLoggedIn = AccountRepository.getInstance(requireContext()).isSignedIn
        if (isLoggedIn != wasLoggedIn) {
            wasLoggedIn = isLoggedIn
            // Runs only when the sign-in state differs from the stored value, so details that
            // depend on the account are refetched once per change.
            vm.refreshDetails()
        }
    }

    override fun onDestroyView() {
        // Saved here rather than in onSaveInstanceState so that returning from the back stack
        // restores the scroll position.
        rv?.let { list ->
            if (list.layoutManager != null) {
                listState = list.layoutManager?.onSaveInstanceState()
            }
        }
        ambientAnimator?.cancel()
        // Clearing the target stops Glide from delivering a bitmap after the view is gone;
        // resetting ambientUrl makes the next view reload the image.
        ambientTarget?.let { target -> Glide.with(this).clear(target) }
        ambientTarget = null
        ambientUrl = null
        rv = null
        super.onDestroyView()
    }

    fun retryLoad() {
        vm.reload()
    }

    fun onVideosLoaded(videos: List<VideoItem>?) {
        // The restore runs in the commit callback, so the saved position is applied only once the
        // rows exist.
        videosAdapter.submitList(videos) { restoreListState(videos) }
        updateHeaderImage()
        updateFooter()
    }

    fun bindHeader(show: Show?) {
        headerAdapter.setDetails(show)
        updateHeaderImage()
    }

    fun updateHeaderImage() {
        val selected: Show? = vm.details.value
        // The show's cover wins; a blank cover falls back to the first video's featured image.
        // Example: a cover of "  " with a first video that has an image uses the video's image.
        val imageUrl: String? = selected?.coverImage?.takeIf { url -> url.trim().isNotEmpty() }
            ?: vm.videos.value?.firstOrNull()?.featuredImage?.takeIf { url -> url.trim().isNotEmpty() }
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            return
        }
        // The hero URL is set on every call, even when the ambient load below is skipped.
        headerAdapter.setHeroUrl(imageUrl)
        if (imageUrl == ambientUrl) {
            return
        }
        ambientUrl = imageUrl
        ambientTarget?.let { target ->
            Glide.with(this).clear(target)
        }
        val target = CategoryCoverTarget(this)
        ambientTarget = target
        val builder = Glide.with(this).asBitmap().load(imageUrl)
            .set(com.bumptech.glide.load.resource.bitmap.Downsampler.ALLOW_HARDWARE_CONFIG, false)
        builder.into(target)
    }

    fun setLoading(value: Boolean?) {
        // A null value counts as not loading.
        loading.setVisibility(if (value == true) View.VISIBLE else View.GONE)
        updateFooter()
    }

    fun showError(message: String?) {
        // A null or blank message hides the error card.
        val visible = message != null && message.trim().isNotEmpty()
        errorCard.setVisibility(if (visible) View.VISIBLE else View.GONE)
        // INVISIBLE rather than GONE keeps the list's layout in place while the error card is
        // shown.
        rv!!.setVisibility(if (visible) View.INVISIBLE else View.VISIBLE)
        updateFooter()
    }

    fun updateFooter() {
        // Returns early when no footer adapter has been created yet.
        val footer = footerAdapter ?: return
        val hasVideos: Boolean = vm.videos.value?.isNotEmpty() == true
        val loading: Boolean = vm.loading.value == true
        val hasError: Boolean = vm.error.value != null
        val state: FooterState
        // Initial loading or a load error hides the footer whatever the paging flags are. Example:
        // videos present, hasMore true, loadingMore false and loadMoreError set gives ERROR.
        state = if (loading || hasError) {
            FooterState.HIDDEN
        } else if (!hasVideos) {
            FooterState.EMPTY
        } else if (vm.hasMore.value == true) {
            if (vm.loadingMore.value == true) {
                FooterState.LOADING
            } else if (vm.loadMoreError.value != null) {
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
                // The saved state is kept until a non-empty list arrives, so an empty first
                // emission does not use it up; once applied it is cleared.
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
        val view: View? = getView()
        if (view != null) {
            Snackbar.make(view, message.orEmpty(), 0).show()
        }
    }

    fun onSubscribeClick() {
        // Stops unless the helper returns true.
        if (!UiHelper.showLoginSnackbar(R.string.category_subscribe_login, this)) {
            return
        }
        if (vm.subscribed.value != true) {
            // The notification permission is requested only when the category is not already
            // subscribed; subscribe is called in both cases.
            UiHelper.requestNotificationPermission(this, notificationPermission)
        }
        vm.subscribe(FragmentSubscriptionResult(this))
    }

    fun animateAmbientColor(color: Int) {
        if (view == null) {
            return
        }
        if (color == ambientColor) {
            return
        }
        val current: ValueAnimator? = ambientAnimator
        current?.cancel()
        // The animation starts from ambientColor, which each frame updates, so a new target picked
        // mid-animation continues from the in-between color.
        val animator = ValueAnimator.ofArgb(ambientColor, color)
        animator.duration = AMBIENT_ANIM_MS
        ambientAnimator = animator
        animator.addUpdateListener { a -> applyAmbientColor(a.animatedValue as Int) }
        animator.start()
    }

    fun applyAmbientColor(color: Int) {
        ambientColor = color
        // The surface color is the input blended 55% toward a fixed color constant; the ambient
        // gradient then runs from the input, through the surface, to that constant.
        val surface: Int = androidx.core.graphics.ColorUtils.blendARGB(color, -16777216, 0.55f)
        ambientDrawable.colors = intArrayOf(color, surface, -16777216)
        // The hero fade runs from 0, fully transparent, to a color 85% of the way from the input
        // to the surface, blending the hero image into the background.
        heroFadeDrawable.colors = intArrayOf(
            0,
            androidx.core.graphics.ColorUtils.blendARGB(color, surface, 0.85f),
        )
    }

    companion object {
        private const val ARG_CATEGORY_ID = "arg_category_id"
        private const val ARG_CATEGORY_NAME = "arg_category_name"
        /**
         * Duration in milliseconds of each ambient color transition.
         */
        private const val AMBIENT_ANIM_MS = 450L
    }
}
