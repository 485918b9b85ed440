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
     * Limit comes before page, the reverse of UserRepository.getUsers. All four are ints, so a
     * swap still compiles.
     */
    public Observable<List<EventEntity>> getEvents(int limit, int page, int status, int time) {
        return ApiClient.getApiService().getEvents(limit, page, status, time)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
