/*
 * Shows one team member as a full-screen overlay added above the activity content, filling it from
 * TeamViewModel and rebinding whenever that view model's LiveData changes. show() stores the
 * member id and a JSON copy of the member in the arguments. onViewCreated binds the header from
 * that copy at once, registers the observers and calls loadMember; the member observer then runs
 * bindMember, which fills the header, stats, bio and videos, while the status observer toggles the
 * loading and error views. The ambient and hero-fade gradients are shared state:
 * animateAmbientColor interpolates from the current ambientColor, and applyAmbientColors rewrites
 * both gradients on each frame.
 */
package com.pelrolia.quarante2tv.ui.team

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.data.auth.AccountRepository
import com.pelrolia.quarante2tv.model.Member
import com.pelrolia.quarante2tv.ui.common.UiHelper
import com.pelrolia.quarante2tv.ui.common.ViewUtils
import com.pelrolia.quarante2tv.utils.ConnectivityUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import bindings.AdapterBindings.bind as setupKeyLogForward
import edge.EdgeToEdge
import edge.EdgeToEdge.focusView as requestInitialFocus
import com.pelrolia.quarante2tv.ui.team.TeamBitmapTarget as AmbientColorTarget
import com.pelrolia.quarante2tv.ui.team.TeamListenerHolder as FollowResultCallback
import app.util3.AvatarLoader
import scroll.HeroScrollParallax
import java.util.Locale
import kotlin.math.max

/**
 * Fiche d'un membre de l'équipe, ouverte en overlay plein écran : statistiques par rôle,
 * biographie repliable et toutes ses vidéos.
 */
class TeamMemberFragment : Fragment(R.layout.fragment_team_member) {

    /**
     * Assigned first thing in onViewCreated, so getViewModel or any observer used before that
     * point throws on this lateinit.
     */
    private lateinit var viewModel: TeamViewModel
    private lateinit var videosAdapter: TeamVideoAdapter

    /**
     * Fragment field rather than view state, so the expanded or collapsed bio is kept when
     * bindMember runs again on new data.
     */
    private var bioExpanded = false
    /**
     * Becomes true after the first bind that has stats; later binds write the numbers directly
     * instead of replaying the count-up.
     */
    private var statsAnimated = false
    private var ambientAnimator: ValueAnimator? = null
    /** Cible Glide qui récupère la photo pour la couleur d'ambiance. */
    private var ambientTarget: AmbientColorTarget? = null
    
    // Couleur d'ambiance (dérivée de la photo) et ses deux dégradés : le halo d'ambiance
    // et le fondu du hero, ce dernier dans une version assombrie de la même teinte.
    private val ambient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0, 0))
    /**
     * Dimmed companion of the ambient gradient; both drawables are installed as view backgrounds
     * in onViewCreated and recoloured together by applyAmbientColors.
     */
    private val heroFade = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0, 0))
    /**
     * Starting colour and current interpolation point; animateAmbientColor starts from it, so a
     * new transition begun mid-animation continues without a jump.
     */
    private var ambientColor = 0xFF16161D.toInt()
    
    /**
     * Registered in a property initializer, during construction, because the Activity Result API
     * requires registration before the fragment is created.
     */
    private val notificationPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission(), NotificationPermissionHandler(this))
    
    /**
     * Loading and error views appear only while no member is bound, so a failed refresh leaves the
     * existing profile visible instead of covering it.
     */
    private fun updateLoadState(view: View, state: LoadState) {
        val hasContent = viewModel.member.value != null
        val loading = view.findViewById<View>(R.id.memberLoading)
        loading.visibility = if (state == LoadState.LOADING && !hasContent) View.VISIBLE else View.GONE
        
        val error = view.findViewById<TextView>(R.id.memberError)
        val showError = state == LoadState.ERROR && !hasContent
        error.visibility = if (showError) View.VISIBLE else View.GONE
        if (showError) {
            // Offline gets its own message; any other error shows the error text followed by the
            // retry hint, and the click listener set in onViewCreated performs the retry.
            error.text = if (!ConnectivityUtils.isOnline(requireContext())) {
                getString(R.string.home_offline_title)
            } else {
                getString(R.string.member_error) + " · " + getString(R.string.comments_retry)
            }
        }

        // En-tête des vidéos : affiché dès que des données sont là.
        val videosHeader = view.findViewById<View>(R.id.memberVideosHeader)
        videosHeader.visibility = if (hasContent) View.VISIBLE else View.GONE
    }

    /**
     * Seeded in onViewCreated, so the first onResume finds no change and does not trigger a
     * refresh.
     */
    private var wasLoggedIn = false

    override fun onResume() {
        super.onResume()
        // Une connexion ou déconnexion change l'état de l'abonnement.
        val loggedIn = AccountRepository.getInstance(requireContext()).isSignedIn
        // Only a change in sign-in state since the last check refreshes the member, for example
        // after returning from a login screen.
        if (loggedIn != wasLoggedIn) {
            wasLoggedIn = loggedIn
            viewModel.refreshMember()
        }
    }
    
    private fun bindMember(view: View, member: Member?) {
        // A null emission is ignored, leaving whatever was bound before on screen.
        if (member == null) return
        bindMemberHeader(view, member)
        val stats = member.stats
        val statsContainer = view.findViewById<View>(R.id.memberStats)
        
        if (stats != null) {
            statsContainer.visibility = View.VISIBLE
            // Order must match ids below: behind, front, total.
            val values = intArrayOf(stats.behind, stats.front, stats.total)
            val ids = intArrayOf(R.id.statBehind, R.id.statFront, R.id.statTotal)
            for (i in ids.indices) {
                val card = view.findViewById<View>(ids[i])
                card.findViewById<TextView>(R.id.statUnit).setText(
                    if (values[i] > 1) R.string.member_stat_unit else R.string.member_stat_unit_one)
                if (statsAnimated) {
                    // Rebind : on ne rejoue pas tout le reveal, on garde la valeur à jour.
                    card.findViewById<TextView>(R.id.statValue).text = values[i].toString()
                } else {
                    // Staggered start: cards begin at 0, 110 and 220 ms.
                    animateStat(card, values[i], delay = i * STAT_STAGGER_MS)
                }
            }
            statsAnimated = true
        }

        val about = view.findViewById<View>(R.id.memberAboutSection)
        val bio = view.findViewById<TextView>(R.id.memberBio)
        val toggle = view.findViewById<TextView>(R.id.memberBioToggle)
        val text = member.bio
        about.visibility = if (text != null) View.VISIBLE else View.GONE
        
        if (text != null) {
            bio.text = text
            // maxLines is reapplied from bioExpanded on each bind, so a rebind does not collapse a
            // bio the user opened.
            bio.maxLines = if (bioExpanded) Int.MAX_VALUE else BIO_LINES
            // Posted so the check runs once the TextView has laid out the new text; before that
            // its layout can be null and the toggle would stay hidden.
            bio.post { updateBioToggleVisibility(bio, toggle) }
            toggle.setText(if (bioExpanded) R.string.member_bio_less else R.string.member_bio_more)
            // Setting a listener replaces the previous one, so repeated binds do not stack
            // toggles.
            toggle.setOnClickListener { toggleBio(bio, toggle) }
        }

        val videos = member.videos
        val hasVideos = videos.isNotEmpty()
        videosAdapter.videos = videos
        view.findViewById<View>(R.id.rvMemberVideos).visibility = if (hasVideos) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.memberNoVideos).visibility = if (hasVideos) View.GONE else View.VISIBLE

        // Reveal des sections au chargement (une seule fois, pas à chaque rebind).
        val sectionIds = intArrayOf(R.id.memberStats, R.id.memberAboutSection, R.id.memberVideosHeader,
            R.id.rvMemberVideos, R.id.memberNoVideos)
        // The tag lives on the root view, so the reveal plays once per view; a recreated view has
        // no tag and reveals again.
        if (view.getTag(R.id.memberContent) == null) {
            view.setTag(R.id.memberContent, true)
            // 24 dp in pixels, for example 48 px at density 2.
            val slidePx = 24f * resources.displayMetrics.density
            var revealed = 0
            for (sectionId in sectionIds) {
                val section = view.findViewById<View>(sectionId)
                // Les statistiques ont leur propre animation.
                if (section != null && section.visibility == View.VISIBLE && sectionId != R.id.memberStats) {
                    section.alpha = 0f
                    section.translationY = slidePx
                    section.animate()
                        .alpha(1f).translationY(0f)
                        .setStartDelay(revealed * 90L + 260L)
                        .setDuration(460L)
                        .setInterpolator(DecelerateInterpolator(2f))
                        .start()
                    revealed++
                }
            }
        }
    }
    
    /**
     * Pops the card in with an overshoot from delay + 120 ms, then counts its number up from 0
     * starting at delay + 240 ms.
     */
    private fun animateStat(card: View, value: Int, delay: Long) {
        val valueText = card.findViewById<TextView>(R.id.statValue)
        valueText.text = "0"
        card.alpha = 0f
        card.scaleX = 0.85f
        card.scaleY = 0.85f
        card.animate()
            .alpha(1f).scaleX(1f).scaleY(1f)
            .setStartDelay(delay + 120L)
            .setDuration(420L)
            .setInterpolator(OvershootInterpolator(1.6f))
            .start()
        ValueAnimator.ofInt(0, value).apply {
            startDelay = delay + 240L
            // Larger numbers count longer: 5 gives 700 ms, and from 23 upward (500 + 23 × 40 =
            // 1420) it is capped at 1400 ms.
            duration = (500L + value * 40L).coerceAtMost(1400L)
            interpolator = DecelerateInterpolator(2f)
            addUpdateListener { valueText.text = (it.animatedValue as Int).toString() }
            start()
        }
    }
    
    /**
     * Called twice in a normal start: once from onViewCreated with the JSON copy, then from
     * bindMember with loaded data.
     */
    private fun bindMemberHeader(view: View, member: Member) {
        val role = view.findViewById<TextView>(R.id.memberRole)
        role.text = member.role
        role.visibility = if (member.role.isEmpty()) View.GONE else View.VISIBLE
        
        view.findViewById<TextView>(R.id.memberFirstName).text = member.firstName
        // Fixed French locale so uppercasing does not change with the device language.
        view.findViewById<TextView>(R.id.memberLastName).text = member.lastName.uppercase(Locale.FRENCH)
        
        val since = view.findViewById<TextView>(R.id.memberSince)
        since.visibility = if (member.memberSince != null) View.VISIBLE else View.GONE
        if (member.memberSince != null) {
            since.text = getString(R.string.member_since, member.memberSince)
        }
        
        val photoView = view.findViewById<ImageView>(R.id.memberPhoto)
        val initials = view.findViewById<TextView>(R.id.memberHeroInitials)
        val photoUrl = member.photoUrl
        if (photoUrl == null) {
            // Clearing the view cancels any pending load, so a photo from an earlier bind cannot
            // land after the initials are shown.
            Glide.with(this).clear(photoView)
            photoView.visibility = View.GONE
            initials.visibility = View.VISIBLE
            initials.text = AvatarLoader.getInitials(member.fullName)
            // Pas de photo : l'ambiance passe à la teinte par défaut.
            animateAmbientColor(FALLBACK_AMBIENT_COLOR)
        } else {
            initials.visibility = View.GONE
            photoView.visibility = View.VISIBLE
            // The same URL is requested twice: a drawable with a 350 ms cross-fade for display,
            // and a bitmap sent to the ambient target.
            Glide.with(this).load(photoUrl).centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(350)).into(photoView)
            // Bitmap logiciel décodé à part pour la couleur d'ambiance.
            ambientTarget = AmbientColorTarget(this).also { target ->
                Glide.with(this).asBitmap().load(photoUrl)
                    .disallowHardwareConfig().into(target)
            }
        }
    }
    
    /**
     * Sets the fixed icon, label and a plural unit placeholder; bindMember later picks the real
     * unit from the value.
     */
    private fun bindStatCard(card: View, iconRes: Int, labelRes: Int) {
        card.findViewById<ImageView>(R.id.statIcon).setImageResource(iconRes)
        card.findViewById<TextView>(R.id.statLabel).setText(labelRes)
        card.findViewById<TextView>(R.id.statUnit).setText(R.string.member_stat_unit)
    }
    
    /**
     * Le bouton n'apparaît que si la bio tronquée (`maxLines`) déborde — plus de lignes
     * que la limite ou une ellipsis — ou si elle est déjà dépliée.
     */
    private fun updateBioToggleVisibility(bio: TextView, toggle: TextView) {
        // The check runs from a posted runnable and may arrive after the view is gone.
        if (view == null) return
        // With no layout yet the bio counts as not truncated. The ellipsis is read on the last
        // line, and max(0, …) keeps the index at 0 when lineCount is 0.
        val truncated = bio.layout?.let { layout ->
            bio.lineCount > BIO_LINES ||
                layout.getEllipsisCount(max(0, bio.lineCount - 1)) > 0
        } ?: false
        toggle.visibility = if (truncated || bioExpanded) View.VISIBLE else View.GONE
    }

    /**
     * Visibility of the toggle is not rechecked here; while expanded it stays shown anyway, per
     * updateBioToggleVisibility.
     */
    private fun toggleBio(bio: TextView, toggle: TextView) {
        bioExpanded = !bioExpanded
        bio.maxLines = if (bioExpanded) Int.MAX_VALUE else BIO_LINES
        toggle.setText(if (bioExpanded) R.string.member_bio_less else R.string.member_bio_more)
    }
    
    private fun onFollowClick(view: View) {
        // When the login helper returns false, nothing else happens.
        if (!UiHelper.showLoginSnackbar(R.string.member_follow_login, this)) return
        // Only when the member is not followed yet (false or no value) is notification permission
        // requested, and the subscription toggle still runs in the same click without waiting for
        // the answer.
        if (viewModel.subscribed.value != true) {
            UiHelper.requestNotificationPermission(this, notificationPermission)
        }
        viewModel.toggleSubscription(FollowResultCallback(this))
    }
    
    /**
     * Transitionne la couleur d'ambiance progressivement (600 ms) au lieu d'un saut
     * instantané, par interpolation ARGB directe.
     */
    fun animateAmbientColor(target: Int) {
        // Skips work without a view and when already at the target; cancelling the previous
        // animator stops two transitions from writing the gradients at once.
        if (view == null || target == ambientColor) return
        ambientAnimator?.cancel()
        ambientAnimator = ValueAnimator.ofArgb(ambientColor, target).apply {
            duration = 600L
            addUpdateListener { applyAmbientColors(it.animatedValue as Int) }
            start()
        }
    }
    
    /**
     * Example with white: dim is 40 % of each channel, 0xFF666666; the middle fade stop is that
     * colour at alpha 153 (60 %), and the last stop darkens a further 35 %, each channel 102 → 66.
     */
    private fun applyAmbientColors(color: Int) {
        ambientColor = color
        // Halo : teinte pleine → teinte assombrie → noir ; le fondu du hero part de la teinte assombrie.
        val dim = ColorUtils.blendARGB(color, Color.BLACK, 0.6f)
        ambient.colors = intArrayOf(color, dim, Color.BLACK)
        heroFade.colors = intArrayOf(
            Color.TRANSPARENT,
            ColorUtils.setAlphaComponent(dim, 153),
            ColorUtils.blendARGB(dim, Color.BLACK, 0.35f),
        )
    }
    
    override fun onDestroyView() {
        // Stops the ambient animation and the bitmap request, so neither keeps running once the
        // views they were started for are gone.
        ambientAnimator?.cancel()
        ambientTarget?.let { Glide.with(this).clear(it) }
        super.onDestroyView()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(
            viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras
        )[TeamViewModel::class.java]

        val id = requireArguments().getLong(ARG_ID)
        // The drawables are fragment fields, so a recreated view gets the same instances back;
        // applyAmbientColors then paints them with the current colour.
        view.findViewById<View>(R.id.memberAmbient).background = ambient
        view.findViewById<View>(R.id.memberHeroFade).background = heroFade
        applyAmbientColors(ambientColor)
        view.findViewById<View>(R.id.btnMemberBack).setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, TeamBackCallback(this))

        bindStatCard(view.findViewById(R.id.statBehind), R.drawable.ic_videocam_24, R.string.member_stat_behind)
        bindStatCard(view.findViewById(R.id.statFront), R.drawable.ic_mic_24, R.string.member_stat_front)
        bindStatCard(view.findViewById(R.id.statTotal), R.drawable.ic_movie_24, R.string.member_stat_total)
        // INVISIBLE rather than GONE keeps the stats' space reserved until bindMember shows them;
        // with no stats they stay invisible.
        view.findViewById<View>(R.id.memberStats).visibility = View.INVISIBLE
        
        val scroll = view.findViewById<NestedScrollView>(R.id.memberScroll)
        val hero = view.findViewById<View>(R.id.memberHero)
        val photo = view.findViewById<View>(R.id.memberPhoto)
        val initials = view.findViewById<View>(R.id.memberHeroInitials)
        val identity = view.findViewById<View>(R.id.memberIdentity)
        scroll.setOnScrollChangeListener(HeroScrollParallax(photo, initials, hero, identity))
        
        val videos = view.findViewById<RecyclerView>(R.id.rvMemberVideos)
        videos.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        videosAdapter = TeamVideoAdapter(NotificationPermissionHandler(this))
        videos.adapter = videosAdapter
        setupKeyLogForward(viewLifecycleOwner, videosAdapter)
        
        val error = view.findViewById<TextView>(R.id.memberError)
        error.setOnClickListener { retryLoad(id) }
        
        val memberSerial = requireArguments().getString(ARG_MEMBER)
        // A missing or unparsable copy yields null and simply skips the early header bind.
        val fromSerial = memberSerial?.let {
            try {
                Gson().fromJson(it, TypeToken.get(Member::class.java))
            } catch (ignored: Exception) { null }
        }
        // Only when the view model has no member yet; otherwise its loaded data would be
        // overwritten by the older copy.
        if (fromSerial != null && viewModel.member.value == null) {
            bindMemberHeader(view, fromSerial)
        }
        
        viewModel.member.observe(viewLifecycleOwner) { m -> bindMember(view, m) }
        viewModel.status.observe(viewLifecycleOwner) { st -> updateLoadState(view, st) }
        
        val follow = view.findViewById<MaterialButton>(R.id.btnFollowMember)
        val followHint = view.findViewById<TextView>(R.id.memberFollowHint)
        ViewUtils.applyPressEffect(follow)
        follow.setOnClickListener { onFollowClick(view) }
        wasLoggedIn = AccountRepository.getInstance(requireContext()).isSignedIn
        // The button depends on both values, so either change redraws it from both.
        viewModel.subscribed.observe(viewLifecycleOwner) { 
            updateFollowButton(follow, followHint) 
        }
        viewModel.subscribing.observe(viewLifecycleOwner) { 
            updateFollowButton(follow, followHint) 
        }
        
        EdgeToEdge.apply(this, view)
        requestInitialFocus(view, R.id.btnMemberBack)
        
        // Entry animation only on first creation, not when restoring saved state.
        if (savedInstanceState == null) {
            // Zoom léger sur la photo en entrée puis reflux progressif des informations.
            view.findViewById<View>(R.id.memberPhoto).apply {
                scaleX = 1.12f
                scaleY = 1.12f
                animate().scaleX(1f).scaleY(1f)
                    .setDuration(900L)
                    .setInterpolator(DecelerateInterpolator(2f))
                    .start()
            }
            view.findViewById<View>(R.id.memberIdentity).apply {
                alpha = 0f
                // Starts 40 dp lower and slides up.
                translationY = 40f * resources.displayMetrics.density
                animate().alpha(1f).translationY(0f)
                    .setStartDelay(180L)
                    .setDuration(520L)
                    .setInterpolator(DecelerateInterpolator(2f))
                    .start()
            }
        }
        
        // The first load passes false; retryLoad passes true.
        viewModel.loadMember(id, false)
    }
    
    private fun retryLoad(id: Long) {
        viewModel.loadMember(id, true)
    }
    
    private fun updateFollowButton(follow: MaterialButton, hint: TextView) {
        val done = viewModel.subscribed.value == true
        UiHelper.styleBellButton(follow, done, viewModel.subscribing.value == true,
            R.string.member_follow, R.string.member_following)
        hint.setText(if (done) R.string.member_following_hint else R.string.member_follow_hint)
    }

    companion object {
        /**
         * Used both as the fragment tag and as the back-stack entry name.
         */
        private const val TAG = "team_member"
        private const val ARG_ID = "id"
        private const val ARG_MEMBER = "member"
        
        /**
         * Collapsed bio height, also the threshold updateBioToggleVisibility compares lineCount
         * against.
         */
        private const val BIO_LINES = 6
        private const val STAT_STAGGER_MS = 110L
        
        @ColorInt
        private const val FALLBACK_AMBIENT_COLOR = 0xFF14532B.toInt()
        
        /**
         * Exposes the private view model to code outside the class; valid only after
         * onViewCreated.
         */
        @JvmStatic
        fun getViewModel(fragment: TeamMemberFragment): TeamViewModel = fragment.viewModel

        @JvmStatic
        fun show(activity: FragmentActivity, member: Member) {
            // Committing after state is saved throws IllegalStateException, so the overlay is
            // skipped instead.
            if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
            val fragment = TeamMemberFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_ID, member.id)
                    // JSON copy lets onViewCreated show the header before the view model loads.
                    putString(ARG_MEMBER, Gson().toJson(member))
                }
            }
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.setReorderingAllowed(true)
            // Enter animation when added, exit animation when popped; the screen underneath does
            // not animate.
            transaction.setCustomAnimations(R.anim.overlay_enter, R.anim.overlay_none,
                R.anim.overlay_none, R.anim.overlay_exit)
            // Added, not replaced, over the window content, so the previous screen stays below and
            // back pops this overlay.
            transaction.add(android.R.id.content, fragment, TAG)
            transaction.addToBackStack(TAG)
            transaction.commit()
        }
    }
}
