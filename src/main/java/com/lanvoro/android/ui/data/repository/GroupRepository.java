package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;

public class GroupRepository {
    private static GroupRepository instance;

    public static synchronized GroupRepository getInstance() {
        if (instance == null) {
            instance = new GroupRepository();
        }
        return instance;
    }

    /**
     * getGroups, getJoinedGroups and getManagedGroups take the same four arguments in the same
     * order. They differ only in the service method called.
     */
    public Observable<List<GroupEntity>> getGroups(int id, int checkhas, String uAuth, String date) {
        return ApiClient.getApiService().getGroups(id, checkhas, uAuth, date)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<GroupEntity> getGroup(String sign, String date) {
        return ApiClient.getApiService().getGroup(sign, date)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * guid is the only int here and it goes last.
     */
    public Observable<String> getGroupStatus(String sign, String date, int guid) {
        return ApiClient.getApiService().getGroupStatus(sign, date, guid)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<GroupEntity>> getJoinedGroups(int id, int checkhas, String uAuth, String date) {
        return ApiClient.getApiService().getJoinedGroups(id, checkhas, uAuth, date)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<GroupEntity>> getManagedGroups(int id, int checkhas, String uAuth, String date) {
        return ApiClient.getApiService().getManagedGroups(id, checkhas, uAuth, date)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
