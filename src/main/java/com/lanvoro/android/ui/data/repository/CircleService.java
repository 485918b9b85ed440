/*
 * Fetches circle lists from seven API endpoints, each returned as an RxJava 1 observable from one
 * shared, lazily created instance. Every method uses the same chain: call the ApiClient service,
 * unwrap the reply to a List<CircleListEntity> through ResultFunc, tag each item through
 * assignItemTypes, then subscribe on the IO scheduler and deliver on the main thread. Only
 * loadCirclePage takes paging arguments; the rest take just a device string and uid.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 圈子服务类
 */
public class CircleService {
    
    /**
     * Shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static CircleService instance;
    
    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized CircleService getInstance() {
        if (instance == null) {
            instance = new CircleService();
        }
        return instance;
    }
    
    /**
     * 加载圈子列表
     */
    public Observable<List<CircleListEntity>> loadCircles(String device, String uid) {
        // Order matters: tagging runs after ResultFunc because it needs the unwrapped list, and
        // both maps sit before observeOn, so they run before the hand-off to the main thread.
        return ApiClient.getApiService().getCircleList(device, uid)
                .map(new ResultFunc<List<CircleListEntity>>())
                .map(new Func1<List<CircleListEntity>, List<CircleListEntity>>() {
                    @Override
                    public List<CircleListEntity> call(List<CircleListEntity> circleListEntities) {
                        // Hands back the same list object after tagging, so the subscriber
                        // receives the mutated entities.
                        return assignItemTypes(circleListEntities);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 分页加载圈子列表
     */
    public Observable<List<CircleListEntity>> loadCirclePage(String device, String uid,
                                                     int feed, String anchor, int page, int limit) {
        // feed is an int here; it goes to the API unchanged.
        return ApiClient.getApiService().getCirclePage(device, uid, feed, anchor, page, limit)
                .map(new ResultFunc<List<CircleListEntity>>())
                .map(new Func1<List<CircleListEntity>, List<CircleListEntity>>() {
                    @Override
                    public List<CircleListEntity> call(List<CircleListEntity> circleListEntities) {
                        // Paging values go through unchanged; the tagging step is identical to
                        // loadCircles.
                        return assignItemTypes(circleListEntities);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 加载收藏的圈子
     */
    public Observable<List<CircleListEntity>> loadFavoriteCircles(String device, String uid) {
        // Same chain as loadCircles with only the endpoint changed; the favourite, joined,
        // managed, hot and new lists differ from each other in nothing else.
        return ApiClient.getApiService().getFavoriteCircles(device, uid)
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
     * 加载已加入的圈子
     */
    public Observable<List<CircleListEntity>> loadJoinedCircles(String device, String uid) {
        return ApiClient.getApiService().getJoinedCircles(device, uid)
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
     * 加载我管理的圈子
     */
    public Observable<List<CircleListEntity>> loadManagedCircles(String device, String uid) {
        return ApiClient.getApiService().getManagedCircles(device, uid)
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
     * 加载热门圈子
     */
    public Observable<List<CircleListEntity>> loadHotCircles(String device, String uid) {
        return ApiClient.getApiService().getHotCircles(device, uid)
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
     * 加载最新圈子
     */
    public Observable<List<CircleListEntity>> loadNewCircles(String device, String uid) {
        return ApiClient.getApiService().getNewCircles(device, uid)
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
        // Walks the list by index and overwrites each entity's item type in place, then returns
        // the same list; an empty list comes back unchanged at once.
        for (int i = 0; i < list.size(); i++) {
            // A String switch compares with equals, so only exact text matches: "09" or " 9" falls
            // to the default rather than VIDEO, and a null mod_id throws NullPointerException,
            // which the calling map turns into onError.
            switch (list.get(i).getMod_id()) {
                case "8":
                case "20":
                case "15":
                    list.get(i).setItemType(CircleListEntity.IMAGE_TEXT);
                    break;
                // Worked case: entities with mod_id "7", "12" and "20" come out as VIDEO, VOICE
                // and IMAGE_TEXT respectively.
                case "9":
                case "7":
                case "16":
                    list.get(i).setItemType(CircleListEntity.VIDEO);
                    break;
                case "12":
                    list.get(i).setItemType(CircleListEntity.VOICE);
                    break;
                // Every unlisted id becomes IMAGE_TEXT; this table matches those in
                // ActivityService and GroupService and has to be changed in all three to keep list
                // types consistent.
                default:
                    list.get(i).setItemType(CircleListEntity.IMAGE_TEXT);
                    break;
            }
        }
        return list;
    }
}
