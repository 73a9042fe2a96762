package com.pelrolia.quarante2tv.data.auth;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.o0_2;
import androidx.lifecycle.f0_2;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.core.di.AppContainer;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.domain.usecase.AccountSignOut;
import com.pelrolia.quarante2tv.domain.usecase.EndSession;
import com.pelrolia.quarante2tv.domain.usecase.SignOut;
import com.pelrolia.quarante2tv.model.UserAccount;
import com.pelrolia.quarante2tv.ui.account.AccountDeleteCallback;
import com.pelrolia.quarante2tv.ui.account.BioSaveCallback;
import com.pelrolia.quarante2tv.ui.account.HistoryClearCallback;
import com.pelrolia.quarante2tv.ui.account.NameSaveCallback;
import com.pelrolia.quarante2tv.ui.account.ResultMessageCallback;
import com.pelrolia.quarante2tv.ui.auth.PasswordLoginCallback;
import com.pelrolia.quarante2tv.ui.auth.RegisterCallback;
import com.pelrolia.quarante2tv.utils.MyApplication;

import java.io.IOException;

import events.ProfileUpdated;
import events.SessionEvent;
import events.SessionInvalidated;
import events.SignedIn;
import events.SignedOut;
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
     * Created lazily by getInstance, so every caller shares one session observer and one expiry
     * listener.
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
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Starts from SessionStore's current user and is then rewritten only by onSessionEvent.
     */
    private final f0_2<UserAccount> user;
    /**
     * Counter starting at 0. It is only ever raised by incrementAccountCount.
     */
    private final f0_2<Integer> accountData = new f0_2<>(0);

    public AccountRepository(Context context) {
        // Only the application context is kept, so this long-lived singleton never holds an
        // Activity.
        app = context.getApplicationContext();

        container = ((MyApplication) app.getApplicationContext()).getContainer();
        session = container.getSessionRepository();
        auth = container.getAuthService();
        profile = container.getProfileRepository();
        endSession = container.getEndSession();
        signOut = container.getSignOut();
        deleteAccount = container.getDeleteAccount();
        history = container.getHistoryRepository();

        // The user is seeded before the session subscription starts, so observers see a value even
        // before any event arrives.
        user = new f0_2<>(SessionStore.getCurrentUser());
        container.getSessionEvents().observe().a(new df.b_2(
            new a1.b_2(this, 17), new b9.e_2(16)
        ));
        // Registering here replaces any session-expiry listener already set on ApiClient.
        ApiClient.setSessionExpiredListener(new DeferredAuthTask(this, 0));
    }

    public static void postDeleteError(AccountRepository repository, AccountDeleteCallback callback, Throwable error) {
        repository.main.post(new androidx.fragment.app.d_2(repository, callback, error, 1));
    }

    /**
     * Events may arrive off the main thread, so user is updated with k rather than j. An
     * invalidated session is deferred to the main thread.
     */
    public static void onSessionEvent(AccountRepository repository, SessionEvent event) {
        if (event instanceof SignedIn) {
            repository.user.k(SessionStore.getCurrentUser());
            return;
        }
        if (event instanceof ProfileUpdated) {
            repository.user.k(((ProfileUpdated) event).profile);
            return;
        }
        if (event instanceof SignedOut) {
            // On sign-out the user becomes null, and observers must handle that empty state.
            repository.user.k(null);
            return;
        }
        if (event instanceof SessionInvalidated) {
            repository.main.post(new DeferredAuthTask(repository, 2));
        }
    }

    /**
     * Network failures (IOException) get the network message, and every other error gets the
     * generic clear-failure message.
     */
    public static void showClearError(AccountRepository repository, HistoryClearCallback callback, Throwable error) {
        callback.onError(repository.app.getString(
            error instanceof IOException ? R.string.auth_error_network : R.string.account_error_clear));
    }

    /**
     * The order of the checks matters. A reauth requirement is tested first, then network errors,
     * then the generic delete message.
     */
    public static void showDeleteError(AccountRepository repository, AccountDeleteCallback callback, Throwable error) {
        callback.onError(repository.app.getString(error instanceof ReauthRequiredException ? R.string.account_error_delete_reauth
                : error instanceof IOException ? R.string.auth_error_network : R.string.account_error_delete));
    }

    public static void postClearError(AccountRepository repository, HistoryClearCallback callback, Throwable error) {
        repository.main.post(new androidx.fragment.app.d_2(repository, callback, error, 2));
    }

    public static void postClearSuccess(AccountRepository repository, HistoryClearCallback callback) {
        repository.main.post(new ArgRunnable(repository, callback, 0));
    }

    public static void postEndSession(AccountRepository repository) {
        repository.main.post(new DeferredAuthTask(repository, 1));
    }

    /**
     * This guard stops the session from being ended a second time when nobody is signed in.
     */
    public static void endSessionIfSignedIn(AccountRepository repository) {
        if (SessionStore.isSignedIn()) {
            repository.endSession.execute();
        }
    }

    public static void postDeleteSuccess(AccountRepository repository, AccountDeleteCallback callback) {
        repository.main.post(new a1.e_2(callback, 10));
    }

    /**
     * The method is synchronized so that concurrent first calls cannot build two instances with
     * two event subscriptions.
     */
    public static synchronized AccountRepository getInstance(Context context) {
        if (instance == null) {
            instance = new AccountRepository(context);
        }
        return instance;
    }

    public final f0_2<Integer> getAccountData() {
        return accountData;
    }

    public final void incrementAccountCount() {
        // A null value is counted as 0, so 0 becomes 1 and null also becomes 1. The update uses j,
        // so it must run on the main thread.
        Integer count = accountData.d();
        accountData.j((count != null ? count : 0) + 1);
    }

    public final f0_2<UserAccount> getUser() {
        return user;
    }

    public final boolean isSignedIn() {
        return SessionStore.isSignedIn();
    }

    public final void signIn(String email, String password, String name, RegisterCallback callback) {
        auth.emptyDispose(email, password, name, callback);
    }

    public final void requestVerification(String redirectUrl, AuthCallback callback) {
        auth.onAppVersionUpdated(redirectUrl, callback);
    }

    public final void completeSignup(String email, String password, PasswordLoginCallback callback) {
        auth.signInWithEmail(email, password, callback);
    }

    public final void googleSignIn(o0_2 activity, AuthCallback callback) {
        auth.createMinimal(activity, callback);
    }

    public final void refreshProfile() {
        profile.onLanguageChanged();
    }

    public final void clearGlideCache(ResultMessageCallback callback) {
        profile.getGlideCache(callback);
    }

    public final void uploadAvatar(Uri uri, ResultMessageCallback callback) {
        profile.prefetchHeaderPosters(uri, callback);
    }

    public final void saveName(String name, NameSaveCallback callback) {
        profile.updateCloudData(name, callback);
    }

    public final void saveBio(String bio, BioSaveCallback callback) {
        profile.clearAudioCache(bio, callback);
    }

    public final void signOut() {
        signOut.signOut();
    }

    public final void clearHistory(HistoryClearCallback callback) {
        // Separate handlers are created for completion and error, and each relays its result to
        // the callback.
        xe.a_2 completable = history.clearList();
        AccountFlowHandler completeHandler = new AccountFlowHandler(this, callback);
        AccountFlowHandler errorHandler = new AccountFlowHandler(this, callback);
        completable.a(new df.a_2(0, errorHandler, completeHandler));
    }

    /**
     * The completable also carries ReauthRequiredException, which showDeleteError maps to a
     * specific message.
     */
    public final void deleteAccount(AccountDeleteCallback callback) {
        xe.a_2 completable = deleteAccount.runIO();
        LoginFlowHandler completeHandler = new LoginFlowHandler(this, callback);
        LoginFlowHandler errorHandler = new LoginFlowHandler(this, callback);
        completable.a(new df.a_2(0, errorHandler, completeHandler));
    }
}
