/*
 * Fetches group lists, a single group and a group status from ApiClient's service. Each call
 * forwards its arguments unchanged, maps the reply with ResultFunc, runs on the io scheduler and
 * delivers on the Android main thread. The first getInstance call creates the one shared instance.
 */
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
     * getGroups, getJoinedGroups and getManagedGroups take page and limit first and two strings
     * after. They differ only in the service method called.
     */
    public Observable<List<GroupEntity>> getGroups(int page, int limit, String uid, String token) {
        return ApiClient.getApiService().getGroups(page, limit, uid, token)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * groupId comes before token here, while getGroupStatus puts token first.
     */
    public Observable<GroupEntity> getGroup(String groupId, String token) {
        return ApiClient.getApiService().getGroup(groupId, token)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * type is the only int here and it goes last.
     */
    public Observable<String> getGroupStatus(String token, String groupId, int type) {
        return ApiClient.getApiService().getGroupStatus(token, groupId, type)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The fourth argument is batch rather than a token, so passing a token here, as getGroups
     * takes, would still compile.
     */
    public Observable<List<GroupEntity>> getJoinedGroups(int page, int limit, String uid, String batch) {
        return ApiClient.getApiService().getJoinedGroups(page, limit, uid, batch)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * token is the third argument here, where getGroups has it fourth. keyword is forwarded as
     * given.
     */
    public Observable<List<GroupEntity>> getManagedGroups(int page, int limit, String token, String keyword) {
        return ApiClient.getApiService().getManagedGroups(page, limit, token, keyword)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
