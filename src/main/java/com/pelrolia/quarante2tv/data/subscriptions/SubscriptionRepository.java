package com.pelrolia.quarante2tv.data.subscriptions;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrolia.quarante2tv.data.auth.SessionStore;
import com.pelrolia.quarante2tv.data.remote.ApiClient;
import com.pelrolia.quarante2tv.data.remote.ApiService;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashSet;
import java.util.List;

import retrofit2.Call;

/**
 * Abonnements persistés LOCALEMENT (SharedPreferences q42tv_category_subs) + topics FCM :
 *  — "ids" : catégories suivies → topic `category_{id}` ;
 *  — "team_ids" : équipes suivies → topic `team_{id}` ;
 *  — "shoot_ids" : shoots suivis → topic `shoot_{id}`.
 * Chaque abonnement / désabonnement (catégorie ou membre d'équipe) est envoyé au
 * serveur ; le topic local n'est mis à jour qu'en cas de succès, sinon le callback
 * reçoit un message lisible.
 * fetchSubscriptions() fusionne, si l'utilisateur est connecté, tous les abonnements
 * serveur dans le cache local (clés ids / team_ids / shoot_ids).
 * Singleton.
 */
public final class SubscriptionRepository {

    private static final String PREFS = "q42tv_category_subs";
    private static final String K_IDS = "ids";
    private static final String K_TEAM_IDS = "team_ids";
    private static final String K_SHOOT_IDS = "shoot_ids";

    private static SubscriptionRepository instance;

    private final SharedPreferences prefs;

    private final ApiService api;

    public SubscriptionRepository(Context context) {
        Context ctx = context.getApplicationContext();
        this.prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.api = ApiClient.getApiService(ctx);
    }

    /**
     * Remplace les abonnements en cache par la liste fournie par le serveur
     * mais aussi resynchronise les topics FCM : se désabonne
     * des topics "{topicPrefix}{id}" obsolètes et s'abonne aux nouveaux.
     */
    public static void replaceTopicSubscriptions(SubscriptionRepository repository, String pref, String topicPrefix, List<Long> ids) {
        // Called only after a successful fetch, from SubscriptionsFetchCallback.
        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        HashSet<String> serverIds = new HashSet<>();
        // Null ids from the server are skipped; the rest are stored as strings, as getStoredIds
        // expects.
        for (Long id : ids) {
            if (id != null) {
                serverIds.add(String.valueOf(id));
            }
        }

        // Se désabonner des topics locaux absents de la liste serveur.
        for (String localId : repository.getStoredIds(pref)) {
            if (serverIds.contains(localId)) {
                continue;
            }
            fm.unsubscribeFromTopic(topicPrefix + localId);
        }

        // S'abonner aux topics présents côté serveur.
        for (String serverId : serverIds) {
            String topic = topicPrefix + serverId;
            fm.subscribeToTopic(topic);
        }

        // The stored set becomes exactly the server set, so a local id missing from it is dropped.
        repository.prefs.edit().putStringSet(pref, serverIds).apply();
    }

    public static synchronized SubscriptionRepository getInstance(Context context) {
        if (instance == null) {
            instance = new SubscriptionRepository(context);
        }
        return instance;
    }

    /**
     * The local set is updated together with the topic call; the result of the topic call is not
     * awaited.
     */
    public final void setTopicSubscribed(String pref, String topic, long id, boolean subscribed) {
        // getStoredIds returns a copy, so the edited set is written back explicitly.
        HashSet<String> ids = getStoredIds(pref);
        if (subscribed) {
            ids.add(String.valueOf(id));
            FirebaseMessaging fm = FirebaseMessaging.getInstance();
            fm.subscribeToTopic(topic);
        } else {
            ids.remove(String.valueOf(id));
            FirebaseMessaging fm2 = FirebaseMessaging.getInstance();
            fm2.unsubscribeFromTopic(topic);
        }
        prefs.edit().putStringSet(pref, ids).apply();
    }

    /**
     * Désabonne de tous les topics FCM catégorie/équipe/match et vide les préférences
     * locales.
     */
    public final void clearAllTopics() {
        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        for (String catId : getStoredIds("ids")) {
            fm.unsubscribeFromTopic("category_" + catId);
        }
        for (String teamId : getStoredIds("team_ids")) {
            fm.unsubscribeFromTopic("team_" + teamId);
        }
        for (String shootId : getStoredIds("shoot_ids")) {
            fm.unsubscribeFromTopic("shoot_" + shootId);
        }
        // Clears only the three subscription keys, after unsubscribing from each stored topic.
        prefs.edit().remove("ids").remove("team_ids").remove("shoot_ids").apply();
    }

    public final HashSet<String> getStoredIds(String pref) {
        // A copy is required: a set returned by getStringSet must not be modified in place.
        return new HashSet<>(prefs.getStringSet(pref, new HashSet<>()));
    }

    public final HashSet<Long> getStoredLongIds(String pref) {
        HashSet<Long> out = new HashSet<>();
        for (String s : getStoredIds(pref)) {
            // Values that do not parse as long are silently skipped.
            try {
                out.add(Long.parseLong(s));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    public final void updateCategorySubscription(long categoryId, boolean subscribe, SubscriptionResultListener callback) {
        Call<ApiResponse<Object>> call = subscribe ? api.subscribeCategory(categoryId)
                : api.unsubscribeCategory(categoryId);
        // Kind 1 selects the category topic; it runs only if the server confirms.
        SubscriptionUpdateTask onSuccess = new SubscriptionUpdateTask(this, categoryId, subscribe, 1);
        call.enqueue(new SubscriptionChangeCallback(this, callback, onSuccess));
    }

    public final void updateTeamSubscription(long teamId, boolean subscribe, SubscriptionResultListener callback) {
        Call<ApiResponse<Object>> call = subscribe ? api.subscribeTeamMember(teamId)
                : api.unsubscribeTeamMember(teamId);
        // Kind 0 selects the team topic.
        SubscriptionUpdateTask onSuccess = new SubscriptionUpdateTask(this, teamId, subscribe, 0);
        call.enqueue(new SubscriptionChangeCallback(this, callback, onSuccess));
    }

    public final void fetchSubscriptions(Runnable done) {
        // When logged out, done still runs so the caller is never left waiting.
        if (!SessionStore.isLoggedIn()) {
            if (done != null) {
                done.run();
            }
            return;
        }

        api.getMySubscriptions().enqueue(new SubscriptionsFetchCallback(this, done));
    }
}
