/*
 * Runs one small deferred action on a target object, where the integer kind fixed at construction
 * picks the cast and the call that run() makes, so a single Runnable class can be posted to
 * handlers or executors for many unrelated callers. Each kind must be paired with a target of the
 * type its branch casts to, or run() throws ClassCastException. ExecutorAction posts kind 0 to
 * report that a credential was cleared. Any kind above 28 treats the target as a MaterialButton.
 */
package app.callbacks

import android.app.Activity
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.k0_2
import androidx.lifecycle.n_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.l1_2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.pelrolia.quarante2tv.activities.NoInternetActivity
import com.pelrolia.quarante2tv.ui.comments.CommentsFragment
import com.pelrolia.quarante2tv.ui.home.HomeViewModel
import com.pelrolia.quarante2tv.ui.main.AppBarOverlay
import com.pelrolia.quarante2tv.ui.player.mini.MiniPlayerManager
import com.pelrolia.quarante2tv.ui.reels.ExpandableTextView
import com.pelrolia.quarante2tv.utils.MyApplication
import com.pelrolia.quarante2tv.data.auth.AuthCallback
import com.pelrolia.quarante2tv.ui.account.AccountDeleteCallback
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore
import com.google.android.material.button.MaterialButton
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.b0_2
import com.google.firebase.messaging.m0
import com.google.firebase.messaging.q_2

import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import java.util.function.LongConsumer

import lc.t_2

// Runnable that performs one of several posted actions on `target`, selected by `kind`.
class ActionRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Passes null because the callback only needs to learn that the work completed.
            0 -> (target as v0.c_2).onResult(null)
            1 -> (target as SwipeRefreshLayout).l()
            2 -> with(target as b0_2) {
                (e as c9.c_2 as b9.j).W(DispatchAction(this, 8))
            }
            // Resets b. Then it calls b(c) while the helper in u reports g() as true, or else
            // calls x(c) on the sheet when its t field is 2. In any other state nothing more
            // happens.
            3 -> with(target as ac.i_2) {
                b = false
                val behavior = e as SideSheetBehavior<*>
                val helper = behavior.u
                if (helper != null && helper.g()) b(c) else if (behavior.t == 2) behavior.x(c)
            }
            // ON_PAUSE is sent only when counter b is zero, and that step sets c. ON_STOP follows
            // only when a is zero and c is set, and d then records it. With both counters at zero,
            // one run emits ON_PAUSE and then ON_STOP, in that order.
            4 -> with(target as k0_2) {
                if (b == 0) { c = true; f.d(n_2.ON_PAUSE) }
                if (a == 0 && c) { f.d(n_2.ON_STOP); d = true }
            }
            5 -> (target as c1.e_2).c().a(w0.c_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3))
            6 -> (target as cc.d_2).s(true)
            // Reads isPopupShowing once, so s() and the stored field m get the same value.
            7 -> with(target as cc.k) { val popupShowing = h.isPopupShowing; s(popupShowing); m = popupShowing }
            8 -> (target as TextInputLayout).e.requestLayout()
            9 -> NoInternetActivity.applyConnectivityResult(target as NoInternetActivity)
            10 -> (target as AccountDeleteCallback).onResult()
            11 -> (target as AuthCallback).onLoggedIn()
            12 -> CommentsFragment.hideComposer(target as CommentsFragment)
            // Each adapter's d() count is passed to n() only when it is positive, so adapters with
            // a count of zero are skipped. An empty array does nothing.
            13 -> for (adapter in target as Array<l1_2>) {
                val n = adapter.d()
                if (n > 0) adapter.n(n)
            }
            14 -> (target as Runnable).run()
            15 -> HomeViewModel.onLoadFinished(target as HomeViewModel)
            16 -> { // scroll the list back to its first item
                val rv = target as ViewGroup
                if (rv is RecyclerView) {
                    val lm = rv.layoutManager
                    // With a LinearLayoutManager, J and K are zeroed and L's a is set to -1 (when
                    // L exists) before B0() is called. Other layout managers get j0(0) instead. A
                    // ViewGroup that is not a RecyclerView is left unchanged.
                    if (lm is LinearLayoutManager) { lm.J = 0; lm.K = 0; lm.L?.a = -1; lm.B0() } else rv.j0(0)
                }
            }
            17 -> AppBarOverlay.hideLogo(target as AppBarOverlay)
            18 -> (target as LongConsumer).accept(0L)
            // Fades the text to fully transparent, starting after 350 ms and lasting 250 ms. Only
            // alpha changes, so the view keeps its place in the layout.
            19 -> (target as TextView).animate().alpha(0f).setStartDelay(350).setDuration(250).start()
            20 -> (target as MiniPlayerManager).stop()
            21 -> (target as ExpandableTextView).updateText()
            22 -> {
                // Expired entries are purged first, then a later cleanup is scheduled on the same
                // store instance returned by getInstance().
                val store = OfflineDownloadStore.getInstance(target as MyApplication)
                store.purgeExpired()
                store.scheduleCleanup()
            }
            23 -> {
                val q = target as b2.b_2
                @Suppress("UNCHECKED_CAST")
                val queue = q.e as ArrayDeque<String>
                // Joins every queued string, each followed by the separator in d, and stores the
                // result under key c. For example, queue [a, b] with separator "," stores "a,b,".
                // Holding the queue's lock stops other code that locks it from changing the deque
                // mid-iteration, and commit() writes synchronously.
                synchronized(queue) {
                    val editor = (q.b as SharedPreferences).edit()
                    editor.putString(q.c as String, buildString { for (s in queue) append(s).append(q.d as String) }).commit()
                }
            }
            24 -> {
                // Logs the intent's action, then completes the task in b with null. trySetResult
                // has no effect if that task already completed.
                val request = target as m0
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.a.action + " finishing.")
                request.b.trySetResult(null)
            }
            25 -> {
                val holder = target as d.k
                // The stored runnable runs at most once: b is cleared after it runs, so a later
                // run finds null and does nothing. If run() throws, b keeps its value.
                val vanishingRunnable = holder.b
                if (vanishingRunnable != null) {
                    vanishingRunnable.run()
                    holder.b = null
                }
            }
            26 -> d.p_2.b(target as d.p_2)
            27 -> with(target as q_2) {
                (c as AtomicReference<Any?>).set(null)
                var samples: Map<String?, String?>? = null
                synchronized(this) {
                    @Suppress("UNCHECKED_CAST")
                    val markable = b as AtomicMarkableReference<dd.e_2>
                    if (markable.isMarked) {
                        val reference = markable.reference
                        synchronized(reference) {
                            // A read-only copy, so later writes to reference.a do not change what
                            // h() receives.
                            samples = Collections.unmodifiableMap(HashMap(reference.a))
                        }
                        markable.set(markable.reference, false)
                    }
                }
                if (samples != null) {
                    val resume = d as hd.c_2
                    (resume.b as dd.h_2).h(resume.a as String, samples, a)
                }
            }
            28 -> {
                val activity = target as Activity
                // Does nothing once the activity is finishing.
                if (!activity.isFinishing) {
                    val handler = g0.b_2.g
                    val method = g0.b_2.f
                    val sdkInt = Build.VERSION.SDK_INT
                    // From API 28 on, the platform recreate() is used directly.
                    if (sdkInt >= 28) {
                        activity.recreate()
                    } else {
                        // API 26 and 27 need method f to be present. Every older level needs e or
                        // d to be present. Otherwise control goes straight to recreate().
                        if (((sdkInt != 26 && sdkInt != 27) || method != null) &&
                            (g0.b_2.e != null || g0.b_2.d != null)
                        ) {
                            // Any throwable in this block, including the one rethrown after
                            // posting t_2 of kind 3, is caught by the outer catch and ends in
                            // recreate() below.
                            try {
                                // Fields c and b are read from the activity. If either is null,
                                // control drops to recreate().
                                val token = g0.b_2.c.get(activity)
                                if (token != null) {
                                    val receiver = g0.b_2.b.get(activity)
                                    if (receiver != null) {
                                        val application = activity.application
                                        val callbacks = g0.a_2(activity)
                                        // The callbacks are registered before the restart step. A
                                        // t_2 of kind 3 is posted on both the success path and the
                                        // exception path.
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        handler.post(t_2(2, callbacks, token))
                                        try {
                                            if (sdkInt == 26 || sdkInt == 27) {
                                                // On API 26 and 27, method f is invoked on the
                                                // receiver with the token and fixed arguments in
                                                // place of recreate().
                                                method.invoke(receiver, token, null, null, 0, false, null, null, false, false)
                                            } else {
                                                activity.recreate()
                                            }
                                        } catch (e: Throwable) {
                                            handler.post(t_2(3, application, callbacks))
                                            throw e
                                        }
                                        handler.post(t_2(3, application, callbacks))
                                        // Returns here so the fallback recreate() below does not
                                        // run as well.
                                        return
                                    }
                                }
                            } catch (e: Throwable) {
                                // falls back to recreate() below
                            }
                        }
                        activity.recreate()
                    }
                }
            }
            else -> MaterialButton.a(target as MaterialButton)
        }
    }
}
