package com.pelrolia.quarante2tv.core.di;

import android.app.Application;

import com.pelrolia.quarante2tv.core.stats.StatsCache;
import com.pelrolia.quarante2tv.data.auth.AccountRemoteSource;
import com.pelrolia.quarante2tv.data.auth.AuthRepository;
import com.pelrolia.quarante2tv.data.auth.CredentialAuthManager;
import com.pelrolia.quarante2tv.data.auth.ProfileRepository;
import com.pelrolia.quarante2tv.data.auth.SessionManager;
import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.local.UserDataStore;
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.repo.VideoRepository;
import com.pelrolia.quarante2tv.data.search.SearchHistoryRepository;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionRepository;
import com.pelrolia.quarante2tv.domain.usecase.DeleteAccount;
import com.pelrolia.quarante2tv.domain.usecase.EndSession;
import com.pelrolia.quarante2tv.domain.usecase.RecordPlayStart;
import com.pelrolia.quarante2tv.domain.usecase.RecordPlaybackProgress;
import com.pelrolia.quarante2tv.domain.usecase.RefreshProgress;
import com.pelrolia.quarante2tv.domain.usecase.SignOut;
import com.pelrolia.quarante2tv.domain.usecase.SyncAfterLogin;
import com.pelrolia.quarante2tv.domain.usecase.ToggleLike;
import com.pelrolia.quarante2tv.domain.usecase.ToggleWatchlist;
import com.pelrolia.quarante2tv.utils.MyApplication;

import events.EventBus;
import functions.IndexedFunction;
import lambdas.CapturingLambda;
import ports.AccountApi;
import ports.HistoryRepository;
import ports.Identity;
import ports.LikeRepository;
import ports.PlaybackProgressRepository;
import ports.SessionRepository;
import ports.WatchlistRepository;
import repositories.RemoteHistoryRepository;
import repositories.RemoteLikeRepository;
import repositories.RemotePlaybackProgressRepository;
import repositories.RemoteWatchlist;
import shared.IndexedAdapter;

/**
 * Holds app-wide dependencies so ViewModels can request them via {@link AppViewModelFactory}
 * rather than each constructing its own instances.
 */
public final class AppContainer {

    /**
     * Passed to the repositories and stores that need an application context; the container never
     * holds an activity.
     */
    private final Application app;
    private VideoRepository videosRepository;
    private AuthRepository authService;
    private ProfileRepository profileRepository;
    private UserDataStore localStore;
    private WatchlistRepository watchlistRepository;
    private LikeRepository likeRepository;
    private ToggleLike toggleLike;
    private ToggleWatchlist toggleWatchlist;
    private Identity identity;
    private AccountApi accountApi;
    private DeleteAccount deleteAccount;
    private SessionRepository sessionRepository;
    private EventBus sessionEvents;
    private SessionManager accountLifecycle;

    private SyncAfterLogin syncAfterLogin;
    private SignOut signOut;
    private EndSession endSession;
    private HistoryRepository historyRepository;
    private PlaybackProgressRepository playbackProgressRepository;
    private RecordPlayStart recordPlayStart;
    private RecordPlaybackProgress recordPlaybackProgress;
    private RefreshProgress refreshProgress;

    public AppContainer(MyApplication app) {
        this.app = app;
    }

    /**
     * Every getter is synchronized and lazy: the first call builds the instance, later calls
     * return the same one.
     */
    public final synchronized VideoRepository getVideosRepository() {
        if (videosRepository == null) {
            videosRepository = new VideoRepository(ApiClient.getApiService(app));
        }
        return videosRepository;
    }

    /**
     * Shares the session repository and event bus with the profile repository, so both see one
     * session state.
     */
    public final synchronized AuthRepository getAuthService() {
        if (authService == null) {
            authService = new AuthRepository(app, ApiClient.getApiService(app),
                    getSessionRepository(), getSessionEvents());
        }
        return authService;
    }

    public final synchronized ProfileRepository getProfileRepository() {
        if (profileRepository == null) {
            profileRepository = new ProfileRepository(app, ApiClient.getApiService(app),
                    getSessionRepository(), getSessionEvents());
        }
        return profileRepository;
    }

    public final synchronized UserDataStore getLocalStore() {
        if (localStore == null) localStore = UserDataStore.getInstance(app);
        return localStore;
    }

    /**
     * Local writes go through the shared UserDataStore, remote calls through the video repository
     * and API service.
     */
    public final synchronized WatchlistRepository getWatchlistRepository() {
        if (watchlistRepository == null) {
            watchlistRepository = new RemoteWatchlist(new WatchlistStoreAdapter(getLocalStore()), new WatchlistRemoteSource(getVideosRepository(), ApiClient.getApiService(app)));
        }
        return watchlistRepository;
    }

    public final synchronized LikeRepository getLikeRepository() {
        if (likeRepository == null) {
            likeRepository = new RemoteLikeRepository(new LikeStoreAdapter(getLocalStore()), new VideoStatsSource(getVideosRepository()));
        }
        return likeRepository;
    }

    public final synchronized ToggleLike getToggleLike() {
        if (toggleLike == null) toggleLike = new ToggleLike(getLikeRepository());
        return toggleLike;
    }

    public final synchronized ToggleWatchlist getToggleWatchlist() {
        if (toggleWatchlist == null) toggleWatchlist = new ToggleWatchlist(getWatchlistRepository());
        return toggleWatchlist;
    }

    public final synchronized Identity getIdentity() {
        if (identity == null) identity = new CredentialAuthManager(app);
        return identity;
    }

    public final synchronized AccountApi getAccountApi() {
        if (accountApi == null) accountApi = new AccountRemoteSource(ApiClient.getApiService(app));
        return accountApi;
    }

    /**
     * Reuses the same EndSession as sign-out, so deleting an account and signing out end the
     * session the same way.
     */
    public final synchronized DeleteAccount getDeleteAccount() {
        if (deleteAccount == null) {
            deleteAccount = new DeleteAccount(getIdentity(), getAccountApi(), getEndSession());
        }
        return deleteAccount;
    }

    /** Creates the session repository and restores the persisted session through {@link SessionStore}. */
    public final synchronized SessionRepository getSessionRepository() {
        if (sessionRepository == null) {
            // The restore runs once, on the first call, before the repository is published to
            // callers.
            IndexedAdapter repository = new IndexedAdapter(9);
            SessionStore.restoreSession(app);
            sessionRepository = repository;
        }
        return sessionRepository;
    }

    /** Bus of account lifecycle events, shared by the auth and profile repositories, the end of
     *  session and {@link SessionManager}. */
    public final synchronized EventBus getSessionEvents() {
        if (sessionEvents == null) sessionEvents = new EventBus();
        return sessionEvents;
    }

    /** Creates the {@link SessionManager} once and subscribes it to the {@link #getSessionEvents bus}. */
    public final synchronized void initAccountLifecycle() {
        // Creer le SessionRepository avant d'abonner le SessionManager aux evenements de session.
        getSessionRepository();
        // The null check makes repeated calls harmless: only one SessionManager is created and
        // subscribed to the bus.
        if (accountLifecycle == null) {
            accountLifecycle = new SessionManager(getSessionEvents(), getLocalStore(), getSyncAfterLogin(),
                    SubscriptionRepository.getInstance(app), SearchHistoryRepository.getInstance(app));
            // Subscribing here, after construction, means events posted before this call are not
            // seen by the manager.
            accountLifecycle.subscribeToAuthEvents();
        }
    }

    public final synchronized SyncAfterLogin getSyncAfterLogin() {
        if (syncAfterLogin == null) {
            syncAfterLogin = new SyncAfterLogin(new SyncStoreAdapter(getLocalStore()), new UserDataSyncer(ApiClient.getApiService(app)));
        }
        return syncAfterLogin;
    }

    public final synchronized SignOut getSignOut() {
        if (signOut == null) {
            signOut = new SignOut(getSessionRepository(), getAccountApi(), getEndSession());
        }
        return signOut;
    }

    /**
     * Built from the same identity, session repository and bus as the other account use cases.
     */
    public final synchronized EndSession getEndSession() {
        if (endSession == null) {
            endSession = new EndSession(getIdentity(), getSessionRepository(), getSessionEvents());
        }
        return endSession;
    }

    public final synchronized HistoryRepository getHistoryRepository() {
        if (historyRepository == null) {
            historyRepository = new RemoteHistoryRepository(new HistoryStoreAdapter(getLocalStore()), new HistoryRemoteSource(getVideosRepository(), ApiClient.getApiService(app)));
        }
        return historyRepository;
    }

    public final synchronized PlaybackProgressRepository getPlaybackProgressRepository() {
        if (playbackProgressRepository == null) {
            playbackProgressRepository = new RemotePlaybackProgressRepository(new PlaybackStoreAdapter(getLocalStore()), new ProgressRemoteSource(ApiClient.getApiService(app)));
        }
        return playbackProgressRepository;
    }

    /**
     * The clock is the wall-clock supplier, so recorded play-start times are in epoch
     * milliseconds.
     */
    public final synchronized RecordPlayStart getRecordPlayStart() {
        if (recordPlayStart == null) {
            VideoRepository videos = getVideosRepository();
            CapturingLambda consent = new CapturingLambda(videos, 16);
            HistoryRepository history = getHistoryRepository();
            StatsCache stats = StatsCache.getInstance();
            CurrentTimeSupplier clock = new CurrentTimeSupplier();
            recordPlayStart = new RecordPlayStart(consent, history, stats, clock);
        }
        return recordPlayStart;
    }

    public final synchronized RecordPlaybackProgress getRecordPlaybackProgress() {
        if (recordPlaybackProgress == null) {
            CapturingLambda onSaved = new CapturingLambda(this, 15);
            recordPlaybackProgress = new RecordPlaybackProgress(getPlaybackProgressRepository(), onSaved, new IndexedFunction(12));
        }
        return recordPlaybackProgress;
    }

    public final synchronized RefreshProgress getRefreshProgress() {
        // Gets its own clock instance; it reads the same system time as the one used by
        // RecordPlayStart.
        if (refreshProgress == null) refreshProgress = new RefreshProgress(getPlaybackProgressRepository(), new CurrentTimeSupplier());
        return refreshProgress;
    }

    /**
     * Static, taking the container, so callers reach the offline store without touching the
     * application field.
     */
    public static void removeOfflineEntry(AppContainer container, long videoId) {
        OfflineDownloadStore.getInstance(container.app).onVideoWatched(videoId);
    }
}
