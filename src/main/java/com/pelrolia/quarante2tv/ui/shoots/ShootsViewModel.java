package com.pelrolia.quarante2tv.ui.shoots;

import android.app.Application;

import androidx.lifecycle.f0_2;

import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.model.Event;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the shoot list, load status, filter and the set of shoot ids with a request in flight.
 */
public class ShootsViewModel extends androidx.lifecycle.a_2 {

    /**
     * Negative ids are reserved for the special filters.
     */
    public static final long FILTER_ALL = -1L;
    public static final long FILTER_MINE = -2L;

    private final ApiService api;

    private final f0_2 shoots = new f0_2();
    private final f0_2 status = new f0_2(ShootStatus.LOADING);
    private final f0_2 filter = new f0_2(FILTER_ALL);
    /**
     * Set of shoot ids with a pending request.
     */
    private final f0_2 busy = new f0_2(new HashSet<>());
    private long clockOffsetMs;

    public ShootsViewModel(Application application) {
        super(application);
        api = ApiClient.getApiService(application);
    }

    /** Décalage (ms) ajouté à l'heure de l'appareil par currentTimeMs(). */
    public static void setClockOffset(ShootsViewModel viewModel, long clockOffsetMs) {
        viewModel.clockOffsetMs = clockOffsetMs;
    }

    public static f0_2 shootsOf(ShootsViewModel viewModel) {
        return viewModel.shoots;
    }

    public static f0_2 statusOf(ShootsViewModel viewModel) {
        return viewModel.status;
    }

    /** Heure de l'appareil corrigée du décalage d'horloge enregistré. */
    public long currentTimeMs() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    public f0_2 getShoots() {
        return shoots;
    }

    public f0_2 getStatus() {
        return status;
    }

    public f0_2 getFilter() {
        return filter;
    }

    public f0_2 getBusy() {
        return busy;
    }

    public void setFilter(long filterId) {
        // Writes only when the value changes, so observers are not notified twice for the same
        // filter.
        if (!Long.valueOf(filterId).equals(filter.d())) {
            filter.j(filterId);
        }
    }

    public void loadShoots(boolean force) {
        // Without force, a list that is already loaded is not fetched again.
        if (!force && shoots.d() != null) {
            return;
        }
        // LOADING is set only on the first load, so a refresh keeps showing the current list.
        if (shoots.d() == null) {
            status.j(ShootStatus.LOADING);
        }
        api.getUpcomingShoots().R(new ChipsHolder(this));
    }

    public void toggleSubscription(Event event, ShootFragmentView view) {
        // Ignores taps while a request for this shoot is pending, so duplicate requests are not
        // sent.
        Set<Long> set = (Set) busy.d();
        if (set != null && set.contains(event.getId())) {
            return;
        }
        boolean reminded = event.isReminded();
        // Marked busy before the call; each callback path clears it.
        markBusy(event.getId(), true);
        (!reminded ? api.subscribeShoot(event.getId()) : api.unsubscribeShoot(event.getId())).R(new SubscribeCallback(this, event, view, !reminded));
    }

    public void markBusy(long id, boolean active) {
        // A new set is published each time so observers see a change instead of the same mutated
        // instance.
        HashSet set = new HashSet();
        if (busy.d() != null) {
            set.addAll((Collection) busy.d());
        }
        Long boxedId = Long.valueOf(id);
        if (active) {
            set.add(boxedId);
        } else {
            set.remove(boxedId);
        }
        busy.j(set);
    }
}
