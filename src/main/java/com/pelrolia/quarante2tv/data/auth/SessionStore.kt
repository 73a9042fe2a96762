/*
 * Keeps the token and user in volatile fields, so reads need no lock. Every write goes through a
 * synchronized method that updates memory first and then the preference file with apply. The
 * preference handle is only set by restoreSession, so saves made before that call change memory
 * alone. The repository field exposes the token read, clear and save operations as a
 * SessionRepository object.
 */
package com.pelrolia.quarante2tv.data.auth

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.pelrolia.quarante2tv.model.UserAccount
import ports.SessionRepository

/**
 * The signed-in session: the server's session token and the user it belongs to, kept in memory
 * and in the SharedPreferences file "q42tv_session" (keys "token" and "user", the user as JSON).
 * [restoreSession] loads them at start; until then nobody is signed in.
 */
object SessionStore {
    private const val PREFS = "q42tv_session"
    private const val KEY_TOKEN = "token"
    private const val KEY_USER = "user"
    private val gson = Gson()

    @Volatile private var prefs: SharedPreferences? = null
    @Volatile private var token: String? = null
    @Volatile private var user: UserAccount? = null

    @JvmStatic
    @Synchronized
    fun restoreSession(context: Context) {
        val stored = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = stored
        token = stored.getString(KEY_TOKEN, null)
        // A missing user key passes null to Gson, which returns null. Malformed JSON throws and is
        // treated the same way.
        user = try {
            gson.fromJson(stored.getString(KEY_USER, null), UserAccount::class.java)
        } catch (e: RuntimeException) {
            null
        }
        // A token without its user (or the reverse) is not a usable session.
        if (token == null || user == null) clearSession()
    }

    /** True while a session token is held. */
    @JvmStatic
    val isLoggedIn: Boolean
        get() = token != null

    @JvmStatic
    fun isSignedIn(): Boolean = isLoggedIn

    @JvmStatic
    fun getToken(): String? = token

    @JvmStatic
    fun getCurrentUser(): UserAccount? = user

    @JvmStatic
    @Synchronized
    fun saveSession(token: String, user: UserAccount) {
        // Memory is updated before the write, and apply writes to disk asynchronously, so readers
        // see the new session at once.
        this.token = token
        this.user = user
        prefs?.edit()?.putString(KEY_TOKEN, token)?.putString(KEY_USER, gson.toJson(user))?.apply()
    }

    /** Replaces the stored user, e.g. after a profile update; ignored when signed out. */
    @JvmStatic
    @Synchronized
    fun saveUser(user: UserAccount) {
        // With no token the user is not kept. restoreSession would also drop a stored user without
        // a token, because it keeps a session only when both keys are present.
        if (token == null) return
        this.user = user
        prefs?.edit()?.putString(KEY_USER, gson.toJson(user))?.apply()
    }

    @JvmStatic
    @Synchronized
    fun clearSession() {
        token = null
        user = null
        prefs?.edit()?.remove(KEY_TOKEN)?.remove(KEY_USER)?.apply()
    }

    /** This session as the app's [SessionRepository] (AppContainer hands it out). */
    @JvmField
    val repository: SessionRepository = object : SessionRepository {
        override fun getToken(): String? = SessionStore.getToken()

        override fun clearSession() = SessionStore.clearSession()

        override fun saveSession(token: String, user: UserAccount) = SessionStore.saveSession(token, user)
    }
}
