package com.lanvoro.android.ui.mvp.model;

import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.ui.data.repository.UserSearchRepository;

import java.util.List;

import rx.Observable;

/**
 * The users that a user follows, page by page (the server's searchUsers list, through
 * UserSearchRepository).
 */
public class FocusService {

    private static FocusService instance;

    public static synchronized FocusService getInstance() {
        if (instance == null) {
            instance = new FocusService();
        }
        return instance;
    }

    public Observable<List<UserEntity>> loadFocusList(int page, int pageSize, String uid, String token) {
        return UserSearchRepository.getInstance().searchUsers(page, pageSize, uid, token);
    }
}
