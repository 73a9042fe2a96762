/*
 * Finishes a contact send. Both callbacks first return early if the fragment's view is gone, then
 * end the sending state. A successful reply that carries a success flag fills the sent panel with
 * the sender's first name and email and animates from the form to that panel. Any other reply
 * looks for an error message in the parsed body or in the raw JSON error body before falling back
 * to the generic string.
 */
package com.pelrolia.quarante2tv.ui.contact;

import android.view.View;
import android.widget.TextView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.ui.auth.RevealAnimationRunnable;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the send call: on success, fades the form out and shows the sent
 * state; otherwise shows the server's error message or a generic one.
 */
public final class ContactSendCallback implements Callback<ApiResponse<Object>> {
    final ContactFragment fragment;
    final String email;
    final String name;

    public ContactSendCallback(ContactFragment fragment, String name, String email) {
        this.fragment = fragment;
        this.name = name;
        this.email = email;
    }

    @Override
    public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
        // The user may have left before the reply arrives; setSending and the view lookups need a
        // live view.
        if (fragment.getView() == null) return;
        fragment.setSending(false);
        ApiResponse body = response.body();
        // Success needs all three: an HTTP success code, a parsed body and the body's own success
        // flag.
        if (response.isSuccessful() && body != null && body.isSuccess()) {
            ContactFragment f = fragment;
            View root = f.getView();
            // Only the first word of the name is shown, so Marie Dupont gives Marie.
            String name = this.name;
            String address = this.email;
            View form = root.findViewById(R.id.contactForm);
            View sent = root.findViewById(R.id.contactSent);
            ((TextView) root.findViewById(R.id.contactSentText))
                    .setText(f.getString(R.string.contact_sent_text,
                            new Object[]{name.split("\\s+")[0], address}));
            // The form fades out and rises 24 px over 220 ms, then RevealAnimationRunnable takes
            // over to show the sent panel.
            form.animate()
                    .alpha(0f)
                    .translationY(-24f)
                    .setDuration(220L)
                    .withEndAction(new RevealAnimationRunnable(form, sent, root, 1))
                    .start();
        } else {
            String message = null;
            // A parsed body's error message takes priority; if it has none, message stays null and
            // the generic text is used.
            if (body != null) {
                message = body.getErrorMessage();
            } else {
                try {
                    // Without a parsed body, as on an error status, the raw error body is read as
                    // JSON and its error field used; for example, a body whose error is Invalid
                    // email shows that text.
                    ResponseBody session = response.errorBody();
                    if (session != null) {
                        JsonObject root = JsonParser.parseString(
                                session.string())
                                .getAsJsonObject();
                        if (root.has("error")) {
                            JsonElement field = root.get("error");
                            // A JSON null error is skipped, so getAsString is never called on it.
                            if (!(field instanceof JsonNull)) {
                                message = root.get("error").getAsString();
                            }
                        }
                    }
                } catch (Exception ignored) {
                    // unreadable error body -> generic message below
                }
            }
            // Bodies that are not JSON, not an object, or have a non-string error end in the catch
            // and get the generic message.
            fragment.showToast(message != null ? message : fragment.getString(R.string.contact_error_generic));
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
        if (fragment.getView() == null) return;
        // A network or conversion failure gets the same cleanup and the generic message.
        fragment.setSending(false);
        fragment.showToast(fragment.getString(R.string.contact_error_generic));
    }
}
