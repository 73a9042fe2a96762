/*
 * Shares one holder of three untyped slots (target, payload, extra) and a kind number across many
 * callback interfaces; each method casts the slots to the types it needs, so whoever builds an
 * instance must fill them to match the method that will be called. applyTo holds the event-store
 * work: kind 0 inserts an event, creating its transport context when absent and splitting large
 * payloads into event_payloads rows; kind 1 reads events from a cursor and rejoins split payloads;
 * any other kind builds a client-metrics object from dropped-event counts. f logs an event and
 * then runs a kind-0 instance through store.runInTransaction before calling scheduler.a.G. The
 * other methods forward Firebase token results, task outcomes, media session commands posted to a
 * handler, and completer-backed futures.
 */
package app.eventstore;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Base64;
import android.util.Log;

import c3.a0_2;
import c3.e0_2;
import c3.k0_2;
import c3.l0_2;

import com.pelrolia.quarante2tv.data.auth.AuthListener;
import com.pelrolia.quarante2tv.data.auth.AuthRepository;
import com.pelrolia.quarante2tv.ui.common.PlaybackResumeTask;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.b0_2;
import com.google.firebase.messaging.s_2;

import f3.n_2;

import h6.r_2;

import hc.b1_2;
import hc.g0_2;
import hc.j0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import l2.k1;
import l2.y0_2;

import lc.q_2;
import lc.v_2;

import o2.m_2;

import qg.c0_2;
import qg.c1_2;
import qg.y_2;

import u4.a3_2;
import u4.c2_2;
import u4.d2_2;
import u4.h3_2;
import u4.j1_2;
import u4.l2_2;
import u4.l3_2;
import u4.o1;
import u4.t1_2;
import u4.u2_2;

public final class DispatchCallback implements DbFunction, o2.h_2, Continuation, OnSuccessListener, SuccessContinuation, n_2, v.i_2, m_2, c2_2, q_2, c9.b_2 {
    /**
     * Only applyTo, apply and attachCompleter switch on kind; the other methods read just the
     * three slots.
     */
    public final int kind;
    /**
     * What each slot holds depends on the method invoked; the casts at the top of each method
     * define it.
     */
    public final Object target, payload, extra;
    public DispatchCallback(Object target, Object payload, Object extra, int kind){
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }


    @Override
    public Object applyTo(final Object input) {
        // Used both as the drop reason when the store is full in kind 0 and as the reason for code
        // 2 in the metrics branch.
        final x8.c_2 cacheFull = x8.c_2.CACHE_FULL;
        switch (kind) {
            case 0: {
                // Inserts one event; payloads larger than a row are split into event_payloads.
                final FourByteArrayStringParcel store = (FourByteArrayStringParcel) target;
                final u8.i_2 event = (u8.i_2) payload;
                final u8.j context = (u8.j) extra;
                final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) input;
                // Current database size in bytes is page_count times page_size; for example 1000
                // pages of 4096 bytes give 4,096,000 bytes.
                final long size = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong() * store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                final EventStoreConfig config = store.config;
                // At or above the limit the event is not written: one drop is recorded under
                // CACHE_FULL for the transport name and -1 is returned instead of a row id.
                if (size >= config.maxStorageSizeInBytes) {
                    store.recordDroppedEvent(1L, cacheFull, event.a);
                    return -1L;
                }
                // An existing context row is reused by its id; otherwise a new row is inserted
                // with next_request_ms 0 and its id is used.
                final Long contextId = FourByteArrayStringParcel.findContextId(sqLiteDatabase, context);
                long insert;
                if (contextId != null) {
                    insert = contextId;
                }
                else {
                    final ContentValues contentValues = new ContentValues();
                    contentValues.put("backend_name", context.a);
                    contentValues.put("priority", e9.a_2.a(context.c));
                    contentValues.put("next_request_ms", 0);
                    // Extras are stored as Base64 text, and the column is written only when the
                    // context carries extras.
                    if (context.b != null) {
                        contentValues.put("extras", Base64.encodeToString(context.b, 0));
                    }
                    insert = sqLiteDatabase.insert("transport_contexts", (String)null, contentValues);
                }
                final u8.m_2 encodedPayload = event.c;
                final byte[] bytes = encodedPayload.b;
                // A payload exactly equal to the per-row limit still counts as inline.
                final boolean inline = bytes.length <= config.maxBlobByteSizePerRow;
                final ContentValues contentValues2 = new ContentValues();
                contentValues2.put("context_id", insert);
                contentValues2.put("transport_name", event.a);
                contentValues2.put("timestamp_ms", event.d);
                contentValues2.put("uptime_ms", event.e);
                contentValues2.put("payload_encoding", encodedPayload.a.a);
                contentValues2.put("code", event.b);
                contentValues2.put("num_attempts", 0);
                contentValues2.put("inline", inline);
                // When not inline the payload column gets an empty array and the real bytes live
                // only in event_payloads.
                contentValues2.put("payload", (byte[])(inline ? bytes : new byte[0]));
                contentValues2.put("product_id", event.g);
                contentValues2.put("pseudonymous_id", event.h);
                contentValues2.put("experiment_ids_clear_blob", event.i);
                contentValues2.put("experiment_ids_encrypted_blob", event.j);
                final long eventId = sqLiteDatabase.insert("events", (String)null, contentValues2);
                if (!inline) {
                    // Chunk count is ceil(length / limit), computed in double to avoid integer
                    // division; for 250 bytes and a limit of 100 this gives 3 chunks covering
                    // 0–100, 100–200 and 200–250, with sequence_num 1, 2 and 3.
                    for (int i = 1; i <= (int)Math.ceil(bytes.length / (double)config.maxBlobByteSizePerRow); ++i) {
                        final byte[] copyOfRange = Arrays.copyOfRange(bytes, (i - 1) * config.maxBlobByteSizePerRow, Math.min(i * config.maxBlobByteSizePerRow, bytes.length));
                        final ContentValues contentValues3 = new ContentValues();
                        contentValues3.put("event_id", eventId);
                        contentValues3.put("sequence_num", i);
                        contentValues3.put("bytes", copyOfRange);
                        sqLiteDatabase.insert("event_payloads", (String)null, contentValues3);
                    }
                }
                // One event_metadata row per metadata entry; an empty map writes no rows.
                for (final Object item : Collections.unmodifiableMap(event.f).entrySet()) {
                    final Map.Entry entry = (Map.Entry) item;
                    final ContentValues contentValues4 = new ContentValues();
                    contentValues4.put("event_id", eventId);
                    contentValues4.put("name", (String)entry.getKey());
                    contentValues4.put("value", (String)entry.getValue());
                    sqLiteDatabase.insert("event_metadata", (String)null, contentValues4);
                }
                // The new events row id is the result that runInTransaction hands back to its
                // caller.
                return eventId;
            }
            case 1: {
                // Reads stored events, joining split payloads back together.
                final FourByteArrayStringParcel store = (FourByteArrayStringParcel) target;
                final ArrayList events = (ArrayList) payload;
                final u8.j context = (u8.j) extra;
                final Cursor cursor = (Cursor) input;
                // Relies on the query's column order: 0 id, 1 transport name, 2 timestamp, 3
                // uptime, 4 encoding, 5 inline payload, 6 code, 7 inline flag, 8 product id, 9
                // pseudonymous id, 10 clear and 11 encrypted experiment blobs.
                while (cursor.moveToNext()) {
                    final long id = cursor.getLong(0);
                    final boolean inline = cursor.getInt(7) != 0;
                    final u8.h_2 builder = new u8.h_2();
                    builder.f = new HashMap<>();
                    final String transportName = cursor.getString(1);
                    // A row without a transport name aborts the whole read with an exception
                    // rather than skipping that row.
                    if (transportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    builder.a = transportName;
                    builder.d = cursor.getLong(2);
                    builder.e = cursor.getLong(3);
                    final String encodingName = cursor.getString(4);
                    // A null encoding column falls back to the store's default encoding.
                    final r8.c_2 encoding = encodingName == null ? FourByteArrayStringParcel.DEFAULT_ENCODING : new r8.c_2(encodingName);
                    if (inline) {
                        builder.c = new u8.m_2(encoding, cursor.getBlob(5));
                    }
                    else {
                        // Chunks are ordered by sequence_num so concatenating them restores the
                        // split order written by kind 0.
                        final Cursor payloadCursor = store.getDatabase().query("event_payloads", new String[] { "bytes" }, "event_id = ?", new String[] { String.valueOf(id) }, null, null, "sequence_num");
                        byte[] bytes;
                        try {
                            final ArrayList<byte[]> chunks = new ArrayList<>();
                            // Two passes: first sum the chunk lengths to size the array, then copy
                            // each chunk at a running offset; chunks of 100, 100 and 50 bytes give
                            // 250 bytes with offsets 0, 100 and 200.
                            int total = 0;
                            while (payloadCursor.moveToNext()) {
                                final byte[] chunk = payloadCursor.getBlob(0);
                                chunks.add(chunk);
                                total += chunk.length;
                            }
                            bytes = new byte[total];
                            int offset = 0;
                            for (int i = 0; i < chunks.size(); ++i) {
                                final byte[] chunk = chunks.get(i);
                                System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                                offset += chunk.length;
                            }
                        }
                        finally {
                            // The chunk cursor is closed even if reading or copying throws.
                            payloadCursor.close();
                        }
                        builder.c = new u8.m_2(encoding, bytes);
                    }
                    // Nullable columns are copied only when present, so absent values keep the
                    // builder's defaults.
                    if (!cursor.isNull(6)) {
                        builder.b = cursor.getInt(6);
                    }
                    if (!cursor.isNull(8)) {
                        builder.g = cursor.getInt(8);
                    }
                    if (!cursor.isNull(9)) {
                        builder.h = cursor.getString(9);
                    }
                    if (!cursor.isNull(10)) {
                        builder.i = cursor.getBlob(10);
                    }
                    if (!cursor.isNull(11)) {
                        builder.j = cursor.getBlob(11);
                    }
                    // Results go into the caller's list, and the method itself returns null.
                    events.add(new StoredEvent(id, context, builder.b()));
                }
                return null;
            }
            default: {
                // Builds client metrics from the dropped-event counts per log source.
                final FourByteArrayStringParcel store = (FourByteArrayStringParcel) target;
                final HashMap droppedBySource = (HashMap) payload;
                final b0_2 metricsBuilder = (b0_2) extra;
                final ArrayList sourceMetrics = (ArrayList) metricsBuilder.d;
                final Cursor cursor = (Cursor) input;
                // Each row carries a log source, a numeric drop reason and a count; codes 1 to 6
                // map to named reasons, 0 stays REASON_UNKNOWN, and any other code is logged and
                // also treated as REASON_UNKNOWN.
                while (cursor.moveToNext()) {
                    final String logSource = cursor.getString(0);
                    final int reasonCode = cursor.getInt(1);
                    x8.c_2 reason = x8.c_2.REASON_UNKNOWN;
                    if (reasonCode != 0) {
                        if (reasonCode == 1) {
                            reason = x8.c_2.MESSAGE_TOO_OLD;
                        }
                        else if (reasonCode == 2) {
                            reason = cacheFull;
                        }
                        else if (reasonCode == 3) {
                            reason = x8.c_2.PAYLOAD_TOO_BIG;
                        }
                        else if (reasonCode == 4) {
                            reason = x8.c_2.MAX_RETRIES_REACHED;
                        }
                        else if (reasonCode == 5) {
                            reason = x8.c_2.INVALID_PAYLOD;
                        }
                        else if (reasonCode == 6) {
                            reason = x8.c_2.SERVER_ERROR;
                        }
                        else {
                            m2.d_2.J(reasonCode, "SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
                        }
                    }
                    final long count = cursor.getLong(2);
                    // Rows for the same log source append to one shared list, so a source with
                    // three reasons ends up with three entries.
                    if (!droppedBySource.containsKey(logSource)) {
                        droppedBySource.put(logSource, new ArrayList<>());
                    }
                    ((List) droppedBySource.get(logSource)).add(new x8.d_2(count, reason));
                }
                // One source-metrics entry per log source; iteration order follows the HashMap and
                // is not defined.
                for (final Object item : droppedBySource.entrySet()) {
                    final Map.Entry entry = (Map.Entry) item;
                    final int sourceMetricsValue = x8.e_2.c;
                    new ArrayList<>();
                    final String key = (String) entry.getKey();
                    final List dropped = Collections.unmodifiableList((List) entry.getValue());
                    sourceMetrics.add(new x8.e_2(key, dropped));
                }
                // The metrics window runs from the stored last_metrics_upload_ms to the clock's
                // current time, read inside its own transaction.
                final long now = store.clock.d();
                final SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                x8.g_2 timeWindow;
                try {
                    final Cursor stateCursor = database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        stateCursor.moveToNext();
                        final long lastUploadMs = stateCursor.getLong(0);
                        timeWindow = new x8.g_2(lastUploadMs, now);
                    }
                    finally {
                        stateCursor.close();
                    }
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
                metricsBuilder.c = timeWindow;
                // Storage use is computed the same way as in kind 0, but the maximum reported
                // comes from EventStoreConfig.DEFAULT rather than from store.config.
                final long pageCount = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                final long usedBytes = store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                final long maxBytes = EventStoreConfig.DEFAULT.maxStorageSizeInBytes;
                final x8.f_2 storageMetrics = new x8.f_2(usedBytes, maxBytes);
                metricsBuilder.e = new x8.b_2(storageMetrics);
                metricsBuilder.b = (String) store.packageName.get();
                // Assembles the result from the builder fields set just above, with the source
                // list wrapped as unmodifiable.
                return new x8.a_2((x8.g_2) metricsBuilder.c, Collections.unmodifiableList(sourceMetrics), (x8.b_2) metricsBuilder.e, (String) metricsBuilder.b);
            }
        }
    }

    /**
     * Calls d on the received object with target's b and the payload and extra slots.
     */
    @Override
    public void accept(final Object o) {
        ((l0_2)o).d(((k0_2)target).b, (e0_2)payload, (a0_2)extra);
    }


    /**
     * Continuation that receives a freshly fetched token string, caches it, and may announce it as
     * new before completing with the same token.
     */
    @Override
    public Task then(final Object o) {
        final FirebaseMessaging messaging = (FirebaseMessaging)target;
        final String s = (String)payload;
        final com.google.firebase.messaging.c0_2 cachedToken = (com.google.firebase.messaging.c0_2)extra;
        final String token = (String)o;
        final c7.d_2 store = FirebaseMessaging.d(messaging.b);
        final nc.g_2 app = messaging.a;
        app.a();
        String appKey;
        // Whether the app is the default one decides the key prefix used for the cached token.
        if ("[DEFAULT]".equals(app.b)) {
            appKey = "";
        }
        else {
            appKey = app.f();
        }
        final String version = messaging.i.a();
        // The write happens under the store's lock so concurrent token saves don't interleave; the
        // key is the app key, then "|T|", then payload, then "|*", and commit writes
        // synchronously.
        synchronized (store) {
            final String encodedToken = com.google.firebase.messaging.c0_2.a(System.currentTimeMillis(), token, version);
            // When encoding yields null, nothing is written, but the token is still returned
            // below.
            if (encodedToken != null) {
                final SharedPreferences.Editor edit = ((SharedPreferences)store.b).edit();
                final StringBuilder sb = new StringBuilder();
                sb.append(appKey);
                sb.append("|T|");
                sb.append(s);
                sb.append("|*");
                edit.putString(sb.toString(), encodedToken);
                edit.commit();
            }
        }
        // A NEW_TOKEN intent is sent only when there was no cached token or the token changed, and
        // only for the default app.
        if (cachedToken == null || !token.equals(cachedToken.a)) {
            final nc.g_2 currentApp = messaging.a;
            currentApp.a();
            if ("[DEFAULT]".equals(currentApp.b)) {
                // Level 3 is Android's DEBUG level, so this message appears only when debug
                // logging is enabled for the tag.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    currentApp.a();
                    final String s2 = "Invoking onNewToken for app: ";
                    final String appName = currentApp.b;
                    final StringBuilder sb2 = new StringBuilder(appName.length() + s2.length());
                    sb2.append(s2);
                    sb2.append(appName);
                    Log.d("FirebaseMessaging", sb2.toString());
                }
                final Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                intent.putExtra("token", token);
                new com.google.firebase.messaging.k(messaging.b).b(intent);
            }
        }
        return Tasks.forResult(token);
    }

    /**
     * Both branches wrap a command in o1, post a task to the session handler via N, and return the
     * future at once; kind 13 builds the inner task from extra and the input as u4.k1, any other
     * kind uses PlaybackResumeTask with the input as a list.
     */
    @Override
    public lc.y_2 apply(Object o) {
        switch (kind) {
            case 13:{
                final o1 command = new o1((t1_2)target, (j1_2)payload, new androidx.fragment.app.d_2((t1_2) target,(l2_2) extra,(u4.k1) o, 24));
                final l3_2 result = new l3_2(0);
                final String utilValue = o2.b0_2.a;
                final lc.e0_2 future = new lc.e0_2();
                final androidx.fragment.app.d_2 postTask = new androidx.fragment.app.d_2(future, command, result, 15);
                final Handler handler = ((t1_2)target).l;
                o2.b0_2.N(handler, postTask);
                return future;
            }
            default:{
                final o1 command = new o1((t1_2)target,(j1_2)payload,new PlaybackResumeTask((t1_2)target,(u2_2)extra, (j1_2)payload,(List)o,12));
                final l3_2 result = new l3_2(0);
                final String utilValue = o2.b0_2.a;
                final lc.e0_2 future = new lc.e0_2();
                final androidx.fragment.app.d_2 postTask = new androidx.fragment.app.d_2(future, command, result, 15);
                final Handler handler = ((t1_2)target).l;
                o2.b0_2.N(handler, postTask);
                return future;
            }
        }
    }

    @Override
    public Object attachCompleter(v.h_2 completer) {
        switch (kind) {
            case 9:{
                // Kind 9: a listener on the completer's future is given the job taken from the
                // coroutine context, then the block is launched with the given start mode.
                final h6.p_2 cancelJob = new h6.p_2((c1_2)((wf.h_2)target).get(y_2.b), 0);
                final v.g_2 future = completer.c;
                // The listener is attached only when the completer has a future.
                if (future != null) {
                    future.addListener(cancelJob, (Executor)h6.k.INSTANCE);
                }
                return c0_2.t(c0_2.b((wf.h_2) target), null, (qg.b0_2)payload, new h5.b_2((gg.p_2)extra, completer, null), 1);
            }
            default:{
                // Other kinds: the flag is shared between the cancellation listener and the task
                // run on the executor in target, and payload is returned as the completer's
                // string.
                final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                final h6.q_2 cancelFlag = new h6.q_2(atomicBoolean, 0);
                final v.g_2 future = completer.c;
                if (future != null) {
                    future.addListener(cancelFlag, (Executor)h6.k.INSTANCE);
                }
                ((Executor)target).execute(new r_2(atomicBoolean, completer, (gg.a_2) extra, 0));
                return (String)payload;
            }
        }
    }

    /**
     * Builds an immutable list with one f3.m_2 per index below group.a, taking array[i] for each;
     * array must hold at least group.a entries or indexing fails.
     */
    @Override
    public b1_2 b(int n, k1 group, int[] array) {
        final f3.j parameters = (f3.j) target;
        final String s = (String)payload;
        final String s2 = (String)extra;
        final g0_2 builder = j0_2.j();
        for (int i = 0; i < group.a; ++i) {
            builder.a(new f3.m_2(n, group, i, parameters, array[i], s, s2));
        }
        return builder.g();
    }

    @Override
    public void c(final j1_2 controller) {
        final d2_2 host = (d2_2)target;
        final Bundle bundle = (Bundle)payload;
        final ResultReceiver resultReceiver = (ResultReceiver)extra;
        final t1_2 session = host.h;
        Bundle extras;
        if (bundle != null) {
            extras = bundle;
        }
        else {
            extras = Bundle.EMPTY;
        }
        // A result listener is attached to the session's future only when a ResultReceiver was
        // given; with null, the future is left untouched.
        final v_2 future = session.n(controller);
        if (resultReceiver != null) {
            future.addListener((Runnable)new o1(2, (Object)future, resultReceiver), (Executor)lc.r_2.INSTANCE);
        }
    }

    @Override
    public Object f() {
        final z8.a_2 scheduler = (z8.a_2)target;
        final u8.j context = (u8.j) extra;
        final u8.i_2 event = (u8.i_2) payload;
        final FourByteArrayStringParcel store = (FourByteArrayStringParcel) scheduler.d;
        final r8.d_2 priority = context.c;
        final String name = event.a;
        final String str = "Storing event with priority=";
        final String str2 = ", name=";
        final String str3 = " for destination ";
        final String backendName = context.a;
        // Capacity is pre-sized from the pieces' lengths so the builder needn't grow.
        final StringBuilder sb = new StringBuilder(str.length() + str2.length() + String.valueOf(priority).length() + name.length() + str3.length() + backendName.length());
        sb.append(str);
        sb.append(priority);
        sb.append(str2);
        sb.append(name);
        sb.append(str3);
        sb.append(backendName);
        final String message = sb.toString();
        final String tag = m2.d_2.S("SQLiteEventStore");
        // Level 3 is Android's DEBUG level, so the message is logged only when debug logging is
        // enabled for the derived tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, message);
        }
        // The insert runs as a kind-0 instance inside the store's transaction, so the size check,
        // context row, event row, payload chunks and metadata share one transaction.
        store.runInTransaction(new DispatchCallback(store, event, context, 0));
        // Called only after the insert returns, with the same context.
        scheduler.a.G(context, 1, false);
        return null;
    }

    @Override
    public void invoke(final Object o) {
        final s_2 previous = (s_2)target;
        final s_2 current = (s_2)payload;
        // Passes the c.a values of the previous and current states and the integer from extra to
        // I.
        final Integer n = (Integer)extra;
        ((y0_2)o).I(((a3_2)previous.a).c.a, ((a3_2)current.a).c.a, n);
    }

    @Override
    public void onSuccess(Object o) {
        // Forwards the payload string, the listener in extra and the success result to the
        // repository.
        AuthRepository.onAuthSuccess((AuthRepository) target, (String) payload, (AuthListener) extra, (tc.q_2) o);
    }

    @Override
    public Object then(final Task task) {
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource)target;
        final AtomicBoolean atomicBoolean = (AtomicBoolean)payload;
        final CancellationTokenSource cancellationTokenSource = (CancellationTokenSource)extra;
        // Success or failure is copied to the shared completion source; trySet calls ignore a
        // source that is already complete, so the first finished task wins.
        if (task.isSuccessful()) {
            taskCompletionSource.trySetResult(task.getResult());
        }
        else if (task.getException() != null) {
            taskCompletionSource.trySetException(task.getException());
        }
        else if (atomicBoolean.getAndSet(true)) {
            cancellationTokenSource.cancel();
        }
        // Always returns a completed task with a null result, whatever happened to the input task.
        return Tasks.forResult((Object)null);
    }


    /**
     * Fills the slots for c: host in target, bundle in payload, receiver in extra.
     */
    public DispatchCallback(d2_2 host, h3_2 session, Bundle bundle, ResultReceiver resultReceiver) {
        this.kind = 12;
        this.target = host;
        this.payload = bundle;
        this.extra = resultReceiver;
    }
    /**
     * Kind 9 selects the coroutine branch in attachCompleter; block must really be a yf.i_2 or the
     * cast throws here.
     */
    public DispatchCallback(wf.h_2 coroutineContext, qg.b0_2 start, gg.p_2 block) {
        this.kind = 9;
        this.target = coroutineContext;
        this.payload = start;
        this.extra = (yf.i_2) block;
    }
    /**
     * Payload gets the event and extra gets the context, the reverse of the parameter order, which
     * is how f reads them.
     */
    public DispatchCallback(z8.a_2 scheduler, u8.j context, u8.i_2 event) {
        this.kind = 15;
        this.target = scheduler;
        this.extra = context;
        this.payload = event;
    }
}
