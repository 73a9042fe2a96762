/*
 * Finishes a reaction request for one alert. In every outcome the alert id leaves the view model's
 * in-progress reaction set, and the id is pushed on the change stream so the card rebinds. On
 * success the server's update is applied to the alert. Otherwise the reaction saved in before is
 * restored, and a snackbar message is shown through the alerts fragment held by the retry
 * callback, but only while that fragment is attached.
 */
package com.pelrolia.quarante2tv.ui.alerts;

import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.model.Post;
import com.pelrolia.quarante2tv.ui.common.ConsumableContent;
import com.pelrolia.quarante2tv.ui.common.UiHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AlertUpdateCallback implements Callback<ApiResponse<Post.ReactionUpdate>> {
    final AlertsViewModel viewModel;
    final Post alert;
    final String before;
    final ErrorCallback onError;

    public AlertUpdateCallback(AlertsViewModel viewModel, Post alert, String before, RetryCallback onError) {
        this.viewModel = viewModel; this.alert = alert; this.before = before; this.onError = onError;
    }

    @Override
    public void onResponse(Call<ApiResponse<Post.ReactionUpdate>> call,
                           Response<ApiResponse<Post.ReactionUpdate>> response) {
        // The in-progress mark is cleared before any branch, so a successful reply and a rejected
        // one both clear it.
        AlertsViewModel.getReacting(viewModel).remove(alert.getId());
        ApiResponse<Post.ReactionUpdate> body = response.body();
        Post.ReactionUpdate data =
                response.isSuccessful() && body != null && body.isSuccess()
                        ? body.getData() : null;
        if (data != null) {
            alert.applyUpdate(data);
        } else {
            alert.setMyReaction(before);
            // The server's own message wins. Without one, the HTTP code is shown: a 503 reply with
            // no message gives "Erreur serveur (503)".
            String err = body != null ? body.getErrorMessage() : null;
            if (err == null) {
                err = "Erreur serveur (" + response.code() + ")";
            }
            AlertsFragment fragment = ((RetryCallback) onError).fragment;
            // isAdded keeps the snackbar from being shown on a fragment that was detached while
            // the request was in flight.
            if (fragment.isAdded()) {
                UiHelper.showSnackbar(fragment, err);
            }
        }
        AlertsViewModel.getChanged(viewModel).setValue(new ConsumableContent(alert.getId()));
    }

    @Override
    public void onFailure(Call<ApiResponse<Post.ReactionUpdate>> call,
                          Throwable t) {
        // This is the same rollback as a rejected reply, with a fixed network message in place of
        // a server one.
        AlertsViewModel.getReacting(viewModel).remove(alert.getId());
        alert.setMyReaction(before);
        AlertsViewModel.getChanged(viewModel).setValue(new ConsumableContent(alert.getId()));
        AlertsFragment fragment = ((RetryCallback) onError).fragment;
        if (fragment.isAdded()) {
            UiHelper.showSnackbar(fragment, "Connexion impossible. Vérifiez le réseau.");
        }
    }
}
