/*
 * Holds the server session token with its account; saveSession stores both together and
 * clearSession forgets them.
 */
package ports;

import com.pelrolia.quarante2tv.model.UserAccount;

/** The server session of the signed-in user: its token and the account it belongs to. */
public interface SessionRepository {

    String getToken();

    void clearSession();

    void saveSession(String token, UserAccount user);
}
