/*
 * Rx subscriber that forwards the start, each emitted value and errors to a RequestCallback, doing
 * nothing when the callback is null.
 */
package com.lanvoro.android.rx;

import rx.Subscriber;

public class CallbackSubscriber<T> extends Subscriber<T> {
    private RequestCallback callback;

    public CallbackSubscriber(RequestCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Throwable e) {
        if(callback != null){
            callback.onError(e);
        }
    }

    @Override
    public void onNext(T t) {
        if(callback != null){
            callback.onSuccess(t);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(callback != null){
            callback.onStart();
        }
    }

    @Override
    public void onCompleted() {
        if(callback != null){
            // Completion is reported as onError with a null throwable, so callbacks must read null
            // as the end of the stream, not as a failure.
            callback.onError(null);
        }
    }
}
