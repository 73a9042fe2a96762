/*
 * Keeps the paged alert feed as LiveData. loadAlerts fetches page 1 and loadMoreAlerts appends the
 * next page, and the two share the fetching flag, so only one page request runs at a time. Nothing
 * here changes state after enqueue. The API callbacks report back through the static accessors,
 * clearing fetching, moving page and hasMore, and publishing the list or an error. Reactions are
 * applied to the Post first, and the callback gets the earlier value so it can restore it.
 * reacting holds the ids with a reaction request in flight.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.model.Post;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Fil d'alertes paginé : première page (rechargée au pull-to-refresh, au retour du réseau ou au
 * changement de connexion), pages suivantes, réactions optimistes et compteur de partages.
 * Les callbacks de l'API (Alerts*Callback, Alert*Callback) écrivent l'état par les accesseurs statiques.
 */
public class AlertsViewModel extends AndroidViewModel {
    /**
     * Every page request, first or later, uses this same size.
     */
    private static final int PAGE_SIZE = 10;

    private final ApiService api;
    /** null tant qu'aucune page n'est arrivée. */
    private final MutableLiveData<List<Post>> alerts = new MutableLiveData<>();
    private final MutableLiveData<AlertLoadState> status = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingMore = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> moreFailed = new MutableLiveData<>(false);
    /** Id d'une alerte dont les réactions ou les partages ont changé (la carte se redessine). */
    private final MutableLiveData<ConsumableContent<Long>> changed = new MutableLiveData<>();
    /** Alertes dont une réaction est en cours d'envoi. */
    private final Set<Long> reacting = new HashSet<>();
    /** Une requête de page est en cours ; les callbacks le remettent à false. */
    private boolean fetching;
    /** Dernière page chargée. */
    private int page = 1;
    /**
     * Starts false, so loadMoreAlerts does nothing until a callback sets it.
     */
    private boolean hasMore;

    public AlertsViewModel(Application application) {
        super(application);
        api = ApiClient.getApiService(application);
    }

    public static MutableLiveData<List<Post>> getAlerts(AlertsViewModel vm) {
        return vm.alerts;
    }

    public static MutableLiveData<AlertLoadState> getStatus(AlertsViewModel vm) {
        return vm.status;
    }

    public static MutableLiveData<ConsumableContent<Long>> getChanged(AlertsViewModel vm) {
        return vm.changed;
    }

    public static MutableLiveData<Boolean> getLoadingMore(AlertsViewModel vm) {
        return vm.loadingMore;
    }

    public static MutableLiveData<Boolean> getMoreFailed(AlertsViewModel vm) {
        return vm.moreFailed;
    }

    /**
     * While an id is in this set, reactToAlert ignores that alert.
     */
    public static Set<Long> getReacting(AlertsViewModel vm) {
        return vm.reacting;
    }

    /** Fin d'une requête de page, quelle qu'en soit l'issue. */
    public static void setFetching(AlertsViewModel vm) {
        vm.fetching = false;
    }

    public static void resetPage(AlertsViewModel vm) {
        vm.page = 1;
    }

    public static void incrementPage(AlertsViewModel vm) {
        vm.page++;
    }

    public static void setHasMore(AlertsViewModel vm, boolean hasMore) {
        vm.hasMore = hasMore;
    }

    public MutableLiveData<List<Post>> getAlerts() {
        return alerts;
    }

    public MutableLiveData<AlertLoadState> getStatus() {
        return status;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public MutableLiveData<Boolean> getLoadingMore() {
        return loadingMore;
    }

    public MutableLiveData<Boolean> getMoreFailed() {
        return moreFailed;
    }

    /** L'alerte à redessiner (réaction, partage), consommée une fois. */
    public MutableLiveData<ConsumableContent<Long>> getHighlightPostId() {
        return changed;
    }

    /**
     * Première page. {@code refresh} false : seulement si rien n'est encore chargé (première
     * vue) ; true : recharge. La liste affichée reste en place pendant un rechargement.
     */
    public void loadAlerts(boolean refresh) {
        // On first view alerts is null, so the call goes ahead. Later calls without refresh return
        // at once. A refresh made while any page request runs is dropped, not queued.
        if (fetching || (!refresh && alerts.getValue() != null)) return;
        fetching = true;
        // LOADING is posted only when nothing is shown yet, so a refresh keeps both the list and
        // the status as they are.
        if (alerts.getValue() == null) status.setValue(AlertLoadState.LOADING);
        // Always asks for page 1, whatever page currently holds.
        api.getAlerts(1, PAGE_SIZE).enqueue(new AlertsLoadCallback(this));
    }

    /** Page suivante, ajoutée à la liste ; relancer après un échec efface l'échec. */
    public void loadMoreAlerts() {
        List<Post> current = alerts.getValue();
        // Needs a loaded first page and hasMore. After the first page, page is 1, so this requests
        // page 2.
        if (fetching || !hasMore || current == null) return;
        fetching = true;
        // moreFailed is cleared before the request, so the retry footer gives way to the loading
        // state.
        moreFailed.setValue(false);
        loadingMore.setValue(true);
        // page is not advanced here. The list passed along is the one current when the request
        // leaves.
        api.getAlerts(page + 1, PAGE_SIZE).enqueue(new AlertsMoreCallback(this, current));
    }

    /**
     * Réagit à une alerte (la même réaction une seconde fois la retire) : la carte change tout de
     * suite, le serveur confirme ou la réaction d'avant revient.
     */
    public void reactToAlert(Post alert, String reaction, RetryCallback onError) {
        // A null alert is ignored. Set.add returns false for an id already in flight, so a second
        // tap before the server answers does nothing.
        if (alert == null || !reacting.add(alert.getId())) return;
        String before = alert.getMyReaction();
        // With before = A, choosing A sends null and removes the reaction, while choosing B sends
        // B. With no reaction yet, choosing A sends A.
        String next = Objects.equals(before, reaction) ? null : reaction;
        alert.setMyReaction(next);
        // The card redraws at once from the changed Post. before goes to the callback so the
        // earlier reaction can be put back.
        changed.setValue(new ConsumableContent<>(alert.getId()));
        api.reactToAlert(alert.getId(), next).enqueue(new AlertUpdateCallback(this, alert, before, onError));
    }

    /** Compte un partage sur le serveur ; la carte prend le nouveau total. */
    public void shareAlert(Post alert) {
        if (alert == null) return;
        // No optimistic change and no in-flight check: each call sends one request, and the card
        // changes only when the callback reports back.
        api.shareAlert(alert.getId()).enqueue(new AlertReadCallback(this, alert));
    }
}
