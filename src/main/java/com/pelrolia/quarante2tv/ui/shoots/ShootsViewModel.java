/*
 * Holds the upcoming-shoots screen state as LiveData: the shoot list, a load status, the selected
 * filter id and the set of event ids whose subscription request is still in flight. loadShoots
 * fetches the list through a ChipsHolder callback. toggleSubscription sends a subscribe or
 * unsubscribe call, and SubscribeCallback later clears that event's busy mark. The static helpers
 * expose the same LiveData objects and set the clock offset.
 */
package com.pelrolia.quarante2tv.ui.shoots;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.model.Event;

import java.util.Collection;
import java.util.List;
import java.util.HashSet;
import java.util.Set;

public class ShootsViewModel extends androidx.lifecycle.AndroidViewModel {

    /**
     * Negative sentinel filter values; FILTER_ALL is the starting filter.
     */
    public static final long FILTER_ALL = -1L;
    public static final long FILTER_MINE = -2L;

    private final ApiService api;

    private final MutableLiveData<List<Event>> shoots = new MutableLiveData<>();
    private final MutableLiveData<ShootStatus> status = new MutableLiveData<>(ShootStatus.LOADING);
    private final MutableLiveData<Long> filter = new MutableLiveData<>(FILTER_ALL);
    private final MutableLiveData<Set<Long>> busy = new MutableLiveData<>(new HashSet<>());
    /**
     * Added by currentTimeMs to the device clock; it is zero until setClockOffset is called.
     */
    private long clockOffsetMs;

    public ShootsViewModel(Application application) {
        super(application);
        api = ApiClient.getApiService(application);
    }

    /** Décalage (ms) ajouté à l'heure de l'appareil par currentTimeMs(). */
    public static void setClockOffset(ShootsViewModel viewModel, long clockOffsetMs) {
        viewModel.clockOffsetMs = clockOffsetMs;
    }

    public static MutableLiveData<List<Event>> shootsOf(ShootsViewModel viewModel) {
        return viewModel.shoots;
    }

    public static MutableLiveData<ShootStatus> statusOf(ShootsViewModel viewModel) {
        return viewModel.status;
    }

    /** Heure de l'appareil corrigée du décalage d'horloge enregistré. */
    public long currentTimeMs() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    public MutableLiveData<List<Event>> getShoots() {
        return shoots;
    }

    public MutableLiveData<ShootStatus> getStatus() {
        return status;
    }

    public MutableLiveData<Long> getFilter() {
        return filter;
    }

    public MutableLiveData<Set<Long>> getBusy() {
        return busy;
    }

    public void setFilter(long filterId) {
        // Boxing the id lets equals work even when the current value is null, and setting only on
        // change keeps observers from receiving a repeated value.
        if (!Long.valueOf(filterId).equals(filter.getValue())) {
            filter.setValue(filterId);
        }
    }

    public void loadShoots(boolean force) {
        // Without force, an existing list is kept. LOADING is shown only on a first load, so a
        // forced refresh keeps the current list and status visible.
        if (!force && shoots.getValue() != null) {
            return;
        }
        if (shoots.getValue() == null) {
            status.setValue(ShootStatus.LOADING);
        }
        api.getUpcomingShoots().enqueue(new ChipsHolder(this));
    }

    public void toggleSubscription(Event event, ShootFragmentView view) {
        // A second tap on an event with a request still pending is ignored.
        Set<Long> set = (Set) busy.getValue();
        if (set != null && set.contains(event.getId())) {
            return;
        }
        // The request goes opposite to the current reminded flag, and that wanted state is handed
        // to the callback.
        boolean reminded = event.isReminded();
        markBusy(event.getId(), true);
        (!reminded ? api.subscribeShoot(event.getId()) : api.unsubscribeShoot(event.getId())).enqueue(new SubscribeCallback(this, event, view, !reminded));
    }

    public void markBusy(long id, boolean active) {
        // A fresh set is built instead of mutating the current one, so setValue publishes a new
        // object and observers see the change.
        HashSet set = new HashSet();
        if (busy.getValue() != null) {
            set.addAll((Collection) busy.getValue());
        }
        Long boxedId = Long.valueOf(id);
        if (active) {
            set.add(boxedId);
        } else {
            set.remove(boxedId);
        }
        busy.setValue(set);
    }
}
