/*
 * Wraps three activity API calls as RxJava 1 observables served from one lazily created shared
 * instance. Each method gets the call from ApiClient's service and passes the reply through
 * ResultFunc to get the typed payload. It then subscribes on the IO scheduler and delivers on the
 * Android main thread. loadCircles also tags each circle with a list item type taken from its
 * mod_id before delivery.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.LikeUserEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 活动服务类
 */
public class ActivityService {
    
    private static ActivityService instance;
    
    /**
     * Synchronized, so two threads calling at once cannot each build an instance; the first call
     * creates it and every later call returns that same object.
     */
    public static synchronized ActivityService getInstance() {
        if (instance == null) {
            instance = new ActivityService();
        }
        return instance;
    }
    
    /**
     * 加载圈子列表
     */
    public Observable<List<CircleListEntity>> loadCircles(String uid, String token, int page, int limit) {
        // The last argument is always 1; callers choose only uid, token, page and limit.
        return ApiClient.getApiService().getCirclesByType(uid, token, page, limit, 1)
                .map(new ResultFunc<List<CircleListEntity>>())
                .map(new Func1<List<CircleListEntity>, List<CircleListEntity>>() {
                    @Override
                    public List<CircleListEntity> call(List<CircleListEntity> list) {
                        // Tags the list in place and returns the same list, so an empty list
                        // passes through untouched; a null list or null mod_id throws inside map,
                        // which ends the stream with onError instead of onNext.
                        for (CircleListEntity entity : list) {
                            // 按 mod_id 设置 itemType
                            switch (entity.getMod_id()) {
                                // For example mod_id "9" gives VIDEO, "12" gives VOICE and "8"
                                // gives IMAGE_TEXT; the same table is repeated in CircleService
                                // and GroupService, so a change here does not reach them.
                                case "8":
                                case "20":
                                case "15":
                                    entity.setItemType(CircleListEntity.IMAGE_TEXT);
                                    break;
                                    
                                case "9":
                                case "7":
                                case "16":
                                    entity.setItemType(CircleListEntity.VIDEO);
                                    break;
                                    
                                case "12":
                                    entity.setItemType(CircleListEntity.VOICE);
                                    break;
                                    
                                // Any unlisted id, such as "3", falls back to IMAGE_TEXT, the same
                                // result as the explicit 8/20/15 case.
                                default:
                                    entity.setItemType(CircleListEntity.IMAGE_TEXT);
                                    break;
                            }
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 加载点赞用户列表
     */
    public Observable<List<LikeUserEntity>> loadLikeUsers(String uid, String modId, String topicId, int page, int limit) {
        // page and limit go through unchecked, so zero or negative values reach the API as they
        // are.
        return ApiClient.getApiService().getLikeUsers(uid, modId, topicId, page, limit)
                .map(new ResultFunc<List<LikeUserEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 点赞或取消点赞
     */
    public Observable<String> sendLike(String uid, String modId, String topicId, String token, 
                                   String flag, String extra, String platform,
                                   String toUid, String imgUrl) {
        // All nine strings go to submitContent in the order received; the emitted String is what
        // ResultFunc unwraps from the reply.
        return ApiClient.getApiService().submitContent(uid, modId, topicId, token, flag, 
                                          extra, platform, toUid, imgUrl)
                .map(new ResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
