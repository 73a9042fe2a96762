package com.pelrolia.quarante2tv.data.auth

import ports.Identity
import android.content.Context
import android.os.CancellationSignal
import androidx.core.content.ContextCompat
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import callbacks.CompletionCallback
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.rxjava3.core.CompletableEmitter

/**
 * Handles the signed-in Firebase user and the credentials stored by the Credential Manager.
 */
class CredentialAuthManager(context: Context) : Identity {
  private val app: Context = context.applicationContext
  private val firebase: FirebaseAuth = FirebaseAuth.getInstance()

  /**
   * True whenever Firebase holds a current user, whether or not a backend session exists.
   */
  override val isLoggedIn: Boolean
    get() = firebase.currentUser != null

  /** Deletes the current Firebase user; [callback] is notified also when no user is signed in. */
  fun revokeSession(callback: CompletionCallback) {
    val user = firebase.currentUser
    if (user == null) {
      callback.onComplete()
      return
    }
    // Success and failure both go to CompletionListener, so the callback is reached either way.
    user.delete()
        .addOnSuccessListener(CompletionListener(callback))
        .addOnFailureListener(CompletionListener(callback))
  }

  /** Deletes the Firebase user; a sign-in too old for that fails with ReauthRequiredException. */
  override fun deleteUser(emitter: CompletableEmitter) {
    val user = firebase.currentUser
    if (user == null) {
      emitter.onComplete()
      return
    }
    val listener = EmitterTaskListener(emitter)
    user.delete().addOnSuccessListener(listener).addOnFailureListener(listener)
  }

  override fun clearCredentials() {
    // Firebase sign-out runs synchronously first; clearing Credential Manager state then completes
    // asynchronously on the main executor.
    firebase.signOut()
    CredentialManager.create(app)
        .clearCredentialStateAsync(
            ClearCredentialStateRequest(),
            CancellationSignal(),
            ContextCompat.getMainExecutor(app),
            CredentialResultCallback(this)
        )
  }
}
