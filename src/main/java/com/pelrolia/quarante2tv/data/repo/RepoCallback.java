/*
 * Result listener for repository calls: data through onSuccess, or a message and an optional cause
 * through onError.
 */
package com.pelrolia.quarante2tv.data.repo;

public interface RepoCallback {
    void onSuccess(Object data);
    void onError(String message, Throwable throwable);
}
