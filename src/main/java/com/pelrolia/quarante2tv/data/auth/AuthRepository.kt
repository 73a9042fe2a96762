/*
 * Runs account flows against Firebase Auth and hands Google sign-ins on to the backend API. For
 * Google, requestGoogleCredential obtains a credential through the Credential Manager.
 * signInWithGoogle then sends the signed-in Firebase user's ID token, with a device name, to
 * api.authFirebase. saveSession stores a backend response, announces it on the event bus and
 * reports success. Firebase failures go through postError, which maps the exception to a localized
 * message on the main thread.
 */
package com.pelrolia.quarante2tv.data.auth

import ports.SessionRepository
import android.content.Context
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.fragment.app.FragmentActivity
import events.EventBus
import events.SignedIn
import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.data.remote.ApiService
import com.pelrolia.quarante2tv.ui.auth.LoginCallback
import com.pelrolia.quarante2tv.ui.auth.RegisterCallback
import com.pelrolia.quarante2tv.data.auth.SignInListener as EmailSignInListener
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseAuthWeakPasswordException

class AuthRepository(context: Context, private val api: ApiService, private val session: SessionRepository, private val events: EventBus) {
  /**
   * Callbacks are posted here so that onSuccess and onFailed run on the main thread.
   */
  private val main = Handler(Looper.getMainLooper())
  internal val app: Context = context.applicationContext
  internal val firebase: FirebaseAuth = FirebaseAuth.getInstance()

  fun signInWithGoogle(name: String?, callback: AuthCallback) {
    val user = firebase.currentUser
    if (user == null) {
      // A Firebase user must already be signed in. Without one, this fails at once on the caller's
      // thread, unlike the posted failures below.
      callback.onFailed(app.getString(R.string.auth_error_generic))
      return
    }
    // Passing false reuses the cached ID token unless it has expired.
    user.getIdToken(false)
        .addOnSuccessListener { result ->
          val deviceName = "${Build.MANUFACTURER} ${Build.MODEL}"
          api.authFirebase(result.token, name, deviceName).enqueue(com.pelrolia.quarante2tv.data.auth.LoginCallback(this, callback))
        }
        .addOnFailureListener { e -> postError(callback, e) }
  }

  fun postError(callback: AuthCallback, e: Exception) {
    main.post { reportAuthError(callback, e) }
  }

  private fun reportAuthError(callback: AuthCallback, e: Exception) {
    callback.onFailed(getErrorCodeMessage(e))
  }

  /**
   * The checks run in this order because FirebaseAuthWeakPasswordException is a subclass of
   * FirebaseAuthInvalidCredentialsException. If it were tested later, a weak password would read
   * as bad credentials.
   */
  private fun getErrorCodeMessage(e: Exception): String {
    when(e){
      is FirebaseAuthWeakPasswordException -> {
        return app.getString(R.string.auth_error_weak_password)
      }
      is FirebaseNetworkException -> {
        return app.getString(R.string.auth_error_network)
      }
      is FirebaseAuthInvalidCredentialsException -> {
        // Only a malformed email gets its own message. A wrong password and the other codes share
        // the bad-credentials text.
        if ("ERROR_INVALID_EMAIL" == e.errorCode) {
          return app.getString(R.string.auth_error_invalid_email)
        }
        return app.getString(R.string.auth_error_bad_credentials)
      }
      is FirebaseAuthInvalidUserException -> {
        // A disabled account is told apart. Other codes, such as a missing user, show the same
        // text as a wrong password.
        if ("ERROR_USER_DISABLED" == e.errorCode) {
          return app.getString(R.string.auth_error_disabled)
        }
        return app.getString(R.string.auth_error_bad_credentials)
      }
      is FirebaseAuthUserCollisionException -> {
        return app.getString(R.string.auth_error_email_used)
      }
      is FirebaseTooManyRequestsException -> {
        return app.getString(R.string.auth_error_too_many)
      }
      else -> {
        return app.getString(R.string.auth_error_generic)
      }
    }
  }

  fun signInWithEmail(firstName: String, email: String, password: String, callback: RegisterCallback) {
    // Creates a new account. The email is trimmed but the password is used as typed, and firstName
    // goes only to the success listener.
    firebase.createUserWithEmailAndPassword(email.trim(), password)
        .addOnSuccessListener(RegistrationListener(this, firstName, callback))
        .addOnFailureListener { e -> postError(callback, e) }
  }

  fun sendVerificationEmail(email: String, callback: AuthCallback) {
    // Sets French as the language of the password reset email sent next.
    firebase.setLanguageCode("fr")
    firebase.sendPasswordResetEmail(email.trim())
        .addOnSuccessListener { callback.onSuccess() }
        .addOnFailureListener { e -> postError(callback, e) }
  }

  fun reauthenticate(email: String, password: String, callback: LoginCallback) {
    // One listener object handles both outcomes.
    firebase.signInWithEmailAndPassword(email.trim(), password)
        .addOnSuccessListener(EmailSignInListener(this, callback))
        .addOnFailureListener(EmailSignInListener(this, callback))
  }

  internal fun saveSession(response: AuthResponse, callback: AuthCallback) {
    // The session is stored before the SignedIn event and the success callback, so both find it
    // saved.
    session.saveSession(response.token, response.user)
    events.post(SignedIn(response.user.id))
    main.post(callback::onSuccess)
  }

  fun requestGoogleCredential(activity: FragmentActivity, callback: AuthCallback) {
    // The client id is generated by the Google services plugin and may be absent, so it is looked up by name.
    val resId = app.resources.getIdentifier("default_web_client_id", "string", app.packageName)
    // getIdentifier returns 0 when no such resource exists, which leads to the unavailable case
    // below.
    val clientId: String? = if (resId != 0) app.getString(resId) else null
    if (clientId == null) {
      callback.onFailed(app.getString(R.string.auth_error_google_unavailable))
      return
    }
    val request = GetCredentialRequest.Builder()
        .addCredentialOption(GetSignInWithGoogleOption.Builder(clientId).build())
        .build()
    // The result is delivered on the activity's main executor to GoogleCredentialCallback, which
    // receives this repository and the caller's callback.
    CredentialManager.create(activity).getCredentialAsync(
        activity, request, CancellationSignal(),
        ContextCompat.getMainExecutor(activity), GoogleCredentialCallback(this, callback)
    )
  }

  /** Accessors for the Java callbacks of this package. */
  companion object {
    @JvmStatic fun getFirebaseAuth(repository: AuthRepository): FirebaseAuth = repository.firebase

    @JvmStatic fun getContext(repository: AuthRepository): Context = repository.app

    @JvmStatic fun saveSession(repository: AuthRepository, response: AuthResponse, callback: AuthCallback) =
        repository.saveSession(response, callback)
  }
}
