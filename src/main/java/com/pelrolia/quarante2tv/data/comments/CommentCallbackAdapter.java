package com.pelrolia.quarante2tv.data.comments;

import com.pelrolia.quarante2tv.R;

import com.pelrolia.quarante2tv.data.repo.RepoCallback;
import com.pelrolia.quarante2tv.model.ApiResponse;

import ke.q_2;
import ke.s_2;
import ke.t_2;

import okhttp3.Response;
import okhttp3.ResponseBody;

import qh.d_2;
import qh.g_2;
import qh.p0_2;

/**
 * Turns a comment API call result into a RepoCallback success or a single user-facing error
 * string.
 */
public final class CommentCallbackAdapter implements g_2 {
    final RepoCallback callback;
    final CommentRepository repository;

    public CommentCallbackAdapter(CommentRepository repository, RepoCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final void h(d_2 call, p0_2 response) {
        // The parsed body may be null when the HTTP status is not a success, so it is checked
        // below before use.
        ApiResponse apiResponse = (ApiResponse) response.b;
        Response raw = response.a;
        // Any of a non-2xx status, a missing body or a body that reports failure goes to onError.
        if (!raw.h() || apiResponse == null || !apiResponse.isSuccess()) {
            String error;
            if (apiResponse != null) {
                error = apiResponse.getErrorMessage();
            } else {
                error = null;
                // With no parsed body, the raw error body is read as JSON for an "error" or
                // "message" text.
                ResponseBody errBody = response.c;
                if (errBody != null) {
                    try {
                        t_2 obj = com.bumptech.glide.d_2.J(com.pelrolia.quarante2tv.R()).c();
                        // A present key whose value is the s_2 element kind is skipped, so "error"
                        // only wins when it holds a real value; otherwise "message" is tried.
                        if (obj.a.containsKey("error")) {
                            q_2 errElem = obj.e("error");
                            errElem.getClass();
                            if (!(errElem instanceof s_2)) {
                                error = obj.e("error").d();
                            }
                        }
                        if (error == null && obj.a.containsKey("message")) {
                            q_2 msgElem = obj.e("message");
                            msgElem.getClass();
                            if (!(msgElem instanceof s_2)) {
                                error = obj.e("message").d();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            // A 401 always shows the session-expired text, overriding any server message.
            if (raw.d == 401) {
                error = CommentRepository.getApp(repository).getString(R.string.comments_session_expired);
            }
            // Guarantees onError never receives a null message.
            if (error == null) {
                error = CommentRepository.getApp(repository).getString(R.string.comments_error_generic);
            }
            callback.onError(error, null);
            return;
        }
        callback.onSuccess(apiResponse.getData());
    }

    @Override
    public final void p(d_2 call, Throwable throwable) {
        callback.onError(CommentRepository.getApp(repository).getString(R.string.comments_error_network), throwable);
    }
}
