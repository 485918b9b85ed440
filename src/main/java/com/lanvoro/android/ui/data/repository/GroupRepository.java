package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.b_2;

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
    public b_2<List<GroupEntity>> getGroups(int id, int checkhas, String uAuth, String date) {
        return ApiClient.getApiService().getGroups(id, checkhas, uAuth, date)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    public b_2<GroupEntity> getGroup(String sign, String date) {
        return ApiClient.getApiService().getGroup(sign, date)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    /**
     * guid is the only int here and it goes last.
     */
    public b_2<String> getGroupStatus(String sign, String date, int guid) {
        return ApiClient.getApiService().getGroupStatus(sign, date, guid)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    public b_2<List<GroupEntity>> getJoinedGroups(int id, int checkhas, String uAuth, String date) {
        return ApiClient.getApiService().getJoinedGroups(id, checkhas, uAuth, date)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    public b_2<List<GroupEntity>> getManagedGroups(int id, int checkhas, String uAuth, String date) {
        return ApiClient.getApiService().getManagedGroups(id, checkhas, uAuth, date)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }
}
