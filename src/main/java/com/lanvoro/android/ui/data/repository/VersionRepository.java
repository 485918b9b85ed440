/*
 * Fetches version information from ApiClient's service as an Observable that maps the reply with
 * ResultFunc, runs on the io scheduler and delivers on the Android main thread.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.VersionEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import rx.Observable;

public class VersionRepository {
    private static VersionRepository instance;

    public static synchronized VersionRepository getInstance() {
        if (instance == null) {
            instance = new VersionRepository();
        }
        return instance;
    }

    /**
     * Takes no arguments, so every call makes the same service request.
     */
    public Observable<VersionEntity> getVersion() {
        return ApiClient.getApiService().getVersion()
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
