/*
 * Loads paged user lists through ApiClient's service, maps replies with ResultFunc, subscribes on
 * the io scheduler and delivers on the Android main thread. getInstance returns one lazily created
 * shared instance.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;

public class UserRepository {
    private static UserRepository instance;

    /**
     * The class lock means two threads calling at once cannot both create an instance.
     */
    public static synchronized UserRepository getInstance() {
        if (instance == null) {
            instance = new UserRepository();
        }
        return instance;
    }

    /**
     * Page comes before limit. uid and token follow and are passed on unchanged.
     */
    public Observable<List<UserEntity>> getUsers(int page, int limit, String uid, String token) {
        return ApiClient.getApiService().getUsers(page, limit, uid, token)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
