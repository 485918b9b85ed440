/*
 * Fetches event lists from ApiClient's service as an Observable that maps the reply with
 * ResultFunc, runs on the io scheduler and delivers on the Android main thread. getInstance
 * returns one lazily created shared instance.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.EventEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;

public class EventRepository {
    private static EventRepository instance;

    public static synchronized EventRepository getInstance() {
        if (instance == null) {
            instance = new EventRepository();
        }
        return instance;
    }

    /**
     * Offset comes before page, and limit follows, unlike UserRepository.getUsers. All four are ints,
     * so a swap still compiles.
     */
    public Observable<List<EventEntity>> getEvents(int offset, int page, int limit, int place) {
        // place goes to the service as the fourth int with no range check.
        return ApiClient.getApiService().getEvents(offset, page, limit, place)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
