/*
 * Carries out many unrelated single-method callbacks from one class. The integer variant, fixed at
 * construction, decides the behaviour, and each switching method branches on it. The variants pass
 * decoder lifecycle events on, report undeliverable Rx errors to the crash reporter, map database
 * rows, view-model state, progress lists and preference snapshots, and handle the outcome of
 * enqueuing a crash report. A variant number only means something inside the method that tests it.
 * A switching method called with a variant it does not list runs its default branch.
 */
package app.eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import reporting.GoToSplashAnimationListener;
import reporting.QueuedReport;

import viewmodels.WatchListViewModel;
import viewmodels.EmptyExtensionParcel;

import decoding.AlgorithmDecoder;
import decoding.SplashTaglineUpdateListener;
import decoding.DecodeInput;

import animation.AnimationCallback;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.data.local.UserDataStore;
import com.pelrolia.quarante2tv.domain.usecase.Clock;
import com.pelrolia.quarante2tv.model.Comment;
import com.pelrolia.quarante2tv.ui.comments.ReplyListener;
import com.pelrolia.quarante2tv.utils.MyApplication;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import app.callbacks.DispatchRunnable;
import app.functional.ValueConsumer;
import app.functional.ValueMapper;
import app.functional.VoidAction;

import crashes.CrashReporter;

import flows.SortOrder;
import flows.ChipsHolder;

import handlers.ResultHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import parcels.ExtensionUriParcel;

import listing.ListEntry;

import logging.CrashLog;

import operations.Operation;

import owners.CallbackOwner;

import pager.PageAnimator;

import platform.AppContainer;

import prefs.PreferenceSnapshot;

import priority.PriorityCodec;

import progress.PlaybackProgress;

import results.ResultCallback;

import rx.DeliveryFailure;

import transport.DeliveryContext;

import builders.ExtensionUriBytesParcel;

public final class CallbackDispatcher implements UserVerificationParcel, Continuation, ResultHandler, Operation,
        SplashTaglineUpdateListener, AnimationCallback, Clock, ValueMapper, ValueConsumer, VoidAction, PageAnimator,
        ResultCallback, ReplyListener {
    // Selects which callback behaviour this instance carries out.
    public final int variant;

    /**
     * The variant is final, so an instance keeps one behaviour for its whole life.
     */
    public CallbackDispatcher(int variant) {
        this.variant = variant;
    }

    private final void noOp() {
    }

    @Override
    public void dispatch(AlgorithmDecoder algorithmDecoder, DecodeInput decodeInput, boolean flag) {
        // Variants 6 to 9 select onStart, onEnd, onCancel and onPause. Every other value,
        // including ones meant for other methods, falls through to onResume.
        switch (this.variant) {
            case 6:
                algorithmDecoder.onStart(decodeInput);
                return;
            case 7:
                algorithmDecoder.onEnd(decodeInput);
                return;
            case 8:
                algorithmDecoder.onCancel(decodeInput);
                return;
            case 9:
                algorithmDecoder.onPause();
                return;
            default:
                algorithmDecoder.onResume();
                return;
        }
    }

    @Override
    public void accept(Object obj) {
        Throwable th;
        // Variant 4 runs the action held by the parcel. Variants 16 and 27 cast the value to
        // Throwable and return without reporting it. Every other variant follows the
        // error-reporting path below.
        switch (this.variant) {
            case 4:
                ((EmptyExtensionParcel) obj).action.run();
                return;
            case 16:
                th = (Throwable) obj;
                return;
            case 27:
                th = (Throwable) obj;
                int i = MyApplication.DEFAULT_VALUE;
                return;
            default:
                Throwable th2 = (Throwable) obj;
                int i2 = MyApplication.DEFAULT_VALUE;
                // Report the wrapped cause instead of the delivery wrapper.
                if (th2 instanceof DeliveryFailure) {
                    Throwable cause = th2.getCause();
                    if (cause != null) {
                        th2 = cause;
                    }
                }
                // This check runs after unwrapping, so a DeliveryFailure whose cause is an
                // IOException is also dropped without logging.
                if ((th2 instanceof IOException) || (th2 instanceof InterruptedException)) {
                    return;
                }
                Log.w("MyApplication", "Erreur RxJava non livrable", th2);
                AppContainer container = AppContainer.getInstance();
                CrashReporter crashReporter = (CrashReporter) container.get(CrashReporter.class);
                // The application container must hold a CrashReporter component. Without one,
                // every non-I/O error reaching this path throws instead of being recorded.
                if (crashReporter == null) {
                    throw new NullPointerException("FirebaseCrashlytics component is not present.");
                }
                // After unwrapping, th2 can only be null if obj itself was null, because a null
                // cause never replaces the wrapper.
                if (th2 == null) {
                    Log.w("FirebaseCrashlytics", "A null value was passed to recordException. Ignoring.", null);
                    return;
                }
                GoToSplashAnimationListener goToSplashAnimationListener = crashReporter.delegate;
                Map emptyMap = Collections.emptyMap();
                // Recording runs on the reporter's worker executor, so accept returns before the
                // exception has been written.
                goToSplashAnimationListener.worker.executor.submit(new DispatchRunnable(goToSplashAnimationListener, th2));
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.variant) {
            case 0:
                // The join with events means only contexts that still have at least one stored
                // event come back. DISTINCT makes each such context appear once even when it has
                // many events.
                Cursor rawQuery = ((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    ArrayList arrayList = new ArrayList();
                    while (rawQuery.moveToNext()) {
                        ExtensionUriBytesParcel builder = DeliveryContext.builder();
                        builder.setBackendName(rawQuery.getString(1));
                        builder.priority = PriorityCodec.fromValue(rawQuery.getInt(2));
                        // The extras column holds Base64 text decoded with the default flags. A
                        // NULL column stays null rather than becoming an empty array.
                        builder.extras = rawQuery.getString(3) == null ? null : Base64.decode(rawQuery.getString(3), 0);
                        arrayList.add(builder.build());
                    }
                    return arrayList;
                } finally {
                    rawQuery.close();
                }
            case 2:
                return ((ExtensionUriParcel) obj).getClass().getSimpleName();
            case 3:
                // Each watch-list item is mapped by a fresh variant-5 dispatcher, which returns
                // ListEntry.value, and the mapped values are then passed to SortOrder.distinct.
                return SortOrder.distinct(ChipsHolder.map(new CallbackDispatcher(5), ((WatchListViewModel) obj).getState().items));
            case 5:
                return ((ListEntry) obj).value;
            case 13:
                Long l = (Long) obj;
                // Null and non-positive values collapse to 0. For example, null gives 0, -5 gives
                // 0 and 42 gives 42.
                return (l == null || l.longValue() <= 0) ? 0L : l.longValue();
            case 15:
                List<com.pelrolia.quarante2tv.data.auth.ProgressEntry> list = (List) obj;
                ArrayList arrayList2 = new ArrayList();
                // Null entries and entries with an id of 0 or less are skipped. For example, ids
                // 3, 0 and a null entry yield a single PlaybackProgress, for id 3.
                for (com.pelrolia.quarante2tv.data.auth.ProgressEntry progressEntry : list) {
                    if (progressEntry != null) {
                        long j2 = progressEntry.id;
                        if (j2 > 0) {
                            arrayList2.add(new PlaybackProgress(j2, progressEntry.positionMs, progressEntry.durationMs, progressEntry.updatedAt));
                        }
                    }
                }
                return arrayList2;
            case 18:
                return UserDataStore.readWatchlistIds((PreferenceSnapshot) obj);
            case 19:
                return UserDataStore.clearOfflineHistory((PreferenceSnapshot) obj);
            case 20:
                return UserDataStore.readPreferences((PreferenceSnapshot) obj);
            // Every variant not listed above, not only the intended one, clears user data here.
            default:
                return UserDataStore.clearUserData((PreferenceSnapshot) obj);
        }
    }

    @Override
    public void onResult(Object obj) {
        Boolean bool = (Boolean) obj;
    }

    // Shifts the featured image for a parallax effect and fades pages away from the center.
    @Override
    public void transformPage(View view, float position) {
        View findViewById = view.findViewById(R.id.imgFeatured);
        if (findViewById != null) {
            // With the page one full width to the right (position 1) and a width of 1000, the
            // image moves by -500, which is half the width and against the scroll.
            findViewById.setTranslationX(-position * view.getWidth() * 0.5f);
        }
        // Position is clamped to magnitude 1, so alpha runs from 1.0 at the centre down to 0.7.
        // For example, position 0.5 gives 0.85, and positions beyond ±1 stay at 0.7.
        view.setAlpha(1.0f - (Math.min(1.0f, Math.abs(position)) * 0.3f));
    }

    @Override
    public void onReplySelected(Comment reply) {
    }

    @Override
    public void run() {
        int i = this.variant;
        if (i != 17) {
            int i2 = MyApplication.DEFAULT_VALUE;
        }
    }

    @Override
    public Object then(Task task) {
        // Only variant 1, which the CallbackOwner constructor sets, inspects the task. Every other
        // variant returns the boxed Integer 403.
        switch (this.variant) {
            case 1:
                boolean successful = task.isSuccessful();
                String str = "FirebaseCrashlytics";
                if (successful) {
                    // The result is read only after isSuccessful, because reading it from a failed
                    // task would throw rather than return a report.
                    QueuedReport report = (QueuedReport) task.getResult();
                    CrashLog log = CrashLog.DEFAULT;
                    log.debug("Crashlytics report successfully enqueued to DataTransport: ".concat(String.valueOf(report.reportId)));
                    File file = report.file;
                    // After a successful enqueue the local report file is deleted. If deletion
                    // fails, only a warning is logged and the method still returns true.
                    if (file.delete()) {
                        log.debug("Deleted report file: ".concat(file.getPath()));
                    } else {
                        log.warn("Crashlytics could not delete report file: ".concat(file.getPath()), null);
                    }
                    return true;
                }
                // A failed enqueue returns false and leaves the report file on disk.
                Log.w(str, "Crashlytics report could not be enqueued to DataTransport", task.getException());
                return false;
            default:
                return 403;
        }
    }

    /**
     * Always sets variant 1, the only variant that then() treats as a crash-report enqueue result.
     */
    public CallbackDispatcher(CallbackOwner owner) {
        this.variant = 1;
    }
}
