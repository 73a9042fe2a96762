package com.pelrolia.quarante2tv.data.subscriptions;

import com.pelrolia.quarante2tv.model.ApiResponse;

import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Callback partagé par les mutations d'abonnement (catégorie et membre d'équipe) :
 * succès → applique la mise à jour FCM locale via {@code onServerOk} et notifie le
 * listener ; échec → notifie l'erreur (message serveur ou générique).
 */
public final class SubscriptionChangeCallback implements Callback {

    final SubscriptionRepository repository;
    final SubscriptionResultListener callback;
    final Runnable onServerOk;

    public SubscriptionChangeCallback(SubscriptionRepository repository,
                                      SubscriptionResultListener callback,
                                      Runnable onServerOk) {
        this.repository = repository;
        this.callback = callback;
        this.onServerOk = onServerOk;
    }

    @Override
    public final void onResponse(Call call, retrofit2.Response parcel) {
        ApiResponse response = (ApiResponse) parcel.body();
        Response raw = parcel.raw();
        // Both an HTTP success and a successful body are required before local topics change.
        if (raw.isSuccessful() && response != null && response.isSuccess()) {
            // The local update comes before the listener, so the listener already sees the new
            // state.
            onServerOk.run();
            callback.onSuccess();
            return;
        }

        // A server error message is preferred; otherwise the message falls back to the HTTP code.
        String msg = response != null ? response.getErrorMessage() : null;
        if (msg == null) {
            msg = "Erreur serveur (" + raw.code() + ")";
        }
        callback.onError(msg);
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // Local subscriptions stay unchanged on network failure.
        callback.onError("Connexion impossible. Vérifiez le réseau.");
    }
}
