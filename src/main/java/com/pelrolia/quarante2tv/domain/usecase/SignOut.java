package com.pelrolia.quarante2tv.domain.usecase;

import ports.AccountApi;
import ports.SessionRepository;

/** Déconnexion côté application : on prévient le serveur, on oublie
     *  tout, et on le dit à qui affiche un compte. */
public final class SignOut {

    private final SessionRepository session;
    private final AccountApi account;
    private final EndSession endSession;

    public SignOut(
        SessionRepository session, AccountApi account, EndSession endSession
    ) {
        this.session = session;
        this.account = account;
        this.endSession = endSession;
    }

    public void signOut() {
        // Without a token the server is not told, but local cleanup still runs.
        String token = session.getToken();

        if (token != null) {
            // logout is called before the local end, while the token is still stored.
            account.logout(token);
        }
        endSession.end();
    }
}
