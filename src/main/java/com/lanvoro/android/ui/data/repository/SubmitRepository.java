/*
 * Sends a form with content and device details to ApiClient's service, maps the reply with
 * ResultFunc, runs on the io scheduler and delivers on the Android main thread.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import rx.Observable;

public class SubmitRepository {
    private static SubmitRepository instance;

    public static synchronized SubmitRepository getInstance() {
        if (instance == null) {
            instance = new SubmitRepository();
        }
        return instance;
    }

    /**
     * All six strings go to the service in this order unchanged, so swapping two of them, such as
     * model and os, still compiles.
     */
    public Observable<String> submitForm(String uid, String content, String appVersion, String raw, String model, String os) {
        return ApiClient.getApiService().submitForm(uid, content, appVersion, raw, model, os)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
