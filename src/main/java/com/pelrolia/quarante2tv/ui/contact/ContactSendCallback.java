package com.pelrolia.quarante2tv.ui.contact;

import android.view.View;
import android.widget.TextView;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.model.ApiResponse;
import com.pelrolia.quarante2tv.ui.auth.RevealAnimationRunnable;

import ke.q_2;
import ke.s_2;
import ke.t_2;

import okhttp3.ResponseBody;

import qh.g_2;
import qh.p0_2;

/**
 * Callback for the send call: on success, fades the form out and shows the sent
 * state; otherwise shows the server's error message or a generic one.
 */
public final class ContactSendCallback implements g_2 {
    final ContactFragment fragment;
    final String email;
    final String name;

    public ContactSendCallback(ContactFragment fragment, String name, String email) {
        this.fragment = fragment;
        this.name = name;
        this.email = email;
    }

    @Override
    public void h(qh.d_2 call, p0_2 response) {
        // The view may be destroyed by the time the response arrives; nothing is touched then.
        if (fragment.A() == null) return;
        fragment.setSending(false);
        ApiResponse body = (ApiResponse) response.b;
        // Success needs a successful HTTP status, a parsed body and the body's own success flag.
        if (response.a.h() && body != null && body.isSuccess()) {
            ContactFragment f = fragment;
            View root = f.A();
            String name = this.name;
            String address = this.email;
            View form = root.findViewById(R.id.contactForm);
            View sent = root.findViewById(R.id.contactSent);
            ((TextView) root.findViewById(R.id.contactSentText))
                    .setText(f.y(R.string.contact_sent_text,
                            new Object[]{name.split("\\s+")[0], address}));
            form.animate()
                    .alpha(0f)
                    .translationY(-24f)
                    .setDuration(220L)
                    .withEndAction(new RevealAnimationRunnable(form, sent, root, 1))
                    .start();
        } else {
            String message = null;
            if (body != null) {
                message = body.getErrorMessage();
            } else {
                try {
                    ResponseBody session = response.c;
                    if (session != null) {
                        t_2 root = com.bumptech.glide.d_2.J(
                                com.pelrolia.quarante2tv.R())
                                .c();
                        if (root.a.containsKey("error")) {
                            q_2 field = root.e("error");
                            // An error value of the s_2 type is skipped, so the generic message is
                            // used.
                            if (!(field instanceof s_2)) {
                                message = root.e("error").d();
                            }
                        }
                    }
                } catch (Exception ignored) {
                    // unreadable error body -> generic message below
                }
            }
            fragment.showToast(message != null ? message : fragment.x(R.string.contact_error_generic));
        }
    }

    @Override
    public void p(qh.d_2 call, Throwable t) {
        // A network failure uses the same guard and recovery: the form is re-enabled, then a
        // generic error is shown.
        if (fragment.A() == null) return;
        fragment.setSending(false);
        fragment.showToast(fragment.x(R.string.contact_error_generic));
    }
}
