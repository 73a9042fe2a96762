/*
 * Runs one deferred call that needs both a target and an argument. The integer kind picks the
 * casts and the call that run() makes, so callers can post a two-value call to an executor or
 * handler without writing a lambda. ExecutorAction uses kinds 5, 6 and 7 to hand a result or an
 * error to the callback from c() on its executor, and the secondary constructor fixes kind 4 for a
 * throwable. Each kind needs a target and an argument of the types its branch casts to, or run()
 * throws ClassCastException. Any kind above 28 falls to the last branch, which passes an Intent to
 * a().
 */
package app.callbacks

import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import bd.n_2
import bd.s_2

import c3.v0_2

import com.pelrolia.quarante2tv.R
import com.pelrolia.quarante2tv.model.Comment
import com.pelrolia.quarante2tv.model.Category
import com.pelrolia.quarante2tv.model.Member
import com.pelrolia.quarante2tv.model.Video2
import com.pelrolia.quarante2tv.ui.account.AccountCallbacks
import com.pelrolia.quarante2tv.ui.account.ExportDoneCallback
import com.pelrolia.quarante2tv.ui.category.CategoryFragment
import com.pelrolia.quarante2tv.ui.comments.CommentsFragment
import com.pelrolia.quarante2tv.ui.downloads.DownloadsFragment
import com.pelrolia.quarante2tv.ui.main.NavBadgeController
import com.pelrolia.quarante2tv.ui.reels.ReelsFragment
import com.pelrolia.quarante2tv.ui.search.SearchFilterSheet
import com.pelrolia.quarante2tv.ui.video.VideoDetailsFragment
import com.pelrolia.quarante2tv.ui.watchlist.WatchListFragment
import com.pelrolia.quarante2tv.ui.watchlist.WatchListViewModel
import com.pelrolia.quarante2tv.ui.watchlist.SuggestionsAdapter
import com.pelrolia.quarante2tv.ui.watchlist.RecyclerInvalidator
import com.pelrolia.quarante2tv.ui.watchlist.WatchListState2
import com.pelrolia.quarante2tv.data.offline.OfflineDownloadStore
import com.pelrolia.quarante2tv.data.offline.DownloadItem
import com.pelrolia.quarante2tv.utils.ShareHelper
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.datepicker.v_2
import com.google.android.material.datepicker.z_2

import java.util.Collections
import java.util.Date

import k3.b0_2

import o.k3_2

/**
 * The argument may be null only for kinds that cast to a nullable type (13, 20, 23) or pass it on
 * uncast (2, 8).
 */
class DispatchRunnable(val kind: Int, val target: Any, val argument: Any?) : Runnable {
    /**
     * Same as the primary constructor with kind 4, using the source as target and the throwable as
     * argument.
     */
    constructor(source: s_2, throwable: Throwable) : this(4, source, throwable) {
        val metadata: Map<String?, String?> = Collections.emptyMap()
    }

    override fun run() {
        when (kind) {
            0 -> {
                val callback = target as v0.c_2
                val error = argument as Exception
                // The exception's message may be null. It is wrapped in a w0.a_2 before being
                // reported through a().
                callback.a(w0.a_2(error.message))
            }
            1 -> {
                val service = target as JobInfoSchedulerService
                val params = argument as JobParameters
                // A false wantsReschedule tells JobScheduler that the job is finished and should
                // not be retried.
                service.jobFinished(params, false)
            }
            2 -> {
                val callback = target as v0.c_2
                callback.a(argument)
            }
            3 -> {
                (target as n_2).c(argument as String, false)
            }
            // Records a non-fatal throwable. The thread and the time are taken when run()
            // executes, not when the throwable was posted.
            4 -> {
                val logger = target as s_2
                val throwable = argument as Throwable
                val metadata: Map<String?, String?> = Collections.emptyMap()
                val handler = logger.g
                val capturedThread = Thread.currentThread()
                val timestampMillis = System.currentTimeMillis()
                val crashEventRecorder = handler.n
                if (crashEventRecorder != null) {
                    val doLogNonFatalsAtomicBoolean = crashEventRecorder.e
                    // Stops without recording when the recorder exists and its flag e is true.
                    if (doLogNonFatalsAtomicBoolean.get()) {
                        return
                    }
                }
                // Integer division drops the milliseconds, so 12345 ms becomes 12 s.
                val timestampSeconds = timestampMillis / 1000
                val sessionId = handler.e()
                // With no open session, the event has nothing to attach to, so the branch only
                // warns and returns.
                if (sessionId == null) {
                    Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null)
                    return
                }
                val event = dd.c_2(sessionId, timestampSeconds, metadata)
                val crashlyticsController: k3_2 = handler.m
                val message = "Persisting non-fatal event for session $sessionId"
                // The message is built every time but logged only when verbose logging (level 2)
                // is enabled for the tag.
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", message, null)
                }
                crashlyticsController.f(throwable, capturedThread, "error", event, false)
            }
            5 -> {
                val helper = target as c1.e_2
                val cred = argument as v0.l_2
                // Kinds 5 to 7 deliver to the same callback from c(). Kind 5 passes the credential
                // on success, kind 6 passes the error held in the holder's a field, and kind 7
                // passes the error directly.
                helper.c().onResult(cred)
            }
            6 -> {
                val helper = target as c1.e_2
                val exceptionRef = argument as kotlin.jvm.internal.s_2
                helper.c().a(exceptionRef.a)
            }
            7 -> {
                val helper = target as c1.e_2
                val error = argument as w0.c_2
                helper.c().a(error)
            }
            8 -> {
                (target as o2.h_2).accept(argument)
            }
            9 -> {
                (target as v0_2).D(argument as b0_2)
            }
            10 -> {
                val store = target as OfflineDownloadStore
                @Suppress("UNCHECKED_CAST")
                val items = argument as java.util.ArrayList<DownloadItem>
                // Hands the whole item list to the store's static writeIndex helper.
                OfflineDownloadStore.writeIndex(store, items)
            }
            11 -> {
                val callback = target as AccountCallbacks
                val data = argument as Intent
                (callback as ExportDoneCallback).onExportResult(null, data)
            }
            12 -> {
                val callback = target as AccountCallbacks
                val error = argument as String
                (callback as ExportDoneCallback).onExportResult(error, null)
            }
            13 -> {
                val fragment = target as CategoryFragment
                val state = argument
                @Suppress("UNCHECKED_CAST")
                CategoryFragment.restoreListState(fragment, state as List<Video2>?)
            }
            14 -> {
                val fragment = target as CommentsFragment
                val comment = argument as Comment
                CommentsFragment.scrollToComment(fragment, comment)
            }
            15 -> {
                val context = target as Context
                val video = argument as Video2
                // Sharing runs only from an Activity context; any other context does nothing. The
                // image falls back to the thumbnail when it is null.
                if (context is Activity) {
                    val activity = context as Activity
                    ShareHelper.shareVideo(
                        activity, video.getId(), video.getTitle(), video.getDescription(), video.getLink(),
                        if (video.getImage() != null) video.getImage() else video.getThumbnail()
                    )
                }
            }
            16 -> {
                // Scroll so the given view ends up a little below the top edge
                val view = target as NestedScrollView
                val v = argument as View
                // The goal is 200 px above the view's top, clamped at 0: a top of 650 scrolls to
                // 450, and a top of 120 scrolls to 0. u() takes deltas from the current scroll, so
                // horizontal scroll returns to 0.
                val max = Math.max(0, v.top - 200)
                view.u(0 - view.scrollX, max - view.scrollY, false)
            }
            17 -> {
                val fragment = target as DownloadsFragment
                val downloads = argument as DownloadItem
                DownloadsFragment.deleteDownload(fragment, downloads)
            }
            18 -> {
                val controller = target as NavBadgeController
                val badge = argument as ue.c_2
                NavBadgeController.styleBadge(controller, badge)
            }
            19 -> {
                (target as java.util.function.LongConsumer).accept(argument as Long)
            }
            20 -> {
                val fragment = target as ReelsFragment
                val reels = argument
                @Suppress("UNCHECKED_CAST")
                ReelsFragment.onReelsLoaded(fragment, reels as List<Video2>?)
            }
            21 -> {
                val fragment = target as SearchFilterSheet
                val team = argument as Member
                SearchFilterSheet.setTeam(fragment, team)
            }
            22 -> {
                val fragment = target as SearchFilterSheet
                val childCategories = argument as Category
                SearchFilterSheet.setCategory(fragment, childCategories)
            }
            23 -> {
                val fragment = target as VideoDetailsFragment
                // The position may be null and is passed on unchanged.
                val posMs = argument as Long?
                VideoDetailsFragment.onResumePositionChanged(fragment, posMs)
            }
            24 -> {
                val adapter = target as SuggestionsAdapter
                val video = argument as Video2
                SuggestionsAdapter.addSuggestion(adapter, video)
            }
            25 -> {
                val fragment = target as WatchListFragment
                val chipView = argument as TextView
                WatchListFragment.scrollChipIntoView(fragment, chipView)
            }
            26 -> {
                val viewModel = target as WatchListViewModel
                val state = argument as WatchListState2
                WatchListViewModel.applyRemoteState(viewModel, state)
            }
            27 -> {
                val panel = target as View
                val categoryList = argument as RecyclerView
                // Slides the panel back to translationX 0, starting after 380 ms and lasting 460
                // ms, with a slight overshoot (tension 1.1). On each animation frame, the update
                // listener passes the category list to RecyclerInvalidator of kind 1.
                panel.animate().translationX(0f).setStartDelay(380L).setDuration(460L).setInterpolator(OvershootInterpolator(1.1f)).setUpdateListener(RecyclerInvalidator(categoryList, 1)).start()
            }
            28 -> {
                val textInput = target as v_2 // \u00A0 is a non-breaking space
                val invalidFormatHint = argument as String
                val textInputLayout = textInput.a
                val simpleDateFormat = textInput.c
                val context = textInputLayout.context
                val invalidFormat = context.getString(R.string.mtrl_picker_invalid_format)
                val useFormat = context.getString(R.string.mtrl_picker_invalid_format_use) // Display the use format and a sample format using the \u00A0 character
                // Spaces in the hint become non-breaking spaces, so a pattern such as "dd MM yyyy"
                // cannot wrap across lines in the error text.
                val useFormat2 = String.format(useFormat, invalidFormatHint.replace(' ', '\u00a0'))
                val exampleFormat = context.getString(R.string.mtrl_picker_invalid_format_example)
                // The example is the date from z_2.d(), formatted with the field's own format and
                // given the same space replacement.
                val exampleDate = simpleDateFormat.format(Date(z_2.d().getTimeInMillis())).replace(' ', '\u00a0')
                // The error shows three lines: the invalid-format message, the expected pattern
                // and the example date.
                textInputLayout.error = "$invalidFormat\n$useFormat2\n" + String.format(exampleFormat, exampleDate)
                textInput.a()
            }
            else -> {
                val helper = target as com.google.firebase.messaging.l_2
                val intent = argument as Intent
                // Any kind not matched above, including unknown values, ends here and must carry
                // an Intent.
                helper.a(intent)
            }
        }
    }
}
