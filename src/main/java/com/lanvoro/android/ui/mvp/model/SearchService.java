package com.lanvoro.android.ui.mvp.model;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.ui.data.repository.GroupService;

import java.util.List;

import rx.Observable;

/**
 * Search by keyword for users (type 1), groups (type 2) or posts (type 3), page by page, through
 * GroupService's search requests.
 */
public class SearchService {

    private static SearchService instance;

    public static synchronized SearchService getInstance() {
        if (instance == null) {
            instance = new SearchService();
        }
        return instance;
    }

    public Observable<List<UserEntity>> searchUsers(String keyword, int type, String uid, int page, int pageSize) {
        return GroupService.getInstance().loadGroupUsers(keyword, type, uid, page, pageSize);
    }

    public Observable<List<GroupEntity>> searchGroups(String keyword, int type, String uid, int page, int pageSize) {
        return GroupService.getInstance().loadGroups(keyword, type, uid, page, pageSize);
    }

    public Observable<List<CircleListEntity>> searchCircles(String keyword, int type, String uid, int page, int pageSize) {
        return GroupService.getInstance().loadCircles(keyword, type, uid, page, pageSize);
    }
}
