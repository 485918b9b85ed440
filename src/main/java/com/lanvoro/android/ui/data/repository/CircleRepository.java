/*
 * Loads, filters, publishes and deletes circle posts through ApiClient's service. Each method
 * returns an Observable that maps the reply with ResultFunc, subscribes on the io scheduler and
 * delivers on the Android main thread. getCirclesPage and getCirclesFiltered also pass their lists
 * through assignItemTypes, which sets each entry's item type from its mod_id. getCircles and
 * getCircleDetail skip that step. getInstance lazily creates the one shared instance.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;

public class CircleRepository {
    private static CircleRepository instance;

    public static synchronized CircleRepository getInstance() {
        if (instance == null) {
            instance = new CircleRepository();
        }
        return instance;
    }


    /**
     * Sets each circle's item type in place and returns the same list. "8", "20" and "15" give
     * IMAGE_TEXT, "9", "7" and "16" give VIDEO, and "12" gives VOICE. Any other id, say "1", gets
     * IMAGE_TEXT through default. A null mod_id throws NullPointerException in the String switch,
     * and a null list throws on size(). Because this runs inside map, either error reaches the
     * subscriber's onError.
     */
    private List<CircleListEntity> assignItemTypes(List<CircleListEntity> circles) {
        for (int i = 0; i < circles.size(); i++) {
            switch (circles.get(i).getMod_id()) {
                case "8":
                case "20":
                case "15":
                    circles.get(i).setItemType(CircleListEntity.IMAGE_TEXT);
                    break;
                case "9":
                case "7":
                case "16":
                    circles.get(i).setItemType(CircleListEntity.VIDEO);
                    break;
                case "12":
                    circles.get(i).setItemType(CircleListEntity.VOICE);
                    break;
                default:
                    circles.get(i).setItemType(CircleListEntity.IMAGE_TEXT);
                    break;
            }
        }
        return circles;
    }

    /**
     * These entries keep whatever item type they arrive with, since assignItemTypes is not applied
     * here.
     */
    public Observable<List<CircleListEntity>> getCircles(String token, String groupId) {
        return ApiClient.getApiService().getCircles(token, groupId)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<CircleListEntity>> getCirclesPage(String uid, String toUid, int page, int limit) {
        return ApiClient.getApiService().getCirclesPage(uid, toUid, page, limit)
                .map(new ResultFunc())
                .map(new rx.functions.Func1<List<CircleListEntity>, List<CircleListEntity>>() {
                    @Override
                    public List<CircleListEntity> call(List<CircleListEntity> circleListEntities) {
                        // Runs on the io thread, before observeOn moves delivery to the main
                        // thread, so the list is typed before any subscriber sees it.
                        return assignItemTypes(circleListEntities);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<CircleListEntity> getCircleDetail(String uid, String modId, String topicId) {
        return ApiClient.getApiService()
                .getCircleDetail(uid, modId, topicId)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<CircleListEntity>> getCirclesFiltered(String token, String groupId, String type, int page, int limit, String order) {
        return ApiClient.getApiService().getCirclesFiltered(token, groupId, type, page, limit, order)
                .map(new ResultFunc())
                .map(new rx.functions.Func1<List<CircleListEntity>, List<CircleListEntity>>() {
                    @Override
                    public List<CircleListEntity> call(List<CircleListEntity> circleListEntities) {
                        // Same typing step as getCirclesPage. type, page, limit and order only go
                        // to the service and have no effect on how items are typed.
                        return assignItemTypes(circleListEntities);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Deletion goes through the service method submitCircle with token, uid, modId and topicId in
     * that order. The emitted String is whatever ResultFunc yields.
     */
    public Observable<String> deletePost(String token, String uid, String modId, String topicId) {
        return ApiClient.getApiService().submitCircle(token, uid, modId, topicId)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<String> publishCircle(String uid, String token, String kind, String groupId, String videoPic, String videoUrl,
                                     String videoTime, String voiceUrl, String voiceTime, String content, String text, String topicUrl,
                                     String outUrl, String html) {
        // All fourteen strings are forwarded in declaration order with no checks, so a caller that
        // swaps two of them, such as videoUrl and voiceUrl, still compiles and sends the wrong
        // fields.
        return ApiClient.getApiService().publishCircle(uid, token, kind, groupId, videoPic, videoUrl, videoTime, voiceUrl, voiceTime, content, text, topicUrl, outUrl, html)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
