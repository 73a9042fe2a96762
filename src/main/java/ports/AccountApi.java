package ports;

import io.reactivex.rxjava3.core.Completable;

/** The account calls of the server. */
public interface AccountApi {

    /** Tells the server that the session of this token ends. */
    void logout(String token);

    /** Deletes the account on the server. */
    Completable signOut();
}
