/*
 * Receiver for a request's start, its successful result, and its failure or completion.
 */
package com.lanvoro.android.rx;

public interface RequestCallback<T> {
    void onSuccess(T result);
    void onStart();
    void onError(Throwable e);
}
