/*
 * Searches users and fetches user info and user detail through ApiClient's service. Every method
 * forwards its arguments, maps the reply with ResultFunc, runs on the io scheduler and delivers on
 * the Android main thread. The one shared instance comes from getInstance.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;

public class UserSearchRepository {
    private static UserSearchRepository instance;

    public static synchronized UserSearchRepository getInstance() {
        if (instance == null) {
            instance = new UserSearchRepository();
        }
        return instance;
    }

    /**
     * Same argument order as UserRepository.getUsers: page and limit, then uid and token.
     */
    public Observable<List<UserEntity>> searchUsers(int page, int limit, String uid, String token) {
        return ApiClient.getApiService().searchUsers(page, limit, uid, token)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * uid comes before toUid. Both are strings, so a swap compiles. The result is emitted as a
     * String, not a user entity.
     */
    public Observable<String> getUserInfo(String uid, String toUid) {
        return ApiClient.getApiService().getUserInfo(uid, toUid)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * toUid is a string and type is an int. Both follow token and uid.
     */
    public Observable<String> getUserDetail(String token, String uid, String toUid, int type) {
        return ApiClient.getApiService().getUserDetail(token, uid, toUid, type)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
