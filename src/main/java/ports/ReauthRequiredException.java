/*
 * Unchecked error signalling that the user must sign in again before retrying the operation.
 */
package ports;

/** The provider wants a recent sign-in before this account operation. */
public class ReauthRequiredException extends RuntimeException {

    public ReauthRequiredException(String message, Throwable cause) {
        super(message, cause);
    }
}
