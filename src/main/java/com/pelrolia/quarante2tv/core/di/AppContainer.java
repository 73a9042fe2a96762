/*
 * Builds the app's shared services the first time they are asked for and caches them. Each getter
 * is synchronized on the container, creates its object only while its field is null, and returns
 * that same instance from then on. Getters call one another to wire dependencies: for example, the
 * watchlist repository pulls in the local store and the video repository. Building the session
 * repository restores the persisted session. The SessionManager exists only after
 * initAccountLifecycle runs. The progress saver is handed a callback that routes a video id to
 * removeOfflineEntry.
 */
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
import com.pelrolia.quarante2tv.domain.usecase.AccountSignOut;
import com.pelrolia.quarante2tv.domain.usecase.EndSession;
import com.pelrolia.quarante2tv.domain.usecase.ViewStore;
import com.pelrolia.quarante2tv.domain.usecase.ViewTracker;
import com.pelrolia.quarante2tv.domain.usecase.SaveProgress;
import com.pelrolia.quarante2tv.domain.usecase.SyncThrottle;
import com.pelrolia.quarante2tv.domain.usecase.SignOut;
import com.pelrolia.quarante2tv.domain.usecase.RepoSync;
import com.pelrolia.quarante2tv.domain.usecase.LikeToggle;
import com.pelrolia.quarante2tv.domain.usecase.WatchlistToggle;
import com.pelrolia.quarante2tv.utils.MyApplication;

import events.EventBus;
import ports.AccountApi;
import ports.HistoryRepository;
import ports.Identity;
import ports.LikeRepository;
import repository.OfflineCopyStore;
import repository.ProgressRepository;
import ports.SessionRepository;
import ports.WatchlistRepository;
import repositories.RemoteHistoryRepository;
import repositories.RemoteLikeRepository;
import repositories.RemotePlaybackProgressRepository;
import repositories.RemoteWatchlist;

/**
 * Holds app-wide dependencies so ViewModels can request them via {@link AppViewModelFactory}
 * rather than each constructing its own instances.
 */
public final class AppContainer {

    /**
     * The application passed to the API client, singletons and stores. It is set once by the
     * constructor.
     */
    private final Application app;
    /**
     * Each field below stays null until its getter first runs. No code here resets a field to null
     * afterwards.
     */
    private VideoRepository videosRepository;
    private AuthRepository authService;
    private ProfileRepository profileRepository;
    private UserDataStore localStore;
    private WatchlistRepository watchlistRepository;
    private LikeRepository likeRepository;
    private LikeToggle toggleLike;
    private WatchlistToggle toggleWatchlist;
    /**
     * A CredentialAuthManager shared by getDeleteAccount and getEndSession.
     */
    private Identity identity;
    private AccountApi accountApi;
    private AccountSignOut deleteAccount;
    private SessionRepository sessionRepository;
    /**
     * A single bus handed to the auth and profile repositories, EndSession and the SessionManager,
     * so events posted by one reach the others.
     */
    private EventBus sessionEvents;
    /**
     * Assigned only by initAccountLifecycle. No getter returns it.
     */
    private SessionManager accountLifecycle;

    private RepoSync syncAfterLogin;
    private SignOut signOut;
    private EndSession endSession;
    private HistoryRepository historyRepository;
    private ProgressRepository playbackProgressRepository;
    private ViewTracker recordPlayStart;
    private SaveProgress recordPlaybackProgress;
    private SyncThrottle refreshProgress;

    /**
     * Nothing is built here. Every dependency is created lazily by its getter.
     */
    public AppContainer(MyApplication app) {
        this.app = app;
    }

    /**
     * All getters lock the same container, and Java monitors are reentrant. A getter that calls
     * other getters, as getAuthService does, therefore holds the lock for the whole chain without
     * deadlocking itself.
     */
    public final synchronized VideoRepository getVideosRepository() {
        if (videosRepository == null) {
            videosRepository = new VideoRepository(ApiClient.getApiService(app));
        }
        return videosRepository;
    }

    public final synchronized AuthRepository getAuthService() {
        if (authService == null) {
            // The auth and profile repositories get the same session repository and event bus
            // instances.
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
        // UserDataStore comes from its own getInstance. This one store backs every store adapter
        // built in this container.
        if (localStore == null) localStore = UserDataStore.getInstance(app);
        return localStore;
    }

    public final synchronized WatchlistRepository getWatchlistRepository() {
        if (watchlistRepository == null) {
            // Local watchlist state goes through WatchlistStoreAdapter. Server calls go through
            // WatchlistRemoteSource, which uses both the video repository and the API service.
            watchlistRepository = new RemoteWatchlist(new WatchlistStoreAdapter(getLocalStore()), new WatchlistRemoteSource(getVideosRepository(), ApiClient.getApiService(app)));
        }
        return watchlistRepository;
    }

    public final synchronized LikeRepository getLikeRepository() {
        if (likeRepository == null) {
            // Local likes go through LikeStoreAdapter. Like and unlike requests go through
            // VideoStatsSource over the shared video repository.
            likeRepository = new RemoteLikeRepository(new LikeStoreAdapter(getLocalStore()), new VideoStatsSource(getVideosRepository()));
        }
        return likeRepository;
    }

    public final synchronized LikeToggle getToggleLike() {
        if (toggleLike == null) toggleLike = new LikeToggle(getLikeRepository());
        return toggleLike;
    }

    public final synchronized WatchlistToggle getToggleWatchlist() {
        if (toggleWatchlist == null) toggleWatchlist = new WatchlistToggle(getWatchlistRepository());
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

    public final synchronized AccountSignOut getDeleteAccount() {
        if (deleteAccount == null) {
            // Reaches getEndSession too, so this object and getSignOut share one EndSession
            // instance.
            deleteAccount = new AccountSignOut(getIdentity(), getAccountApi(), getEndSession());
        }
        return deleteAccount;
    }

    /** Creates the session repository and restores the persisted session through {@link SessionStore}. */
    public final synchronized SessionRepository getSessionRepository() {
        if (sessionRepository == null) {
            // The reference is read before restoreSession and cached only after it returns. If the
            // restore throws, the field stays null and the next call retries.
            SessionRepository repository = SessionStore.repository;
            SessionStore.restoreSession(app);
            sessionRepository = repository;
        }
        return sessionRepository;
    }

    /** Bus of account lifecycle events, shared by the auth and profile repositories, the end of
     *  session and {@link SessionManager}. */
    public final synchronized EventBus getSessionEvents() {
        // Created on first use by whichever of the auth repository, profile repository, EndSession
        // or initAccountLifecycle asks first.
        if (sessionEvents == null) sessionEvents = new EventBus();
        return sessionEvents;
    }

    /** Creates the {@link SessionManager} once and subscribes it to the {@link #getSessionEvents bus}. */
    public final synchronized void initAccountLifecycle() {
        // Creer le SessionRepository avant d'abonner le SessionManager aux evenements de session.
        getSessionRepository();
        // The null check makes later calls no-ops, so the manager subscribes to the bus only once.
        if (accountLifecycle == null) {
            accountLifecycle = new SessionManager(getSessionEvents(), getLocalStore(), getSyncAfterLogin(),
                    SubscriptionRepository.getInstance(app), SearchHistoryRepository.getInstance(app));
            // Subscription happens after construction. Events posted on the bus before the first
            // call of this method are not seen by the manager.
            accountLifecycle.subscribeToAuthEvents();
        }
    }

    public final synchronized RepoSync getSyncAfterLogin() {
        if (syncAfterLogin == null) {
            // Pairs SyncStoreAdapter, which snapshots and replaces local watchlist and progress,
            // with UserDataSyncer over the API service.
            syncAfterLogin = new RepoSync(new SyncStoreAdapter(getLocalStore()), new UserDataSyncer(ApiClient.getApiService(app)));
        }
        return syncAfterLogin;
    }

    public final synchronized SignOut getSignOut() {
        if (signOut == null) {
            // Shares the session repository, account API and EndSession with the other account
            // operations.
            signOut = new SignOut(getSessionRepository(), getAccountApi(), getEndSession());
        }
        return signOut;
    }

    public final synchronized EndSession getEndSession() {
        if (endSession == null) {
            // Posts through the same bus that the SessionManager listens on once
            // initAccountLifecycle has run.
            endSession = new EndSession(getIdentity(), getSessionRepository(), getSessionEvents());
        }
        return endSession;
    }

    public final synchronized HistoryRepository getHistoryRepository() {
        if (historyRepository == null) {
            // Same pattern as the watchlist: a local adapter over UserDataStore plus a remote
            // source using the video repository and the API service.
            historyRepository = new RemoteHistoryRepository(new HistoryStoreAdapter(getLocalStore()), new HistoryRemoteSource(getVideosRepository(), ApiClient.getApiService(app)));
        }
        return historyRepository;
    }

    public final synchronized ProgressRepository getPlaybackProgressRepository() {
        if (playbackProgressRepository == null) {
            // Playback positions combine a local PlaybackStoreAdapter with ProgressRemoteSource,
            // which talks to the server only while logged in.
            playbackProgressRepository = new RemotePlaybackProgressRepository(new PlaybackStoreAdapter(getLocalStore()), new ProgressRemoteSource(ApiClient.getApiService(app)));
        }
        return playbackProgressRepository;
    }

    public final synchronized ViewTracker getRecordPlayStart() {
        if (recordPlayStart == null) {
            VideoRepository videos = getVideosRepository();
            // The method reference adapts VideoRepository.addViewCall to the ViewStore port.
            ViewStore consent = videos::addViewCall;
            HistoryRepository history = getHistoryRepository();
            // StatsCache is a process-wide instance, not owned by this container.
            StatsCache stats = StatsCache.getInstance();
            CurrentTimeSupplier clock = new CurrentTimeSupplier();
            recordPlayStart = new ViewTracker(consent, history, stats, clock);
        }
        return recordPlayStart;
    }

    public final synchronized SaveProgress getRecordPlaybackProgress() {
        if (recordPlaybackProgress == null) {
            // The lambda captures this container. Every id it receives is forwarded to
            // removeOfflineEntry.
            OfflineCopyStore onSaved = videoId -> removeOfflineEntry(this, videoId);
            // The clock here is System::currentTimeMillis. The other use cases get
            // CurrentTimeSupplier, which reads the same clock.
            recordPlaybackProgress = new SaveProgress(getPlaybackProgressRepository(), onSaved, System::currentTimeMillis);
        }
        return recordPlaybackProgress;
    }

    public final synchronized SyncThrottle getRefreshProgress() {
        // Reuses the same progress repository as getRecordPlaybackProgress, so both work on one
        // cached instance.
        if (refreshProgress == null) refreshProgress = new SyncThrottle(getPlaybackProgressRepository(), new CurrentTimeSupplier());
        return refreshProgress;
    }

    /**
     * Static but needs a container, only to reach its application for the OfflineDownloadStore
     * singleton.
     */
    public static void removeOfflineEntry(AppContainer container, long videoId) {
        OfflineDownloadStore.getInstance(container.app).onVideoWatched(videoId);
    }
}
