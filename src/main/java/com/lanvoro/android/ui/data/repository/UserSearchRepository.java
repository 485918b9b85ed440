package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.b_2;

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
    public b_2<List<UserEntity>> searchUsers(int page, int limit, String sign, String date) {
        return ApiClient.getApiService().searchUsers(page, limit, sign, date)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    public b_2<String> getUserInfo(String sign, String date) {
        return ApiClient.getApiService().getUserInfo(sign, date)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    /**
     * pid is a string and id is an int. Both follow sign and date.
     */
    public b_2<String> getUserDetail(String sign, String date, String pid, int id) {
        return ApiClient.getApiService().getUserDetail(sign, date, pid, id)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }
}
