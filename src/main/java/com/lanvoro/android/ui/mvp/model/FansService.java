package com.lanvoro.android.ui.mvp.model;

import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.ui.data.repository.UserRepository;

import java.util.List;

import rx.Observable;

/**
 * A user's fans (the users following them), page by page (the server's getUsers list, through
 * UserRepository).
 */
public class FansService {

    private static FansService instance;

    public static synchronized FansService getInstance() {
        if (instance == null) {
            instance = new FansService();
        }
        return instance;
    }

    public Observable<List<UserEntity>> loadFansList(int page, int pageSize, String uid, String token) {
        return UserRepository.getInstance().getUsers(page, pageSize, uid, token);
    }
}
