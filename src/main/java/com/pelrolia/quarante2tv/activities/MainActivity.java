/*
 * The main shell of the app: the tab and drawer navigation of a NavController, plus overlay
 * screens added on top of the whole window. onCreate wires everything in a fixed order: insets, a
 * bottom bar built from the tabs the graph holds, destination listeners, drawer, connectivity, the
 * two badge controllers and the back handling. Only then does it act on the launch intent. Badge
 * checks run on dotsHandler between onResume and onPause, and onDestroy clears that handler and
 * every subscription. Launch and later intents both pass through handleIntent, which may queue the
 * downloads sheet and open a parsed navigation target.
 */
package com.pelrolia.quarante2tv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.repo.VideoRepository;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.push.NewEpisodeMessagingService;
import com.pelrolia.quarante2tv.ui.alerts.AlertsSeenTracker;
import com.pelrolia.quarante2tv.ui.main.AppBarOverlay;
import com.pelrolia.quarante2tv.ui.main.ConnectivityController;
import com.pelrolia.quarante2tv.ui.main.DrawerController;
import com.pelrolia.quarante2tv.ui.main.MainScreenLoader;
import com.pelrolia.quarante2tv.ui.common.NumberFormatUtils;
import com.pelrolia.quarante2tv.ui.main.NavBadgeController;
import com.pelrolia.quarante2tv.ui.player.mini.CastMiniController;
import com.pelrolia.quarante2tv.ui.player.mini.MiniPlayerManager;
import com.pelrolia.quarante2tv.ui.player.mini.MiniPlayerView;
import com.pelrolia.quarante2tv.ui.watchlist.LandingListener;
import com.qamar.curvedbottomnaviagtion.CurvedBottomNavigation;
import com.qamar.curvedbottomnaviagtion.NavItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import navigation.NavTargetParser;
import navigation.NavigationTarget;

/**
 * Coque principale : barre du bas (onglets), tiroir, barre du haut, bandeau hors ligne, points
 * « nouveau » sur les onglets, dialogue de sortie et cibles de navigation (push, liens).
 */
public final class MainActivity extends AppCompatActivity implements PlaybackControl, LandingListener {

    public static final String EXTRA_FROM_SPLASH = "extra_from_splash";
    /**
     * When this boolean extra is true, handleIntent queues the downloads action.
     */
    public static final String EXTRA_OPEN_DOWNLOADS = "extra_open_downloads";

    /** Onglets de la barre du bas : destination, icône, libellé. */
    private static final int[][] TABS = {
            {R.id.nav_home, R.drawable.ic_tab_home, R.string.tab_home},
            {R.id.nav_search, R.drawable.ic_tab_search, R.string.tab_search},
            {R.id.nav_reels, R.drawable.ic_tab_reels, R.string.tab_reels},
            {R.id.nav_watchlist, R.drawable.ic_tab_watchlist, R.string.tab_watchlist},
            {R.id.nav_alerts, R.drawable.ic_tab_alerts, R.string.tab_alerts},
    };

    private NavController navController;
    private DrawerController drawer;
    private CurvedBottomNavigation bottomNav;
    private AppBarOverlay appBarOverlay;
    private ConnectivityController connectivity;
    private NavBadgeController reelsBadge;
    private NavBadgeController alertsBadge;
    /**
     * Main-looper handler shared by the badge task and the delayed intent actions, so all of them
     * run on the UI thread and onDestroy can cancel them in one call.
     */
    private final Handler dotsHandler = new Handler(Looper.getMainLooper());
    private final MainActivityPeriodicTask badgeTask = new MainActivityPeriodicTask(this);
    /**
     * Holds the video-by-id lookups from openTarget, so a lookup still running when the activity
     * is destroyed is cleared and its result ignored.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept so a second exit dialog is not stacked on a showing one, and so onDestroy can dismiss
     * it.
     */
    private AlertDialog exitDialog;
    private MiniPlayerView miniPlayerView;
    private CastMiniController castMiniController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge to edge: the top bar takes the status bar's height, the bottom bar sits above the navigation bar.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_main);
        View appBar = findViewById(R.id.appBarLayout);
        // Floating mini player and Cast bar over the content (hidden until something plays).
        miniPlayerView = new MiniPlayerView(this);
        castMiniController = new CastMiniController(this);
        // The app bar's top padding from the layout is read before any inset is applied and given
        // to the listener.
        ViewCompat.setOnApplyWindowInsetsListener(appBar, new CompositeListener(appBar.getPaddingTop(), 2));

        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // This cast assumes the fragment with this id is a NavHostFragment. Anything else fails
        // here.
        navController = host.getNavController();

        // Only the tabs whose screen is in the graph get an item.
        bottomNav = findViewById(R.id.bottomNavigation);
        List<NavItem> items = new ArrayList<>();
        for (int[] tab : TABS) {
            // Tabs missing from the graph are skipped, so bar positions can differ from TABS
            // indexes. For example, without nav_reels, position 2 is the watch list. selectTab
            // positions follow this filtered list.
            if (navController.getGraph().findNode(tab[0]) != null) {
                items.add(new NavItem(tab[0], tab[1], getString(tab[2])));
            }
        }
        bottomNav.setMenuItems(items.toArray(new NavItem[0]), -1);
        bottomNav.setOnItemSelectedListener(item -> navigateTo(item.a));
        navController.addOnDestinationChangedListener(new NavigationListener(this, 0));
        navController.addOnDestinationChangedListener(new NavigationListener(bottomNav, 1));
        bottomNav.getViewTreeObserver().addOnGlobalLayoutListener(new MainActivityLayoutListener(this));

        appBarOverlay = new AppBarOverlay(appBar, findViewById(R.id.topBar),
                findViewById(R.id.nav_host_fragment), findViewById(R.id.topBarLogo));

        NavigationView navigationView = findViewById(R.id.navigationView);
        drawer = new DrawerController(this, (DrawerLayout) findViewById(R.id.drawerLayout), navigationView,
                findViewById(R.id.btnMenu), new MainActivityNavigator(this));
        drawer.setUp();

        connectivity = new ConnectivityController(this, navigationView, findViewById(R.id.snackbarHost), bottomNav);
        connectivity.observeBadges();

        // Each badge gets its own seen-tracker key and its own MainScreenLoader (0 for reels, 1
        // for alerts), so their "seen" states are stored and loaded apart.
        reelsBadge = new NavBadgeController(this, bottomNav, R.id.nav_reels, bottomNav.b(R.id.nav_reels),
                AlertsSeenTracker.create(this, "q42tv_reels_seen"), new MainScreenLoader(this, 0), R.string.nav_reels_new);
        alertsBadge = new NavBadgeController(this, bottomNav, R.id.nav_alerts, bottomNav.b(R.id.nav_alerts),
                AlertsSeenTracker.create(this, "q42tv_alerts_seen"), new MainScreenLoader(this, 1), R.string.nav_alerts_new);

        // Registered without a lifecycle owner, so the callback stays for the activity's whole
        // life.
        getOnBackPressedDispatcher().addCallback(new MainActivityBackCallback(this));

        // Only on a fresh start: after recreation the restored navigation state stands, and the
        // push open is not tracked again.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent from here on.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badges now, then once a minute (MainActivityPeriodicTask reschedules itself).
        dotsHandler.removeCallbacks(badgeTask);
        dotsHandler.post(badgeTask);
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause, so no badge check runs once the activity is paused.
        dotsHandler.removeCallbacks(badgeTask);
        super.onPause();
    }

    /** Home pressed while the full-screen player plays: picture-in-picture (Android 8 to 11; later, auto-enter). */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Fragment player = getSupportFragmentManager().findFragmentByTag("player_fullscreen");
        if (player instanceof com.pelrolia.quarante2tv.ui.player.PlayerFragment) {
            ((com.pelrolia.quarante2tv.ui.player.PlayerFragment) player).isInPipMode();
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, including a downloads action
        // still waiting.
        dotsHandler.removeCallbacksAndMessages(null);
        disposables.clear();
        if (exitDialog != null) exitDialog.dismiss();
        miniPlayerView.detach();
        castMiniController.release();
        super.onDestroy();
    }

    /** Downloads asked by the splash (offline start), then the notification / link target. */
    private void handleIntent(Intent intent) {
        // A null intent does nothing at all, not even push tracking.
        if (intent == null) return;
        // A tapped push opens the shell directly: its "open" is acknowledged here.
        NewEpisodeMessagingService.trackPushOpened(this, intent);
        if (intent.getBooleanExtra(EXTRA_OPEN_DOWNLOADS, false)) {
            // After the first frame, so the sheet opens over the shell.
            dotsHandler.post(new MainActivityDelayedAction(this, 0));
        }
        NavigationTarget target = NavTargetParser.fromIntent(intent);
        // A null target (the intent names none) or one the filter rejects is ignored.
        if (target != null && new MainActivityFilter(this, 0).test(target)) {
            openTarget(target);
        }
    }

    private void openTarget(NavigationTarget target) {
        // Kinds outside cases 1 to 3 fall through to default and do nothing.
        switch (NavigationTargetKindMapping.$SwitchMap$com$pelrolia$quarante2tv$core$navigation$NavigationTarget$Kind[target.kind.ordinal()]) {
            case 1:
                // The video is loaded by id, then its details open (or a toast says it is gone).
                disposables.add(new VideoRepository(ApiClient.getApiService(this)).getVideoById(target.id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MainActivityResultConsumer(this, 0), new MainActivityResultConsumer(this, 1)));
                return;
            case 2: {
                Bundle args = new Bundle();
                // The category screen reads its id under "arg_category_id" and is tagged
                // "category_fullscreen".
                args.putLong("arg_category_id", target.id);
                showOverlay(this, "com.pelrolia.quarante2tv.ui.category.CategoryFragment", args, "category_fullscreen", "category");
                return;
            }
            case 3:
                // This goes through navigateTo, so it is ignored if the graph has no nav_shoots.
                navigateTo(R.id.nav_shoots);
                return;
            default:
        }
    }

    // region API used by the companions and the screens

    public static NavController getNavController(MainActivity activity) {
        // Static accessors take the activity as an argument and return its fields as they are, so
        // they return null before onCreate has set them.
        return activity.navController;
    }

    public static DrawerController getDrawer(MainActivity activity) {
        return activity.drawer;
    }

    /** Side menu (drawer) open: the home preview does not start behind it. */
    public final androidx.lifecycle.LiveData<Boolean> getMenuOpen() {
        // Each call returns a new LiveData holding the drawer state at that moment. It is false
        // while the drawer controller does not exist yet.
        return new androidx.lifecycle.MutableLiveData<>(drawer != null && drawer.isDrawerOpen());
    }

    /** An overlay (details, category, downloads) is on the back stack above the tabs. */
    public final androidx.lifecycle.LiveData<Boolean> getOverlayOpen() {
        // Counts entries on the activity's own fragment back stack, where showOverlay adds
        // screens. Tab destinations live in the nav host's child manager and are not counted.
        return new androidx.lifecycle.MutableLiveData<>(getSupportFragmentManager().getBackStackEntryCount() > 0);
    }

    public static Handler getDotsHandler(MainActivity activity) {
        return activity.dotsHandler;
    }

    /** Asks before leaving the app; "Quitter" closes every activity of the task. */
    public static void showExitDialog(MainActivity activity) {
        // A dialog already showing is left as is, so repeated back presses do not stack dialogs.
        if (activity.exitDialog != null && activity.exitDialog.isShowing()) return;
        // Confirm runs MainActivityDelayedAction with code 1. Cancel has no listener and only
        // closes the dialog.
        activity.exitDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit_confirm, (dialog, which) -> new MainActivityDelayedAction(activity, 1).run())
                .setNegativeButton(R.string.exit_cancel, null)
                .show();
    }

    /** Entering the reels or alerts tab marks its news seen and clears its dot. */
    public static void onDestinationChanged(MainActivity activity, NavDestination destination) {
        // Any other destination leaves both badges untouched.
        if (destination.getId() == R.id.nav_reels) {
            activity.reelsBadge.refresh();
        } else if (destination.getId() == R.id.nav_alerts) {
            activity.alertsBadge.refresh();
        }
    }

    /**
     * Opens the details of a video over the current screen (back closes them). The screen is
     * ui.video.VideoDetailsFragment, created by name; its arguments are the ones it reads.
     */
    public static void openVideo(FragmentActivity activity, Video2 video) {
        // A null video opens nothing.
        if (video == null) return;
        Bundle args = new Bundle();
        args.putLong("video_id", video.getId());
        args.putString("title", video.getTitle());
        args.putString("url", video.getVideoUrl());
        args.putString("img", video.getThumbnailUrl());
        args.putString("cat", video.getCategory());
        args.putString("year", video.getReleaseYear());
        args.putString("desc", video.getDescription());
        // Counts are stored as their decimal strings, and the duration as the text from
        // NumberFormatUtils.formatDuration.
        args.putString("duration", NumberFormatUtils.formatDuration(video.getDuration()));
        args.putString("views", String.valueOf(video.getViewCount()));
        args.putString("likes", String.valueOf(video.getLikeCount()));
        args.putString("shares", String.valueOf(video.getShareCount()));
        // The category id is boxed and added only when present, so the screen finds no
        // "category_id" key rather than a zero.
        if (video.getCategoryId() != null) args.putLong("category_id", video.getCategoryId());
        // The whole video also goes along as Gson JSON, next to the separate fields above.
        args.putString("video_json", new Gson().toJson(video));
        showOverlay(activity, "com.pelrolia.quarante2tv.ui.video.VideoDetailsFragment", args, "video_details", "video_details");
    }

    /**
     * Shows a screen over the whole activity (android.R.id.content), on the back stack so back
     * closes it. The screen is created by class name: a screen whose issue has not brought it into
     * the app yet is not shown.
     */
    private static void showOverlay(FragmentActivity activity, String className, Bundle args, String tag,
                                    String backStackName) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Skipped while finishing or once state is saved, because committing a transaction after
        // state is saved throws IllegalStateException.
        if (activity.isFinishing() || fm.isStateSaved()) return;
        Fragment screen;
        try {
            // Built by name through the manager's fragment factory. A class that cannot be
            // instantiated leaves the call silently without change.
            screen = fm.getFragmentFactory().instantiate(activity.getClassLoader(), className);
        } catch (Fragment.InstantiationException notInTheApp) {
            return;
        }
        screen.setArguments(args);
        FragmentTransaction tx = fm.beginTransaction().setReorderingAllowed(true)
                .setCustomAnimations(R.anim.overlay_enter, R.anim.overlay_none, R.anim.overlay_none, R.anim.overlay_exit);
        // add, not replace: the tab screen stays alive under the overlay, and popping the back
        // stack reveals it again.
        tx.add(android.R.id.content, screen, tag);
        tx.addToBackStack(backStackName).commit();
    }

    /** Selects the tab at this position of the bottom bar. */
    public final void selectTab(int tab) {
        // A position outside the range checked here is ignored.
        if (tab >= 0 && tab < bottomNav.a.size()) {
            navigateTo(((NavItem) bottomNav.a.get(tab)).a);
        }
    }

    /**
     * Opens a top-level destination: the back stack is popped to the start destination, so back
     * from any tab or drawer page returns there. An id the graph does not hold is ignored.
     */
    public final void navigateTo(int destinationId) {
        // An id missing from the graph, or the destination already shown, returns early, so
        // reselecting the current tab does not rebuild it.
        if (navController.getGraph().findNode(destinationId) == null) return;
        NavDestination current = navController.getCurrentDestination();
        if (current != null && current.getId() == destinationId) return;
        // Single top avoids a second copy of the destination. Popping to the start destination
        // non-inclusively keeps it at the bottom. For example, home → search → alerts leaves the
        // stack as home, alerts, so back from alerts returns home.
        NavOptions options = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(navController.getGraph().getStartDestinationId(), false, false)
                .build();
        navController.navigate(destinationId, null, options);
    }

    public final void navigateToHome() {
        // Already at the start destination, this does nothing, through the check in navigateTo.
        navigateTo(navController.getGraph().getStartDestinationId());
    }

    /** Explore (watch list landing, empty downloads): closes the overlays and opens the discover tab. */
    @Override
    public final void switchToDiscover() {
        // A null name with the inclusive flag pops every entry on the activity's back stack,
        // closing all overlays before the tab switch.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        navigateTo(R.id.nav_search);
    }

    /** Checks for new reels and alerts (at most once per interval each). */
    public final void refreshBadges() {
        // Both controllers are asked on every call. The "at most once per interval" limit lives
        // inside each of them.
        reelsBadge.maybeCheck();
        alertsBadge.maybeCheck();
    }

    /** Keeps the bottom bar above the system navigation bar. */
    public final void updateBottomNavMargin() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(bottomNav);
        // With no insets yet (the view not attached), the margin target is 0.
        int bottom = insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bottomNav.getLayoutParams();
        // Only on a change, since a new margin asks for another layout pass.
        if (lp.bottomMargin != bottom) {
            lp.bottomMargin = bottom;
            bottomNav.setLayoutParams(lp);
            // The mini player card sits above the bottom bar.
            MiniPlayerManager.getInstance().requestRefresh();
        }
    }

    // endregion
    // region PlaybackControl: the top bar, driven by the home screen

    @Override
    public void setMuted(boolean overlay) {
        // The PlaybackControl methods pass their arguments through unchanged to appBarOverlay,
        // which exists only after onCreate.
        appBarOverlay.setMuted(overlay);
    }

    @Override
    public void setVolume(float scrimFraction) {
        appBarOverlay.setVolume(scrimFraction);
    }

    @Override
    public void setLoading(boolean showLogo) {
        appBarOverlay.setLoading(showLogo);
    }

    @Override
    public int getCurrentIndex() {
        return appBarOverlay.getCurrentIndex();
    }

    // endregion
}
