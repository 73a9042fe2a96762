/*
 * Shows a comments panel for one video, added over the activity's content view with its own back
 * stack entry by the static show function. On view creation it binds views, pads the panel for the
 * keyboard and system bars, sets up the list, the scrim, the close button and the back callback,
 * and then observes the view model, the signed-in account and connectivity. Helper listener and
 * observer objects are constructed with this fragment and call back into its methods, which turn
 * view model state into list contents, a loading, empty or error panel, a count badge and
 * snackbars. When the fragment is finally removed it publishes a fragment result to the parent
 * fragment manager, with a separate key and payload for the "reel" scope.
 */
package com.pelrolia.quarante2tv.ui.comments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.pelrolia.quarante2tv.R
import androidx.core.view.WindowInsetsCompat
import com.pelrolia.quarante2tv.data.auth.AccountRepository
import com.pelrolia.quarante2tv.model.Comment
import com.pelrolia.quarante2tv.model.UserAccount
import com.pelrolia.quarante2tv.ui.common.ConsumableContent
import com.pelrolia.quarante2tv.utils.ConnectivityUtils
import androidx.core.view.ViewCompat
import com.google.gson.Gson

class CommentsFragment : Fragment(R.layout.fragment_comments) {

    private lateinit var vm: CommentsViewModel
    private lateinit var adapter: CommentAdapter

    private lateinit var list: RecyclerView
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var composerBox: View

    private lateinit var count: TextView
    private lateinit var loading: View
    private lateinit var empty: View
    private lateinit var emptyIcon: ImageView
    private lateinit var emptyTitle: TextView
    private lateinit var emptyMessage: TextView
    private lateinit var retry: View

    private var composer: ComposerView? = null

    /**
     * Id of the last account seen, with 0 for signed out; null until the first emission, so that
     * first value never causes a reload.
     */
    private var lastUserId: Int? = null

    fun getViewModel(): CommentsViewModel = vm

    fun getCommentList(): RecyclerView = list

    fun getComposer(): ComposerView? = composer

    fun getAdapter(): CommentAdapter = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args: Bundle = requireArguments()
        // A missing video id reads as 0.
        val videoId: Long = args.getLong(ARG_VIDEO_ID)

        val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
        val modelClass = CommentsViewModel::class
        val modelName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // Uses the same key form as ViewModelProvider's default key, so the instance matches a
        // plain get of the class.
        vm = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelName, modelClass.java) as CommentsViewModel

        // Order matters: every later step uses the fields bound here, and observeViewModel needs
        // composerBox to build the composer.
        bindViews(view)
        setupWindowInsets(view)
        setupList()
        setupScrim(view)
        observeViewModel()

        // Expanding, reply target and focus are applied only on first creation, so a recreated
        // view does not apply them again.
        if (savedInstanceState == null) {
            if (args.getLong(ARG_EXPAND) > 0L) {
                vm.setPendingExpand(args.getLong(ARG_EXPAND))
            }
            val replyToId: String? = args.getString(ARG_REPLY_TO)
            if (replyToId != null) {
                // The reply target arrives as a JSON string and is parsed into a Comment with
                // Gson.
                vm.setReplyTarget(Gson().fromJson(replyToId, Comment::class.java))
            }
            if (args.getBoolean(ARG_FOCUS) || replyToId != null) {
                // Delayed so the input is focused after the panel has been laid out; focusComposer
                // checks that the view still exists.
                view.postDelayed({ focusComposer() }, 350L)
            }
        }
        // Called on every view creation, including after a configuration change.
        vm.start(videoId, 15, args.getString(ARG_SCOPE))
    }

    override fun onDestroy() {
        super.onDestroy()
        // A fragment that is not being removed, such as one destroyed for a configuration change,
        // publishes no result.
        if (!isRemoving) {
            return
        }
        val args: Bundle? = arguments
        if (args != null && ("reel" == args.getString(ARG_SCOPE))) {
            val result = Bundle()
            // The literal keys "reel_id" and "total" have the same values as RESULT_REEL_ID and
            // RESULT_TOTAL.
            result.putLong("reel_id", args.getLong(ARG_VIDEO_ID))
            (if (::vm.isInitialized) vm.total.value as Int? else null)?.let { total ->
                result.putInt("total", total)
            }
            parentFragmentManager.setFragmentResult(RESULT_KEY_REEL, result)
        } else {
            parentFragmentManager.setFragmentResult(RESULT_KEY, Bundle())
        }
    }

    override fun onDestroyView() {
        // Hides the keyboard while the composer's view still exists.
        composer?.hideKeyboard()
        super.onDestroyView()
    }

    private fun bindViews(view: View) {
        list = view.findViewById(R.id.rvComments)
        refresh = view.findViewById(R.id.commentsRefresh)
        composerBox = view.findViewById(R.id.commentsComposer)
        count = view.findViewById(R.id.commentsPanelCount)
        loading = view.findViewById(R.id.commentsPanelLoading)
        empty = view.findViewById(R.id.commentsPanelEmpty)
        emptyIcon = view.findViewById(R.id.commentsPanelEmptyIcon)
        emptyTitle = view.findViewById(R.id.commentsPanelEmptyTitle)
        emptyMessage = view.findViewById(R.id.commentsPanelEmptyMessage)
        retry = view.findViewById(R.id.btnCommentsRetry)

        val videoTitle = view.findViewById<TextView>(R.id.commentsVideoTitle)
        val title = requireArguments().getString(ARG_TITLE)
        videoTitle.setText(title ?: "")
        // A null or empty title hides the title line.
        videoTitle.setVisibility(if (title != null && title.isNotEmpty()) View.VISIBLE else View.GONE)
    }

    private fun setupWindowInsets(view: View) {
        val panel = view.findViewById<View>(R.id.commentsPanel)
        // Captured once, so insets applied again add to the layout's padding and do not pile up on
        // earlier results.
        val basePaddingBottom: Int = panel.paddingBottom
        // Combining ime and systemBars gives, per side, the larger inset. Example: base 16,
        // navigation bar 48 and open keyboard 800 give a bottom padding of 816. The insets are
        // returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(panel) { v, insets -> v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, basePaddingBottom + insets.getInsets(WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.systemBars()).bottom); insets }
        // Asks for a new inset pass so the listener runs even if insets were already dispatched to
        // this view.
        ViewCompat.requestApplyInsets(panel)
    }

    private fun setupList() {
        adapter = CommentAdapter(CommentItemListener(this))
        val layoutManager = LinearLayoutManager(requireContext())
        list.setLayoutManager(layoutManager)
        list.setAdapter(adapter)
        val animator = list.getItemAnimator()
        if (animator is androidx.recyclerview.widget.SimpleItemAnimator) {
            // With change animations off, a row updated in place is redrawn without a crossfade.
            animator.supportsChangeAnimations = false
        }
        list.addOnScrollListener(CommentsScrollListener(this, layoutManager))
        refresh.setColorSchemeResources(R.color.md_theme_dark_primary)
        refresh.setProgressBackgroundColorSchemeColor(-14934752)
        refresh.setOnRefreshListener(CommentsCallbacks(this))
        retry.setOnClickListener(CommentsClickListener(this, 1))
    }

    private fun setupScrim(view: View) {
        view.findViewById<View>(R.id.commentsScrim).setOnClickListener(CommentsClickListener(this, 0))
        view.findViewById<View>(R.id.btnCommentsClose).setOnClickListener(CommentsClickListener(this, 2))
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressCallback(this))
    }

    private fun observeViewModel() {
        composer = ComposerView(this, composerBox, vm, CommentsCallbacks(this))
        vm.rows.observe(viewLifecycleOwner, CommentsObserver(this, 0))
        vm.status.observe(viewLifecycleOwner, CommentsObserver(this, 1))
        vm.total.observe(viewLifecycleOwner, CommentsObserver(this, 2))
        vm.messages.observe(viewLifecycleOwner, CommentsObserver(this, 3))
        AccountRepository.getInstance(requireContext()).user.observe(viewLifecycleOwner, CommentsObserver(this, 4))
        ConnectivityUtils.observeOnline(requireContext())
            .observe(viewLifecycleOwner, CommentsObserver(this, 5))
    }

    fun onCommentsLoaded(rows: List<CommentRow>?) {
        adapter.submitList(rows)
        refresh.setRefreshing(false)
        updateViewState()
    }

    fun updateViewState() {
        val status: LoadStatus? = vm.status.value as LoadStatus?
        val rows: List<CommentRow>? = vm.rows.value as List<CommentRow>?
        val hasItems = rows != null && rows.isNotEmpty()
        // The loading, empty and error states show only when there are no rows, so a failed
        // refresh over shown comments leaves the list visible.
        loading.setVisibility(if (status == LoadStatus.LOADING && !hasItems) View.VISIBLE else View.GONE)
        val error: Boolean = (status == LoadStatus.ERROR) && !hasItems
        val emptyState: Boolean = status == LoadStatus.READY && !hasItems
        empty.setVisibility(if (error || emptyState) View.VISIBLE else View.GONE)
        retry.setVisibility(if (error) View.VISIBLE else View.GONE)
        // Example: status ERROR, no rows and offline shows the wifi-off icon, the offline title
        // and the offline message; when online the message is hidden and the generic load error
        // title is used.
        if (error) {
            val online: Boolean = ConnectivityUtils.isOnline(requireContext())
            emptyIcon.setImageResource(
                if (online) R.drawable.ic_error_outline_24 else R.drawable.ic_wifi_off_24
            )
            emptyTitle.setText(if (online) R.string.comments_error_load else R.string.home_offline_title)
            emptyMessage.setText(if (online) "" else getString(R.string.comments_offline))
            emptyMessage.setVisibility(if (online) View.GONE else View.VISIBLE)
        } else if (emptyState) {
            emptyIcon.setImageResource(R.drawable.ic_chat_bubble_outline_24)
            emptyTitle.setText(R.string.comments_empty_title)
            emptyMessage.setText(R.string.comments_empty_message)
            emptyMessage.setVisibility(View.VISIBLE)
        }
    }

    fun updateCount(total: Int?) {
        // Zero or null hides the badge; zero still has its text set.
        count.setVisibility(if (total != null && total > 0) View.VISIBLE else View.GONE)
        if (total != null) {
            count.setText(total.toString())
        }
    }

    fun showMessage(content: ConsumableContent<*>?) {
        // A refresh that failed over shown comments ends with a message.
        refresh.setRefreshing(false)
        // Taking the content consumes it, so a message that is delivered again is not shown a
        // second time.
        val text: String? = content?.takeContent() as String?
        if (text != null) {
            val anchor: View? = composerBox
            if (anchor != null) {
                val snackbar = Snackbar.make(anchor, text, -1)
                // Anchoring keeps the snackbar above the composer instead of covering it.
                snackbar.setAnchorView(composerBox)
                snackbar.show()
            }
        }
    }

    fun scrollToComment(comment: Comment) {
        val target: Long = comment.id
        val items: List<CommentRow>? = vm.rows.value as List<CommentRow>?
        if (items != null) {
            // Linear search by comment id; rows without a comment are skipped, and the first match
            // is scrolled to.
            items.indices.forEach { i: Int ->
                val rowComment: Comment? = items[i].comment
                if (rowComment != null && rowComment.id == target) {
                    list.smoothScrollToPosition(i)
                    return
                }
            }
        }
    }

    fun focusComposer() {
        if (view != null) {
            // Skipped when the view is gone, since a delayed call can run after the view was
            // destroyed.
            composer!!.focusInput()
        }
    }

    fun onUserChanged(user: UserAccount?) {
        // A signed-out user maps to id 0, so signing out or switching accounts both count as a
        // change.
        val currentUserId: Int = if (user != null) user.id.toInt() else 0
        val lastId: Int? = lastUserId
        // Example: 0 followed by 42 reloads the first page. lastUserId is a fragment field that
        // survives view re-creation, so the value delivered again to a new view compares equal and
        // does not reload.
        if (lastId != null && lastId != currentUserId) {
            vm.loadFirstPage()
        }
        lastUserId = currentUserId
    }

    fun onCommentPosted(inserted: Comment?) {
        // Posting delays the search to a later pass of the main thread, after the work already
        // queued has run.
        list.post { if (inserted != null) scrollToComment(inserted) }
    }

    fun retryIfError(networkOn: Boolean?) {
        // Reloads only on a true online signal while the last load failed, so regaining
        // connectivity has no effect after a successful load.
        if (networkOn == true && vm.status.value == LoadStatus.ERROR) {
            vm.loadFirstPage()
        }
    }

    fun reloadComments() {
        vm.loadFirstPage()
    }

    fun retryLoad() {
        vm.loadFirstPage()
    }

    fun releaseResources() {
        composer?.hideKeyboard()
        // The isAdded check avoids requireActivity throwing on a detached fragment; popping the
        // back stack removes this panel, which is added with its own entry.
        if (isAdded) {
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    companion object {
        private const val ARG_VIDEO_ID = "video_id"
        private const val ARG_SCOPE = "scope"
        private const val ARG_TITLE = "title"
        private const val ARG_EXPAND = "expand"
        private const val ARG_REPLY_TO = "reply_to"
        private const val ARG_FOCUS = "focus"

        const val RESULT_KEY = "comments_closed"
        /**
         * Key for the total count in a result Bundle.
         */
        const val RESULT_TOTAL = "total"

        const val RESULT_KEY_REEL = "reel_comments_closed"
        const val RESULT_REEL_ID = "reel_id"

        private const val TAG = "comments"

        @JvmStatic
        fun show(
            activity: FragmentActivity,
            videoId: Long,
            scope: String?,
            title: String?,
            expandParentId: Long,
        ) {
            val fm = activity.supportFragmentManager
            // Returns without showing when the activity is finishing, when its state is already
            // saved and a commit would throw, or when a panel with the same tag is already shown.
            if (activity.isFinishing) return
            if (fm.isStateSaved) return
            if (fm.findFragmentByTag(TAG) != null) return

            val fragment = CommentsFragment()
            val args = Bundle()
            args.putLong(ARG_VIDEO_ID, videoId)
            args.putString(ARG_SCOPE, scope)
            args.putString(ARG_TITLE, title)
            args.putLong(ARG_EXPAND, expandParentId)
            args.putBoolean(ARG_FOCUS, false)
            fragment.setArguments(args)

            val transaction: FragmentTransaction = fm.beginTransaction()
            transaction.setReorderingAllowed(true)
            // The arguments are enter, exit, pop enter and pop exit in that order, so the panel
            // slides in on add and out on pop while the view below does not animate.
            transaction.setCustomAnimations(R.anim.comments_enter, R.anim.overlay_none, R.anim.overlay_none, R.anim.comments_exit)
            // Added over android.R.id.content without replacing it, so the screen below stays in
            // place behind the panel.
            transaction.add(android.R.id.content, fragment, TAG)
            transaction.addToBackStack(TAG)
            transaction.commit()
        }

        // Static entry points for the Java listeners and callbacks of this package.
        @JvmStatic fun getViewModel(fragment: CommentsFragment): CommentsViewModel = fragment.vm
        @JvmStatic fun getCommentList(fragment: CommentsFragment): RecyclerView = fragment.list
        @JvmStatic fun getComposer(fragment: CommentsFragment): ComposerView? = fragment.composer
        @JvmStatic fun getAdapter(fragment: CommentsFragment): CommentAdapter = fragment.adapter
        @JvmStatic fun onCommentsLoaded(fragment: CommentsFragment, rows: List<CommentRow>?) = fragment.onCommentsLoaded(rows)
        @JvmStatic fun updateCount(fragment: CommentsFragment, total: Int?) = fragment.updateCount(total)
        @JvmStatic fun showMessage(fragment: CommentsFragment, content: ConsumableContent<*>?) = fragment.showMessage(content)
        @JvmStatic fun onUserChanged(fragment: CommentsFragment, user: UserAccount?) = fragment.onUserChanged(user)
        @JvmStatic fun retryIfError(fragment: CommentsFragment, networkOn: Boolean?) = fragment.retryIfError(networkOn)
        @JvmStatic fun onCommentPosted(fragment: CommentsFragment, inserted: Comment?) = fragment.onCommentPosted(inserted)
        @JvmStatic fun reloadComments(fragment: CommentsFragment) = fragment.reloadComments()
        @JvmStatic fun retryLoad(fragment: CommentsFragment) = fragment.retryLoad()
    }
}
