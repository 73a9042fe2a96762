/*
 * Serves as the single entry point the account screens use for session, profile, history and
 * account-deletion work, mostly by forwarding to collaborators taken from the application's
 * AppContainer. getInstance keeps one instance. Its constructor subscribes to session events to
 * keep the user LiveData current, bumps the accountData counter whenever a different user id is
 * stored, and registers a session-expiry listener with ApiClient. Results from RxJava completables
 * go through static helpers that post to the main-thread Handler, so UI callbacks and setValue
 * calls run on the main looper.
 */
package com.pelrolia.quarante2tv.data.auth;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.core.di.AppContainer;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.search.SearchHistoryRepository;
import com.pelrolia.quarante2tv.domain.usecase.AccountSignOut;
import com.pelrolia.quarante2tv.domain.usecase.EndSession;
import com.pelrolia.quarante2tv.domain.usecase.SignOut;
import com.pelrolia.quarante2tv.model.UserAccount;
import com.pelrolia.quarante2tv.ui.account.AccountDeleteCallback;
import com.pelrolia.quarante2tv.ui.account.BioSaveCallback;
import com.pelrolia.quarante2tv.ui.account.HistoryClearCallback;
import com.pelrolia.quarante2tv.ui.account.NameSaveCallback;
import com.pelrolia.quarante2tv.ui.account.ResultMessageCallback;
import com.pelrolia.quarante2tv.ui.auth.LoginCallback;
import com.pelrolia.quarante2tv.ui.auth.RegisterCallback;
import com.pelrolia.quarante2tv.utils.MyApplication;

import java.io.IOException;

import io.reactivex.rxjava3.core.Completable;

import events.ProfileUpdated;
import events.SessionEvent;
import events.SessionInvalidated;
import events.SignedIn;
import events.SessionEndedEvent;
import ports.HistoryRepository;
import ports.ReauthRequiredException;
import ports.SessionRepository;

/**
 * Façade de l'écran compte : session, profil, historique et suppression du compte.
 *
 * {@code user} suit l'utilisateur courant au fil des événements de session.
 * Les résultats destinés à l'interface sont repostés sur le thread principal.
 */
public final class AccountRepository {

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static AccountRepository instance;
    private final Context app;
    private final AppContainer container;
    private final SessionRepository session;
    private final ProfileRepository profile;
    private final SignOut signOut;
    private final EndSession endSession;
    private final AccountSignOut deleteAccount;
    private final HistoryRepository history;
    private final AuthRepository auth;
    /**
     * Bound to the main looper; every post* helper and the user-id subscription use it to move
     * work onto the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Current user, read from SessionStore at construction and then updated by onSessionEvent; set
     * to null when a session ends.
     */
    private final MutableLiveData<UserAccount> user;
    /**
     * Change counter starting at 0 that observers use as a reload signal, not as data: for example
     * 0 becomes 1 after the first user id change and 2 after the next.
     */
    private final MutableLiveData<Integer> accountData = new MutableLiveData<>(0);

    public AccountRepository(Context context) {
        // Only the application context is stored, so the long-lived instance does not hold an
        // activity; it also resolves the string resources used in error messages.
        app = context.getApplicationContext();

        // The cast requires the application class to be MyApplication, otherwise construction
        // fails with ClassCastException.
        container = ((MyApplication) app.getApplicationContext()).getContainer();
        session = container.getSessionRepository();
        auth = container.getAuthService();
        profile = container.getProfileRepository();
        endSession = container.getEndSession();
        signOut = container.getSignOut();
        deleteAccount = container.getDeleteAccount();
        history = container.getHistoryRepository();

        user = new MutableLiveData<>(SessionStore.getCurrentUser());
        // The empty error consumer swallows stream errors. Under RxJava rules a stream that errors
        // stops, so no later session events would reach onSessionEvent.
        container.getSessionEvents().observe().subscribe(
            event -> onSessionEvent(this, event), error -> { }
        );
        // Screens that follow the account's data (home) reload once another user id is stored
        // (sign-in, sign-out), so they read the new user's data.
        container.getLocalStore().observeUserIdChanges().skip(1)
                .subscribe(id -> main.post(this::incrementAccountCount), error -> { });
        // Registers a DeferredAuthTask with code 0 as the listener ApiClient uses for expired
        // sessions.
        ApiClient.setSessionExpiredListener(new DeferredAuthTask(this, 0));
    }

    /**
     * Hops to the main thread before showDeleteError picks the message.
     */
    public static void postDeleteError(AccountRepository repository, AccountDeleteCallback callback, Throwable error) {
        repository.main.post(() -> showDeleteError(repository, callback, error));
    }

    /**
     * Maps each session event to a user update; postValue may be called from the event stream's
     * thread, and if several values are posted before the main thread runs, LiveData delivers only
     * the latest. An invalidated session instead posts a DeferredAuthTask with code 2 and does not
     * touch user here.
     */
    public static void onSessionEvent(AccountRepository repository, SessionEvent event) {
        if (event instanceof SignedIn) {
            // Re-reads the user from SessionStore rather than taking it from the event.
            repository.user.postValue(SessionStore.getCurrentUser());
            return;
        }
        if (event instanceof ProfileUpdated) {
            repository.user.postValue(((ProfileUpdated) event).profile);
            return;
        }
        if (event instanceof SessionEndedEvent) {
            repository.user.postValue(null);
            return;
        }
        if (event instanceof SessionInvalidated) {
            repository.main.post(new DeferredAuthTask(repository, 2));
        }
    }

    /**
     * Runs the callback on the calling thread, while postClearError posts it to the main thread
     * first. An IOException gives the network message and any other error gives the generic clear
     * message.
     */
    public static void showClearError(AccountRepository repository, HistoryClearCallback callback, Throwable error) {
        callback.onError(repository.app.getString(
            error instanceof IOException ? R.string.auth_error_network : R.string.account_error_clear));
    }

    /**
     * Tests ReauthRequiredException first, then IOException, and otherwise uses the generic delete
     * message; for example a ReauthRequiredException like the one EmitterTaskListener builds
     * yields account_error_delete_reauth.
     */
    public static void showDeleteError(AccountRepository repository, AccountDeleteCallback callback, Throwable error) {
        callback.onError(repository.app.getString(error instanceof ReauthRequiredException ? R.string.account_error_delete_reauth
                : error instanceof IOException ? R.string.auth_error_network : R.string.account_error_delete));
    }

    public static void postClearError(AccountRepository repository, HistoryClearCallback callback, Throwable error) {
        repository.main.post(() -> showClearError(repository, callback, error));
    }

    /**
     * Success is delivered by an ArgRunnable with code 0 posted to the main thread.
     */
    public static void postClearSuccess(AccountRepository repository, HistoryClearCallback callback) {
        repository.main.post(new ArgRunnable(repository, callback, 0));
    }

    /**
     * Posts a DeferredAuthTask with code 1 to the main thread.
     */
    public static void postEndSession(AccountRepository repository) {
        repository.main.post(new DeferredAuthTask(repository, 1));
    }

    /**
     * Does nothing when SessionStore reports no session.
     */
    public static void endSessionIfSignedIn(AccountRepository repository) {
        if (SessionStore.isSignedIn()) {
            repository.endSession.end();
        }
    }

    /**
     * A completed deletion is reported through the callback's onLoggedIn, on the main thread.
     */
    public static void postDeleteSuccess(AccountRepository repository, AccountDeleteCallback callback) {
        repository.main.post(callback::onLoggedIn);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore the
     * context they pass.
     */
    public static synchronized AccountRepository getInstance(Context context) {
        if (instance == null) {
            instance = new AccountRepository(context);
        }
        return instance;
    }

    public final MutableLiveData<Integer> getAccountData() {
        return accountData;
    }

    /**
     * Must run on the main thread because it uses setValue; a null value counts as 0.
     */
    public final void incrementAccountCount() {
        Integer count = accountData.getValue();
        accountData.setValue((count != null ? count : 0) + 1);
    }

    public final MutableLiveData<UserAccount> getUser() {
        return user;
    }

    public final boolean isSignedIn() {
        return SessionStore.isSignedIn();
    }

    public final void signIn(String email, String password, String name, RegisterCallback callback) {
        auth.signInWithEmail(email, password, name, callback);
    }

    /**
     * Forwards the redirect URL to the auth service's verification email request.
     */
    public final void signInWithToken(String redirectUrl, AuthCallback callback) {
        auth.sendVerificationEmail(redirectUrl, callback);
    }

    /**
     * Passes the credentials to the auth service's reauthenticate.
     */
    public final void registerAccount(String email, String password, LoginCallback callback) {
        auth.reauthenticate(email, password, callback);
    }

    public final void signInWithActivity(FragmentActivity activity, AuthCallback callback) {
        auth.requestGoogleCredential(activity, callback);
    }

    public final void refreshProfile() {
        profile.refreshProfile();
    }

    /**
     * Forwards to the profile repository's avatar deletion with the same callback.
     */
    public final void clearGlideCache(ResultMessageCallback callback) {
        profile.deleteAvatar(callback);
    }

    public final void uploadAvatar(Uri uri, ResultMessageCallback callback) {
        profile.uploadAvatarAsync(uri, callback);
    }

    public final void saveName(String name, NameSaveCallback callback) {
        profile.updateDisplayName(name, callback);
    }

    public final void saveBio(String bio, BioSaveCallback callback) {
        profile.updateBio(bio, callback);
    }

    public final void signOut() {
        signOut.signOut();
    }

    /** Clears the search history on this device and on the server, then reports on the main thread. */
    public final void clearSearchHistory(AuthCallback callback) {
        // The callback is posted as soon as clearHistory returns, and no result from the clearing
        // is checked.
        SearchHistoryRepository.getInstance(app).clearHistory();
        main.post(callback::onLoggedIn);
    }

    public final void clearHistory(HistoryClearCallback callback) {
        // Two handler instances wrap the same callback: one is the completion action and the other
        // is the error consumer.
        Completable completable = history.clearList();
        AccountFlowHandler completeHandler = new AccountFlowHandler(this, callback);
        AccountFlowHandler errorHandler = new AccountFlowHandler(this, callback);
        completable.subscribe(completeHandler, errorHandler);
    }

    public final void deleteAccount(AccountDeleteCallback callback) {
        // The completable comes from the deletion use case's buildSignOut; as in clearHistory,
        // separate LoginFlowHandler instances handle completion and error.
        Completable completable = deleteAccount.buildSignOut();
        LoginFlowHandler completeHandler = new LoginFlowHandler(this, callback);
        LoginFlowHandler errorHandler = new LoginFlowHandler(this, callback);
        completable.subscribe(completeHandler, errorHandler);
    }
}
