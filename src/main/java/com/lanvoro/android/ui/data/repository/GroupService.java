/*
 * Loads group search results in three forms (groups, circles and users), each as an RxJava 1
 * observable from one lazily created shared instance. All three pass keyword, type, uid, page and
 * limit unchanged to their ApiClient endpoint, unwrap the reply through ResultFunc, subscribe on
 * the IO scheduler and deliver on the main thread. Groups are all tagged GROUP, circles get a type
 * from their mod_id, and users pass through untagged.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 群组服务类
 */
public class GroupService {
    
    private static GroupService instance;
    
    public static synchronized GroupService getInstance() {
        if (instance == null) {
            instance = new GroupService();
        }
        return instance;
    }
    
    /**
     * 加载群组列表
     */
    public Observable<List<GroupEntity>> loadGroups(String keyword, int type, String uid, int page, int limit) {
        // The keyword and type filters are forwarded as given; no range or null checks happen
        // here.
        return ApiClient.getApiService().getGroups(keyword, type, uid, page, limit)
                .map(new ResultFunc<List<GroupEntity>>())
                .map(new Func1<List<GroupEntity>, List<GroupEntity>>() {
                    @Override
                    public List<GroupEntity> call(List<GroupEntity> list) {
                        // Every group gets the single GROUP item type whatever its content; an
                        // empty list passes through, and a null list throws inside map, ending the
                        // stream with onError.
                        for (GroupEntity entity : list) {
                            entity.setItemType(GroupEntity.GROUP);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 加载圈子列表
     */
    public Observable<List<CircleListEntity>> loadCircles(String keyword, int type, String uid, int page, int limit) {
        // Uses getGroupCircles rather than any CircleService endpoint, but tags items with the
        // same mod_id table.
        return ApiClient.getApiService().getGroupCircles(keyword, type, uid, page, limit)
                .map(new ResultFunc<List<CircleListEntity>>())
                .map(new Func1<List<CircleListEntity>, List<CircleListEntity>>() {
                    @Override
                    public List<CircleListEntity> call(List<CircleListEntity> circleListEntities) {
                        return assignItemTypes(circleListEntities);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 分配item类型
     */
    private List<CircleListEntity> assignItemTypes(List<CircleListEntity> list) {
        // Works like CircleService.assignItemTypes: each entity is mutated in place and the same
        // list returned, e.g. mod_id "16" becomes VIDEO and an unknown id becomes IMAGE_TEXT.
        for (int i = 0; i < list.size(); i++) {
            switch (list.get(i).getMod_id()) {
                case "8":
                case "20":
                case "15":
                    list.get(i).setItemType(CircleListEntity.IMAGE_TEXT);
                    break;
                case "9":
                case "7":
                case "16":
                    list.get(i).setItemType(CircleListEntity.VIDEO);
                    break;
                case "12":
                    list.get(i).setItemType(CircleListEntity.VOICE);
                    break;
                default:
                    list.get(i).setItemType(CircleListEntity.IMAGE_TEXT);
                    break;
            }
        }
        return list;
    }
    
    /**
     * 加载群组用户列表
     */
    public Observable<List<UserEntity>> loadGroupUsers(String keyword, int type, String uid, int page, int limit) {
        // No tagging step here, so UserEntity objects reach the subscriber exactly as ResultFunc
        // returns them.
        return ApiClient.getApiService().getGroupUsers(keyword, type, uid, page, limit)
                .map(new ResultFunc<List<UserEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
