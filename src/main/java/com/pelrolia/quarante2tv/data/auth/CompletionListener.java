/*
 * Registers as both the success and the failure listener of a Play services Task, so the callback
 * fires on either outcome. The result and the exception are dropped, so the callback cannot tell
 * which outcome occurred.
 */
package com.pelrolia.quarante2tv.data.auth;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import callbacks.CompletionCallback;

/** Success and failure of a Firebase task both end in {@link CompletionCallback#onComplete()}. */
public final class CompletionListener implements OnSuccessListener<Object>, OnFailureListener {

    private final CompletionCallback callback;

    public CompletionListener(CompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        callback.onComplete();
    }

    @Override
    public void onFailure(Exception e) {
        callback.onComplete();
    }
}
