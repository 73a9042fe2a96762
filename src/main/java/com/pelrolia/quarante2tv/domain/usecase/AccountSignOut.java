package com.pelrolia.quarante2tv.domain.usecase;

import repository.AccountRepository;
import repository.IdentityRepository;

/** Déconnexion complète du compte.
 *
 * Dans cet ordre : les identifiants mis en cache sont purgés si une
 * session est ouverte, le compte est déconnecté côté serveur, puis la
 * session locale est terminée. */
public final class AccountSignOut {

    private final IdentityRepository identity;
    private final AccountRepository account;
    private final EndSession endSession;

    public AccountSignOut(
        IdentityRepository identity, AccountRepository account, EndSession endSession
    ) {
        this.identity = identity;
        this.account = account;
        this.endSession = endSession;
    }

    /**
     * Purges only when a session is open; with none it returns ef.e_2.a, the same value every
     * other no-op path in this package returns.
     */
    public static xe.a_2 purgeCredentialsIfSignedIn(AccountSignOut accountSignOut) {
        if (accountSignOut.identity.isSignedIn()) {
            Runnable clearCredentials = accountSignOut.identity::clearCredentials;
            return new ef.c_2(clearCredentials, 1);
        }
        return ef.e_2.a;
    }

    /**
     * The purge and server steps are wrapped with code 2 while the local end uses code 4. Keep the
     * nesting so the local end stays the last step, after purge and server.
     */
    public ef.a_2 buildSignOut() {
        af.e_2 purgeStep = () -> purgeCredentialsIfSignedIn(this);
        ef.c_2 purge = new ef.c_2(purgeStep, 2);

        af.e_2 serverStep = account::signOut;
        ef.c_2 server = new ef.c_2(serverStep, 2);

        ef.a_2 purgeThenServer = new ef.a_2(0, purge, server);

        af.a_2 endStep = endSession::end;
        ef.c_2 localTail = new ef.c_2(endStep, 4);

        // EndSession also clears credentials, so a purge done here is repeated by the local end.
        return new ef.a_2(0, purgeThenServer, localTail);
    }
}
