package com.pelrolia.quarante2tv.domain.usecase;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Supplier;
import ports.AccountApi;
import ports.Identity;

/** Déconnexion complète du compte.
 *
 * Dans cet ordre : les identifiants mis en cache sont purgés si une
 * session est ouverte, le compte est déconnecté côté serveur, puis la
 * session locale est terminée. */
public final class AccountSignOut {

    private final Identity identity;
    private final AccountApi account;
    private final EndSession endSession;

    public AccountSignOut(
        Identity identity, AccountApi account, EndSession endSession
    ) {
        this.identity = identity;
        this.account = account;
        this.endSession = endSession;
    }

    /**
     * Purges only when a session is open; with none it returns Completable.complete(), the same value every
     * other no-op path in this package returns.
     */
    public static Completable purgeCredentialsIfSignedIn(AccountSignOut accountSignOut) {
        if (accountSignOut.identity.isSignedIn()) {
            CompletableOnSubscribe deleteUser = accountSignOut.identity::deleteUser;
            return Completable.create(deleteUser);
        }
        return Completable.complete();
    }

    /**
     * The purge and server steps are wrapped with code 2 while the local end uses code 4. Keep the
     * nesting so the local end stays the last step, after purge and server.
     */
    public Completable buildSignOut() {
        Supplier<Completable> purgeStep = () -> purgeCredentialsIfSignedIn(this);
        Completable purge = Completable.defer(purgeStep);

        Supplier<Completable> serverStep = account::signOut;
        Completable server = Completable.defer(serverStep);

        Completable purgeThenServer = purge.andThen(server);

        Action endStep = endSession::end;
        Completable localTail = Completable.fromAction(endStep);

        // EndSession also clears credentials, so a purge done here is repeated by the local end.
        return purgeThenServer.andThen(localTail);
    }
}
