/*
 * Runs a refresh whenever the StatsCache counters change, but only while a lifecycle owner is
 * started. bind turns a list of adapters into a refresh that rebinds each one. bindRefresh adds a
 * StatsListener on start and removes it on stop. At stop it also records the cache version, so the
 * next start refreshes once if the version moved in between. Refreshes always run on the main
 * thread through one Handler per binding.
 */
package bindings;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolia.quarante2tv.core.stats.StatsCache;
import com.pelrolia.quarante2tv.ui.common.StatsListener;

/**
 * Keeps list adapters (or any refresh) in step with the live counters of StatsCache: while the owner is started, a
 * counter change rebinds the adapters' rows.
 */
public final class AdapterBindings {

    private AdapterBindings() {
    }

    public static void bind(LifecycleOwner owner, RecyclerView.Adapter<?>... adapters) {
        bindRefresh(owner, () -> {
            for (RecyclerView.Adapter<?> adapter : adapters) {
                // Null entries in the varargs are skipped, so callers may pass adapters that are
                // not built yet.
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        });
    }

    /** While the owner is started, a counter change runs {@code refresh} on the main thread. */
    public static void bindRefresh(LifecycleOwner owner, Runnable refresh) {
        Handler handler = new Handler(Looper.getMainLooper());
        StatsListener listener = new StatsListener(handler, refresh);
        // A one-element array lets the observer update the value. It starts at the version current
        // when bind is called, so a change before the first start triggers one refresh on that
        // start.
        long[] lastVersion = {StatsCache.getInstance().getVersion()};
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(LifecycleOwner source) {
                StatsCache cache = StatsCache.getInstance();
                cache.addListener(listener);
                // Counters changed while stopped: refresh once now.
                if (cache.getVersion() != lastVersion[0]) handler.post(refresh);
            }

            @Override
            public void onStop(LifecycleOwner source) {
                StatsCache.getInstance().removeListener(listener);
                // A refresh already posted but not yet run is dropped, so none runs after stop.
                handler.removeCallbacks(refresh);
                lastVersion[0] = StatsCache.getInstance().getVersion();
            }
        });
    }
}
