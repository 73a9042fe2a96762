/*
 * A Runnable that does one of fourteen unrelated jobs, picked by type, with four untyped params
 * cast to what that branch needs. Types 0 to 12 have their own branch; any other value runs the
 * transport-event branch. The jobs are adjusting a background view's margin, loading cast media,
 * writing crash metadata files, handing work items to a scheduler, releasing an AudioTrack, and
 * several media session steps, such as answering a controller's connection request and building a
 * queue once all artwork futures finish. The second constructor fixes type 6. Any throwable from a
 * branch leaves run unwrapped through sneakyThrow.
 */
package com.pelrolia.quarante2tv.ui.common;

import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.j0_2;
import androidx.work.impl.WorkDatabase;

import com.pelrolia.quarante2tv.ui.player.mini.CastMiniController;
import com.google.firebase.messaging.b0_2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import l2.k0_2;
import l2.w0_2;

import org.json.JSONObject;

import u4.a1_2;
import u4.a3_2;
import u4.c3_2;
import u4.d2_2;
import u4.e1_2;
import u4.f1_2;
import u4.g3_2;
import u4.h1_2;
import u4.i2_2;
import u4.i3_2;
import u4.j1_2;
import u4.l1_2;
import u4.s2_2;
import u4.t1_2;
import u4.u2_2;
import u4.w2_2;
import u4.x2_2;

import v4.e0_2;
import v4.i0_2;
import v4.m0;

public final class PlaybackResumeTask implements Runnable {

    public final Object param1;
    public final Object param2;
    public final Object param3;
    public final Object param4;
    public final int type;

    public PlaybackResumeTask(Object param1, Object param2, Object param3, Object param4, int type) {
        this.type = type;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
    }

    /**
     * Only service, method, parameters and args are stored; the case 6 branch reads them back as
     * param1 to param4.
     */
    public PlaybackResumeTask(f1_2 service, l1_2 controllerInfo, String method, Bundle parameters, u4.x_2 args) {
        this.type = 6;
        this.param1 = service;
        this.param2 = method;
        this.param3 = parameters;
        this.param4 = args;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            switch (this.type) {
                case 0: {
                    j0_2 fragment = (j0_2) this.param1;
                    View backgroundView = (View) this.param2;
                    View followView = (View) this.param3;
                    View focusedView = (View) this.param4;
                    // Nothing is done unless fragment.A() is non-null and the background view's
                    // layout params carry margins.
                    if (fragment.A() != null && (backgroundView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                        int[] followLoc = new int[2];
                        int[] focusedLoc = new int[2];
                        followView.getLocationInWindow(followLoc);
                        focusedView.getLocationInWindow(focusedLoc);
                        // This is how far the focused view's bottom reaches past the follow view's
                        // top in window coordinates; for example, a focused top of 500 with height
                        // 120 against a follow top of 600 gives an overlap of 20.
                        int overlap = focusedView.getHeight() + focusedLoc[1] - followLoc[1];
                        // Only a positive overlap changes the margin; a previous margin is left as
                        // it is when the views no longer overlap.
                        if (overlap > 0) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) backgroundView.getLayoutParams();
                            layoutParams.bottomMargin = overlap;
                            backgroundView.setLayoutParams(layoutParams);
                        }
                    }
                    return;
                }
                case 1: {
                    CastMiniController castMiniController = (CastMiniController) this.param1;
                    s9.k playableMedia = (s9.k) this.param2;
                    q9.q_2 keyProvider = (q9.q_2) this.param3;
                    Long value = (Long) this.param4;
                    // getClass() throws if the controller is null, before loadMedia is called.
                    castMiniController.getClass();
                    castMiniController.loadMedia(playableMedia, keyProvider, value);
                    return;
                }
                case 2: {
                    hd.c_2 requesterFactory = (hd.c_2) this.param1;
                    String request = (String) this.param2;
                    Map path = (Map) this.param3;
                    List apiUrl = (List) this.param4;
                    dd.h_2 store = (dd.h_2) requesterFactory.b;
                    AtomicMarkableReference atomicMarkableReference = (AtomicMarkableReference) requesterFactory.s;
                    String currentUserId = (String) atomicMarkableReference.getReference();
                    // The user id file is written only when a user id is set; the two later writes
                    // do not depend on it.
                    if (currentUserId != null) {
                        String userId = (String) atomicMarkableReference.getReference();
                        File file = store.a.b(request, "user-data");
                        BufferedWriter userWriter = null;
                        try {
                            try {
                                JSONObject json = new dd.g_2();
                                json.put("userId", userId);
                                String userJson = json.toString();
                                // The writer is assigned only after serializing succeeds, so the
                                // finally block may hand a null writer to bd.g_2.b.
                                userWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), dd.h_2.b));
                                userWriter.write(userJson);
                                userWriter.flush();
                            } catch (Exception e) {
                                // A serializing or write failure is logged and swallowed, so the
                                // path and rollout writes below still run.
                                Log.w("FirebaseCrashlytics", "Error serializing user metadata.", e);
                            }
                        } finally {
                            bd.g_2.b(userWriter, "Failed to close user metadata file.");
                        }
                    }
                    // Both collections are checked before writing, so an empty map or list writes
                    // nothing.
                    if (!path.isEmpty()) {
                        store.h(request, path, false);
                    }
                    if (!apiUrl.isEmpty()) {
                        File rolloutsFile = store.a.b(request, "rollouts-state");
                        if (apiUrl.isEmpty()) {
                            dd.h_2.g(rolloutsFile, "Rollout state is empty for session: " + request);
                            return;
                        }
                        BufferedWriter rolloutsWriter = null;
                        try {
                            try {
                                String rolloutsJson = dd.h_2.e(apiUrl);
                                rolloutsWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(rolloutsFile), dd.h_2.b));
                                rolloutsWriter.write(rolloutsJson);
                                rolloutsWriter.flush();
                            } catch (Exception e) {
                                Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", e);
                                dd.h_2.f(rolloutsFile);
                            }
                        } finally {
                            bd.g_2.b(rolloutsWriter, "Failed to close rollouts state file.");
                        }
                        return;
                    }
                    return;
                }
                case 3: {
                    List list = (List) this.param1;
                    p6.j workId = (p6.j) this.param2;
                    h6.b_2 configuration = (h6.b_2) this.param3;
                    WorkDatabase workDatabase = (WorkDatabase) this.param4;
                    Iterator it = list.iterator();
                    // c(workId.a) is called on every item in the list before the batch call below
                    // gets the same list.
                    while (it.hasNext()) {
                        ((i6.g_2) it.next()).c(workId.a);
                    }
                    i6.i_2.b(configuration, workDatabase, list);
                    return;
                }
                case 4: {
                    AudioTrack audioTrack = (AudioTrack) this.param1;
                    s1.a_2 onCompleteListener = (s1.a_2) this.param2;
                    Handler mainHandler = (Handler) this.param3;
                    u2.h_2 rel = (u2.h_2) this.param4;
                    try {
                        // Flush comes before release; the finally block runs whether release
                        // succeeds or throws.
                        audioTrack.flush();
                        audioTrack.release();
                        return;
                    } finally {
                        // Completion is posted only when a listener exists and the main handler's
                        // thread is still alive.
                        if (onCompleteListener != null && mainHandler.getLooper().getThread().isAlive()) {
                            mainHandler.post(new com.google.firebase.messaging.t_2(26, onCompleteListener, rel));
                        }
                        // A shared counter, guarded by the n0 lock, counts these release tasks;
                        // the one that brings it to zero shuts the executor down and clears it.
                        // For example, with p0 at 2 the first task leaves 1 and the second shuts
                        // down.
                        synchronized (u2.x_2.n0) {
                            int remaining = u2.x_2.p0 - 1;
                            u2.x_2.p0 = remaining;
                            if (remaining == 0) {
                                u2.x_2.o0.shutdown();
                                u2.x_2.o0 = null;
                            }
                        }
                    }
                }
                case 5: {
                    b0_2 service = (b0_2) this.param1;
                    AtomicBoolean handled = (AtomicBoolean) this.param2;
                    u4.f_2 message = (u4.f_2) this.param3;
                    AtomicBoolean dispatched = (AtomicBoolean) this.param4;
                    // Checking handled and acting on it under service.b's lock keeps the two steps
                    // atomic with respect to other code that holds that lock.
                    synchronized (service.b) {
                        if (!handled.get()) {
                            service.o(message);
                        } else {
                            dispatched.set(true);
                        }
                    }
                    return;
                }
                case 6: {
                    f1_2 service = (f1_2) this.param1;
                    u4.x_2 args = (u4.x_2) this.param4;
                    // run only hands the work to executor service.e, so it does not wait for it to
                    // finish.
                    service.e.execute(new androidx.fragment.app.d_2(service, args, (String) this.param2, (Bundle) this.param3));
                    return;
                }
                case 7: {
                    f1_2 service = (f1_2) this.param1;
                    u4.y_2 controllerFuture = (u4.y_2) this.param2;
                    e1_2 callback = (e1_2) this.param3;
                    l1_2 command = (l1_2) this.param4;
                    try {
                        // A zero timeout makes this a non-blocking read: a future that is not yet
                        // done throws TimeoutException and goes to the catch branch.
                        u4.x_2 controller = (u4.x_2) controllerFuture.get(0L, TimeUnit.MILLISECONDS);
                        if (service.c(command)) {
                            callback.a.h(callback.b, false);
                        }
                        controller.S(callback);
                        return;
                    } catch (CancellationException | ExecutionException | InterruptedException | TimeoutException unused) {
                        // When the controller cannot be obtained, for any of the four reasons, the
                        // command is passed to service.a.i instead.
                        service.a.i(command);
                        return;
                    }
                }
                case 8: {
                    j6.d_2 holder = (j6.d_2) this.param1;
                    AtomicInteger completedCount = (AtomicInteger) this.param2;
                    ArrayList mediaItems = (ArrayList) this.param3;
                    ArrayList bitmapFutures = (ArrayList) this.param4;
                    // Each finishing future runs this task once; only the run that brings the
                    // count to the number of media items builds the queue. With 3 items, the third
                    // run sees 3 and proceeds.
                    if (completedCount.incrementAndGet() == mediaItems.size()) {
                        ArrayList queueItems = new ArrayList();
                        for (int index = 0; index < bitmapFutures.size(); index++) {
                            lc.y_2 bitmapFuture = (lc.y_2) bitmapFutures.get(index);
                            Bitmap bitmap = null;
                            // A null future, or one that failed, leaves the bitmap null; the item
                            // is still added to the queue without artwork.
                            if (bitmapFuture != null) {
                                try {
                                    bitmap = (Bitmap) la.f_2.l(bitmapFuture);
                                } catch (CancellationException | ExecutionException e) {
                                    o2.a_2.f(e, "MediaSessionLegacyStub", "Failed to get bitmap");
                                }
                            }
                            e0_2 description = u4.r_2.g((k0_2) mediaItems.get(index), bitmap);
                            // The queue id is the item's position in the list.
                            long queueId = index == -1 ? -1L : index;
                            queueItems.add(new m0(null, description, queueId));
                        }
                        d2_2.P(((d2_2) holder.e).l, queueItems);
                        return;
                    }
                    return;
                }
                case 9: {
                    i2_2 session = (i2_2) this.param1;
                    AtomicReference sessionCommandsToUse = (AtomicReference) this.param2;
                    j1_2 controller = (j1_2) this.param3;
                    o2.g_2 countDownLatch = (o2.g_2) this.param4;
                    // The reference is filled before countDownLatch.d() is called, so code that
                    // reads it after that call sees the value.
                    sessionCommandsToUse.set(session.w.m(controller));
                    countDownLatch.d();
                    return;
                }
                case 10: {
                    w2_2 service = (w2_2) this.param1;
                    j1_2 controller = (j1_2) this.param2;
                    t1_2 session = (t1_2) this.param3;
                    u4.l_2 dispatcher = (u4.l_2) this.param4;
                    b0_2 controllerRegistry = service.b;
                    boolean connected = false;
                    try {
                        // The controller is taken out of service.c before anything else, including
                        // the early return below.
                        service.c.remove(controller);
                        // If session.j() is true, connected stays false and the finally block
                        // passes the dispatcher to x2_2.g.
                        if (session.j()) {
                            return;
                        }
                        s2_2 controllerStub = (s2_2) controller.e;
                        o2.d_2.h(controllerStub);
                        IBinder binder = controllerStub.a.asBinder();
                        h1_2 connectionResult = session.m(controller);
                        // A repeated connection request is only logged; the controller is
                        // registered again with the new result.
                        if (controllerRegistry.C(controller)) {
                            o2.a_2.q("MediaSessionStub", "Controller " + controller + " has sent connection request multiple times");
                        }
                        controllerRegistry.c(binder, controller, connectionResult.a, connectionResult.b);
                        g3_2 controllerRecord = controllerRegistry.y(controller);
                        // With no record for the controller, the request is dropped and the
                        // finally block releases the dispatcher.
                        if (controllerRecord == null) {
                            o2.a_2.q("MediaSessionStub", "Ignoring connection request from unknown controller info");
                            return;
                        }
                        c3_2 sessionPlayer = session.t;
                        a3_2 sessionState = session.s;
                        w0_2 allowedPlayerCommands = connectionResult.b;
                        a3_2 filteredState = service.r1(sessionState);
                        MediaSession.Token sessionToken = ((i0_2) session.h.l.b).c.b;
                        hc.j0_2 primaryLayout = connectionResult.c == null ? session.A : connectionResult.c;
                        hc.j0_2 secondaryLayout = connectionResult.d == null ? session.B : connectionResult.d;
                        hc.j0_2 sessionButtons = session.r;
                        i3_2 grantedCommands = connectionResult.a;
                        w0_2 currentPlayerCommands = sessionPlayer.t();
                        Bundle sessionExtras = session.j.a.getExtras();
                        Bundle expectedPlayerCommands = session.C;
                        u4.i_2 connectionState = new u4.i_2(1008000300, 5, service, null, primaryLayout, secondaryLayout, sessionButtons, grantedCommands, allowedPlayerCommands, currentPlayerCommands, sessionExtras, expectedPlayerCommands, filteredState, sessionToken);
                        // session.j() is checked again just before sending, after the connection
                        // state has been built.
                        if (session.j()) {
                            return;
                        }
                        try {
                            int sequence = controllerRecord.t();
                            // An a1_2 dispatcher gets the state wrapped in a binder inside a
                            // Bundle under u4.i_2.B; any other dispatcher gets
                            // connectionState.b(controller.c).
                            if (dispatcher instanceof a1_2) {
                                Bundle bundle = new Bundle();
                                bundle.putBinder(u4.i_2.B, new u4.h_2(connectionState));
                                dispatcher.e0(sequence, bundle);
                            } else {
                                dispatcher.e0(sequence, connectionState.b(controller.c));
                            }
                            // connected becomes true only after e0 returns, so every early return
                            // and a RemoteException all reach x2_2.g in the finally block.
                            connected = true;
                        } catch (RemoteException unused) {
                            // The controller is gone; it is released below.
                        }
                        if (connected && (!session.z || !t1_2.k(controller))) {
                            // Fails fast when the session callback is missing.
                            session.e.getClass();
                        }
                    } finally {
                        if (!connected) {
                            x2_2.g(dispatcher);
                        }
                    }
                    return;
                }
                case 11: {
                    t1_2 session = (t1_2) this.param1;
                    lc.p_2 resultFuture = (lc.e0_2) this.param2;
                    o2.h_2 consumer = (o2.h_2) this.param3;
                    lc.y_2 input = (lc.y_2) this.param4;
                    // When session.j() is true, the future completes with null and the consumer is
                    // never run.
                    if (session.j()) {
                        resultFuture.j(null);
                        return;
                    }
                    try {
                        // The future always completes, with null after the consumer returns or
                        // with what it threw.
                        consumer.accept(input);
                        resultFuture.j(null);
                        return;
                    } catch (Throwable th) {
                        resultFuture.k(th);
                        return;
                    }
                }
                case 12: {
                    t1_2 session = (t1_2) this.param1;
                    u2_2 callback = (u2_2) this.param2;
                    j1_2 controller = (j1_2) this.param3;
                    List audioAttributesList = (List) this.param4;
                    // The callback is called only while session.j() is false; otherwise the task
                    // does nothing.
                    if (!session.j()) {
                        callback.b(session.t, controller, audioAttributesList);
                        return;
                    }
                    return;
                }
                default: {
                    z8.a_2 driver = (z8.a_2) this.param1;
                    u8.j sendRequest = (u8.j) this.param2;
                    String backendName = sendRequest.a;
                    r8.h_2 callback = (r8.h_2) this.param3;
                    u8.i_2 event = (u8.i_2) this.param4;
                    // getClass() throws if the driver is null, before any lookup.
                    driver.getClass();
                    Logger logger = z8.a_2.f;
                    try {
                        v8.e_2 backend = driver.c.a(backendName);
                        // A registered backend transforms the event first; the result is handed to
                        // store.W with a b9.f_2 task, and the callback gets null.
                        if (backend != null) {
                            u8.i_2 decoratedEvent = ((s8.b_2) backend).a(event);
                            c9.c_2 store = driver.e;
                            ((b9.j) store).W(new b9.f_2(driver, sendRequest, decoratedEvent));
                            callback.d(null);
                            return;
                        } else {
                            String message = "Transport backend '" + backendName + "' is not registered";
                            logger.warning(message);
                            callback.d(new IllegalArgumentException(message));
                            return;
                        }
                    } catch (Exception e) {
                        logger.warning("Error scheduling event " + e.getMessage());
                        callback.d(e);
                        return;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the branches pass out of run unchanged, even though
            // Runnable.run declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable from run() without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the compiler accepts throwing a checked
        // exception here; the method never returns normally.
        throw (T) thrown;
    }
}
