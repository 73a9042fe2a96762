/*
 * Packs an owner object, a millisecond timestamp and a kind number into one object that serves
 * several callback interfaces. Each interface method casts owner to the single type it expects and
 * passes timestampMs along, so the owner must match the method that will be invoked. applyTo
 * writes next_request_ms for a transport context, updating the matching row and inserting one when
 * none matched. run picks its call by kind.
 */
package app.eventstore;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.pelrolia.quarante2tv.core.di.HistoryRemoteSource;
import com.pelrolia.quarante2tv.domain.usecase.LikeToggle;
import com.pelrolia.quarante2tv.domain.usecase.SaveProgress;
import com.pelrolia.quarante2tv.model.VideoEngagement;
import com.pelrolia.quarante2tv.ui.home.HomeViewModel;

import hc.j0_2;

import l2.k0_2;

import u4.j1_2;
import u4.n0_2;
import u4.r0_2;
import u4.t1_2;
import u4.v2_2;

import xe.n_2;

public final class DeferredAction implements DbFunction, n_2, af.a_2, af.c_2, n0_2, v2_2 {

    public final int kind;
    public final Object owner;
    public final long timestampMs;

    /**
     * Sets kind 0, so run takes its default branch; the owner here is the context that applyTo
     * reads.
     */
    public DeferredAction(long timestampMs, u8.j context) {
        this.kind = 0;
        this.timestampMs = timestampMs;
        this.owner = context;
    }

    public DeferredAction(Object owner, long timestampMs, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.timestampMs = timestampMs;
    }


    @Override
    public void a(hf.a_2 emitter) {
        HistoryRemoteSource.loadHistoryPage((HistoryRemoteSource) owner, timestampMs, emitter);
    }

    @Override
    public void accept(final Object o) {
        ((HomeViewModel) owner).onProgressUpdate(timestampMs, (VideoEngagement)o);
        ((HomeViewModel) owner).setLikeBusy(timestampMs, false);
    }

    @Override
    public Object applyTo(final Object input) {
        final u8.j context = (u8.j) owner;
        final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) input;
        final ContentValues contentValues = new ContentValues();
        contentValues.put("next_request_ms", timestampMs);
        final String backendName = context.a;
        final r8.d_2 priority = context.c;
        // Update first, keyed by backend name and numeric priority; if no row matched, the key
        // columns are added to the same values and a new row is inserted.
        if (sqLiteDatabase.update("transport_contexts", contentValues, "backend_name = ? and priority = ?", new String[] { backendName, String.valueOf(e9.a_2.a(priority)) }) < 1) {
            contentValues.put("backend_name", context.a);
            contentValues.put("priority", e9.a_2.a(priority));
            sqLiteDatabase.insert("transport_contexts", (String)null, contentValues);
        }
        return null;
    }

    @Override
    public Object e(final t1_2 session, final j1_2 controller, final int n) {
        return session.r(controller, j0_2.o((k0_2) owner), 0, timestampMs);
    }

    @Override
    public void g(final u4.n_2 callback, final int n) throws RemoteException {
        callback.w(((r0_2)owner).c, n,  timestampMs);
    }


    @Override
    public void run() {
        // Only kind 2 removes the offline copy; every other kind, including 0 from the first
        // constructor, releases the like toggle.
        switch (kind){
            case 2: {
                SaveProgress.deleteOfflineCopy((SaveProgress) owner, timestampMs);
            }
            break;
            default: {
                LikeToggle.release((LikeToggle) owner, timestampMs);
            }
        }

    }
}
