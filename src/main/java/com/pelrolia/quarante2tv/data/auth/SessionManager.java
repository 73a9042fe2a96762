/*
 * Reacts to SessionEvent values from the event bus. SignedIn stores the user id, then runs the
 * post-login sync on the io scheduler. SessionEndedEvent clears local user data on the io
 * scheduler. Subscriptions and search history are refreshed or cleared on the calling thread at
 * the same time. The constructor publishes itself as the static instance, and getInstance asks the
 * application container to set up the account lifecycle before returning it, so callers get the
 * most recently constructed manager.
 */
package com.pelrolia.quarante2tv.data.auth;

import android.content.Context;
import android.util.Log;

import com.pelrolia.quarante2tv.data.local.UserDataStore;
import com.pelrolia.quarante2tv.data.search.SearchHistoryRepository;
import com.pelrolia.quarante2tv.data.subscriptions.SubscriptionRepository;
import com.pelrolia.quarante2tv.domain.usecase.RepoSync;
import com.pelrolia.quarante2tv.utils.MyApplication;

import events.EventBus;
import events.SessionEndedEvent;
import events.SessionEvent;
import events.SignedIn;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Follows the session bus and keeps the user's local data in step: after a sign-in the user id is
 * stored, watchlist and progress are synced, subscriptions and search history fetched; after a
 * sign-out the user's local data, topic subscriptions and search history are dropped.
 */
public final class SessionManager {

    private static final String TAG = "SessionManager";
    /**
     * Volatile, so a manager constructed on one thread is visible to getInstance on another.
     */
    private static volatile SessionManager instance;

    private final EventBus events;
    private final UserDataStore localStore;
    private final RepoSync syncAfterLogin;
    private final SubscriptionRepository subscriptions;
    private final SearchHistoryRepository searchHistory;

    public SessionManager(EventBus events, UserDataStore localStore, RepoSync syncAfterLogin,
                          SubscriptionRepository subscriptions, SearchHistoryRepository searchHistory) {
        this.events = events;
        this.localStore = localStore;
        this.syncAfterLogin = syncAfterLogin;
        this.subscriptions = subscriptions;
        this.searchHistory = searchHistory;
        instance = this;
    }

    /** The manager the application container created (it is created on first use). */
    public static SessionManager getInstance(Context context) {
        ((MyApplication) context.getApplicationContext()).getContainer().initAccountLifecycle();
        return instance;
    }

    public boolean isLoggedIn() {
        return SessionStore.isLoggedIn();
    }

    public void subscribeToAuthEvents() {
        // Events are handled only after this call. A bus error is logged and ends the Rx
        // subscription, so later events are no longer seen.
        events.observe().subscribe(this::onSessionEvent, error -> Log.w(TAG, "Bus de session interrompu", error));
    }

    private void onSessionEvent(SessionEvent event) {
        if (event instanceof SignedIn) {
            // andThen makes the sync wait until the user id is written. A failure in either step
            // is logged and not retried.
            localStore.setUserId(((SignedIn) event).userId)
                    .andThen(syncAfterLogin.sync().ignoreElement())
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> { }, error -> Log.w(TAG, "Synchronisation après connexion impossible", error));
            // These calls are not chained to the Rx pipeline above. They start at once and can run
            // before the user id has been stored.
            subscriptions.fetchSubscriptions(null);
            searchHistory.syncWithServer(null);
        } else if (event instanceof SessionEndedEvent) {
            localStore.clearUserData()
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> { }, error -> Log.w(TAG, "Effacement des données locales impossible", error));
            subscriptions.clearAllTopics();
            searchHistory.clearStoredItems();
        }
    }
}
