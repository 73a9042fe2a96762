/*
 * Multi-purpose callback implementing twelve interfaces around one stored target and an int kind;
 * most methods cast target to the type they need and, where they switch, use kind to pick a
 * branch. The kind chosen at construction must therefore match the method later called, or a cast
 * fails with ClassCastException. Its methods cover retrying loads on TeamFragment or
 * WatchListFragment, reflective no-argument object creation, a gzip JSON POST upload, Firebase
 * messaging task results, committing IME content and listener notifications.
 */
package com.pelrolia.quarante2tv.ui.team;

import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.pelrolia.quarante2tv.ui.watchlist.WatchListFragment;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.k0_2;
import com.google.firebase.messaging.m0;

import hc.b1_2;
import hc.g0_2;
import hc.j0_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import l2.j1_2;
import l2.k1;
import l2.p0_2;
import l2.y0_2;

import okhttp3.Call;
import okhttp3.EventListener;

import r0.q0_2;

import r4.d0_2;

public final class TeamDispatcher implements a6.i_2, Continuation, OnCompleteListener, f3.n_2, v.i_2, o2.h_2, o2.m_2, EventListener.Factory, af.d_2, me.n_2, k3.g_2, p2.s_2 {
    /**
     * Values handled explicitly here are 0, 3, 4, 10, 13, 15, 17, 20, 22, 23, 24 and 28; any other
     * value, such as 29, falls to each switch's default.
     */
    public final int kind;
    /**
     * Its runtime type is fixed by the method and kind that use it, for example a Constructor for
     * kind 17 in d or an s2.g_2 for kind 28 in invoke.
     */
    public final Object target;

    public TeamDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Keeps only the load data and fixes kind 29, which invoke handles in its default branch; the
     * other arguments are dropped.
     */
    public TeamDispatcher(t2.a_2 owner, c3.v_2 info, c3.a0_2 loadData, IOException error, boolean flag) {
        this.kind = 29;
        this.target = loadData;
    }

    /**
     * Fixes kind 28 so invoke adds the counters' g and e to the listener's y and z.
     */
    public TeamDispatcher(t2.a_2 owner, s2.g_2 counters) {
        this.kind = 28;
        this.target = counters;
    }

    /**
     * Adds one f3.g_2 per entry i from 0 to group.a - 1, pairing it with supports[i]; supports
     * needs at least group.a elements or indexing throws.
     */
    @Override
    public final b1_2 b(int index, k1 group, int[] supports) {
        f3.j parameters = (f3.j) this.target;
        g0_2 builder = j0_2.j();
        for (int i = 0; i < group.a; i++) {
            builder.a(new f3.g_2(index, group, i, parameters, supports[i]));
        }
        return builder.g();
    }

    @Override
    public void c() {
        // Kind 0 retries a TeamFragment load; every other kind expects a WatchListFragment target.
        switch (this.kind) {
            case 0:
                TeamFragment.retryLoad((TeamFragment) this.target);
                return;
            default:
                WatchListFragment.retryLoad((WatchListFragment) this.target);
                return;
        }
    }

    @Override
    public Object d() {
        // Kind 17 creates an object through a stored no-argument Constructor; other kinds treat
        // the target as a Class and delegate to me.t_2.a. Failures are rethrown unchecked with a
        // message naming the constructor or class.
        switch (this.kind) {
            case 17: {
                Constructor constructor = (Constructor) this.target;
                try {
                    return constructor.newInstance((Object[]) null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + pe.c_2.b(constructor) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + pe.c_2.b(constructor) + "' with no args", e.getCause());
                } catch (IllegalAccessException e) {
                    a.a_2 accessHelper = pe.c_2.a;
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
                }
            }
            default: {
                Class cls = (Class) this.target;
                try {
                    return me.t_2.a.a(cls);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
            }
        }
    }

    @Override
    public long e(long time) {
        k3.t_2 stream = (k3.t_2) this.target;
        return o2.b0_2.h((stream.e * time) / 1000000, 0L, stream.j - 1);
    }

    /**
     * Posts one request and maps the outcome to a c3.b1_2 of status, redirect URL and wait value.
     * Connection failures become 500 and encoding or write failures 400 without throwing; failures
     * after the body is sent, such as reading the response code, propagate as IOException.
     */
    public c3.b1_2 upload(a9.d_2 request) throws IOException {
        s8.b_2 backend = (s8.b_2) this.target;
        URL url = (URL) request.b;
        String tag = m2.d_2.S("CctTransportBackend");
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is a fixed 30 seconds, while the read timeout comes from the
        // backend's g field.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.g);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here, so a 301, 302 or 307 reaches the branch below that
        // returns its Location.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.d;
        // The API key header is sent only when the request carries one.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Resources close in reverse order, so the GZIP stream finishes its compressed output
        // before the connection stream closes, and the response is read only after that.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             OutputStream gzipStream = new GZIPOutputStream(outputStream)) {
            c7.c_2 encoderHolder = backend.a;
            t8.m_2 body = (t8.m_2) request.c;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipStream));
            qd.d_2 config = (qd.d_2) encoderHolder.b;
            qd.e_2 jsonWriter = new qd.e_2(bufferedWriter, config.a, config.b, config.c, config.d);
            jsonWriter.h(body);
            jsonWriter.j();
            jsonWriter.b.flush();
        } catch (ConnectException | UnknownHostException e) {
            m2.d_2.L(e, "CctTransportBackend", "Couldn't open connection, returning with 500");
            return new c3.b1_2(500, null, 0L);
        } catch (od.b_2 | IOException e) {
            m2.d_2.L(e, "CctTransportBackend", "Couldn't encode request, returning with 400");
            return new c3.b1_2(400, null, 0L);
        }
        int responseCode = httpURLConnection.getResponseCode();
        Integer status = responseCode;
        String tag2 = m2.d_2.S("CctTransportBackend");
        if (Log.isLoggable(tag2, 4)) {
            Log.i(tag2, String.format("Status Code: %d", status));
        }
        m2.d_2.J(httpURLConnection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s");
        m2.d_2.J(httpURLConnection.getHeaderField("Content-Encoding"), "CctTransportBackend", "Content-Encoding: %s");
        // A redirect skips body parsing and returns the Location header as a URL; new URL throws
        // MalformedURLException if the header is missing or invalid.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            // Any other non-200 code returns no redirect and a zero wait.
            if (responseCode != 200) {
                return new c3.b1_2(responseCode, null, 0L);
            }
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 InputStream contentStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream) : inputStream) {
                // Parses the body with t8.u_2.a and returns that result's a field as the third
                // value.
                long nextRequestWait = t8.u_2.a(new BufferedReader(new InputStreamReader(contentStream))).a;
                return new c3.b1_2(responseCode, null, nextRequestWait);
            }
        }
        return new c3.b1_2(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
    }

    @Override
    public void a(long time, o2.t_2 output) {
        switch (this.kind) {
            case 20:
                k3.b_2.d(time, output, ((d0_2) this.target).c);
                return;
            default:
                k3.b_2.e(time, output, ((d0_2) this.target).c);
                return;
        }
    }

    @Override
    public void accept(Object value) {
        switch (this.kind) {
            // Kind 10 always stores the new group in sink.c, but forwards it through sink.b only
            // when no threshold is set or cues.d is at or past it; with threshold 1,000, cues.d of
            // 900 is stored but not forwarded.
            case 10: {
                h4.h_2 sink = (h4.h_2) this.target;
                h4.a_2 cues = (h4.a_2) value;
                h4.g_2 group = new h4.g_2(cues.b, td.d_2.v(cues.a, cues.c));
                sink.c.add(group);
                long threshold = sink.j;
                // -9223372036854775807L marks an unset threshold
                if (threshold == -9223372036854775807L || cues.d >= threshold) {
                    sink.b(group);
                }
                return;
            }
            default:
                ((g0_2) this.target).a((h4.a_2) value);
                return;
        }
    }

    @Override
    public Object apply_2(Object input) {
        // Kind 15 expects a Long input and any other kind a List; neither is checked before the
        // cast.
        switch (this.kind) {
            case 15:
                return m8.d_2.d((m8.d_2) this.target, (Long) input);
            default:
                return m8.l_2.b((m8.l_2) this.target, (List) input);
        }
    }

    @Override
    public Object attachCompleter(v.h_2 completer) {
        // Registers g5.a_2 through invokeOnCompletion so the completer is driven when the Deferred
        // finishes.
        qg.g0_2 deferred = (qg.g0_2) this.target;
        deferred.invokeOnCompletion(new g5.a_2(completer, deferred));
        return "Deferred.asListenableFuture";
    }

    /**
     * Wraps IME content in a ClipData and hands it to the view through q0_2.i, returning true only
     * when that call returns null.
     */
    public boolean commitContent(s1.a_2 inputContentInfo, int flags, Bundle opts) {
        o.w_2 view = (o.w_2) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 25 and later with flag bit 1 set, permission is requested first and a failure
        // returns false without committing.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((t0.g_2) inputContentInfo.b).g();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((t0.g_2) inputContentInfo.b).m();
            if (opts == null) {
                opts = new Bundle();
            } else {
                // Copies the caller's Bundle so adding the content info leaves the original
                // unchanged.
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        t0.g_2 content = (t0.g_2) inputContentInfo.b;
        ClipData clipData = new ClipData(content.l(), new ClipData.Item(content.f()));
        r0.d_2 builder;
        // API 31 and later use qh.t_2; older versions fill r0.e_2 directly, both with the same
        // ClipData and the value 2.
        if (sdkInt >= 31) {
            builder = new qh.t_2(clipData, 2);
        } else {
            r0.e_2 compatBuilder = new r0.e_2();
            builder = compatBuilder;
            compatBuilder.b = clipData;
            compatBuilder.c = 2;
        }
        builder.c(content.h());
        builder.setExtras(opts);
        return q0_2.i(view, builder.build()) == null;
    }

    @Override
    public void invoke(Object listener) {
        // Kinds 13, 22, 23 and 24 call a y0_2 listener with data from the target, while 28 and the
        // default, kind 29, write t2.k statistics fields.
        switch (this.kind) {
            case 13:
                ((y0_2) listener).A((j1_2) this.target, 1);
                return;
            case 22:
                ((y0_2) listener).p((n2.c_2) this.target);
                return;
            case 23: {
                s2.x_2 source = (s2.x_2) this.target;
                ((y0_2) listener).s(source.a.P);
                return;
            }
            case 24:
                ((y0_2) listener).n((p0_2) this.target);
                return;
            case 28: {
                s2.g_2 counters = (s2.g_2) this.target;
                t2.k stats = (t2.k) listener;
                // The counters are added, so repeated calls accumulate in y and z.
                stats.y += counters.g;
                stats.z += counters.e;
                return;
            }
            default: {
                c3.a0_2 loadData = (c3.a0_2) this.target;
                t2.k stats = (t2.k) listener;
                // getClass forces a NullPointerException on a null listener before the field
                // write.
                stats.getClass();
                stats.w = loadData.a;
                return;
            }
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) throws IOException {
        com.google.firebase.messaging.s_2 rpc = (com.google.firebase.messaging.s_2) this.target;
        rpc.getClass();
        Bundle bundle = (Bundle) task.getResult(IOException.class);
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String string = bundle.getString("registration_id");
        if (string != null) {
            return string;
        }
        String string2 = bundle.getString("unregistered");
        if (string2 != null) {
            return string2;
        }
        String string3 = bundle.getString("error");
        // RST is checked before the generic error case so it gets its own message.
        if ("RST".equals(string3)) {
            throw new IOException("INSTANCE_ID_RESET");
        }
        if (string3 != null) {
            throw new IOException(string3);
        }
        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        // Runs whether the task succeeded or failed: kind 3 passes the stored Intent to k0_2.b,
        // kind 4 sets a null result on m0's task source, which does nothing if a result is already
        // set, and other kinds cancel the stored ScheduledFuture without interrupting it.
        switch (this.kind) {
            case 3:
                k0_2.b((Intent) this.target);
                return;
            case 4:
                ((m0) this.target).b.trySetResult(null);
                return;
            default:
                ((ScheduledFuture) this.target).cancel(false);
                return;
        }
    }

    @Override // okhttp3.EventListener.Factory
    public EventListener create(Call call) {
        // Every call gets the no-op listener, so no network events are reported.
        return EventListener.NONE;
    }
}
