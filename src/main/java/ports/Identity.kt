/*
 * Sign-in identity of the device. By default isSignedIn mirrors isLoggedIn, and deleteUser only
 * clears the credentials and then completes, never signalling an error.
 */
package ports

import io.reactivex.rxjava3.core.CompletableEmitter

/** The signed-in identity of the device (credentials held by the sign-in provider). */
interface Identity {
    val isLoggedIn: Boolean

    fun isSignedIn(): Boolean = isLoggedIn

    fun clearCredentials()

    /** Deletes the user at the sign-in provider (account deletion); completes when done. A provider
     *  that cannot delete only forgets the credentials. */
    fun deleteUser(emitter: CompletableEmitter) {
        clearCredentials()
        emitter.onComplete()
    }
}
