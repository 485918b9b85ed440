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
     * Page comes before limit, the same order as UserRepository.getUsers.
     */
    public Observable<List<UserEntity>> searchUsers(int page, int limit, String sign, String date) {
        return ApiClient.getApiService().searchUsers(page, limit, sign, date)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<String> getUserInfo(String sign, String date) {
        return ApiClient.getApiService().getUserInfo(sign, date)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * pid is a string and id is an int. Both follow sign and date.
     */
    public Observable<String> getUserDetail(String sign, String date, String pid, int id) {
        return ApiClient.getApiService().getUserDetail(sign, date, pid, id)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
