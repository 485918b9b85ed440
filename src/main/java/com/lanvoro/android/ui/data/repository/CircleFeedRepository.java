/*
 * Fetches pages of circle-feed entries and sends favorite requests. Each call returns an RxJava
 * Observable that goes through ApiClient's service and then ResultFunc, runs on the io scheduler
 * and delivers on the Android main thread. getFeedCircles also gives each entry a display item
 * type based on its mod_id before subscribers see the list.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;

public class CircleFeedRepository {
    /**
     * Holds the single instance. Only getInstance writes it, and the class lock keeps two threads
     * from both creating one.
     */
    private static CircleFeedRepository instance;

    public static synchronized CircleFeedRepository getInstance() {
        if (instance == null) {
            instance = new CircleFeedRepository();
        }
        return instance;
    }

    public Observable<List<CircleListEntity>>getFeedCircles(int page, int limit, String uid, String token) {
        // The trailing 1 is a fixed fifth argument sent on every call, and callers cannot change
        // it.
        return ApiClient.getApiService().getFeedCircles(page, limit, uid, token, 1)
                .map(new ResultFunc())
                .map(new rx.functions.Func1<List<CircleListEntity>, List<CircleListEntity>>() {
                    @Override
                    public List<CircleListEntity> call(List<CircleListEntity> circles) {
                        for (CircleListEntity circle : circles) {
                            // For example, "9" gives VIDEO and "12" gives VOICE, while an unlisted
                            // id such as "3" falls to default and gets IMAGE_TEXT, the same as
                            // "8". A null mod_id makes this String switch throw
                            // NullPointerException, which ends the Observable with an error.
                            switch (circle.getMod_id()) {
                                case "8":
                                case "20":
                                case "15":
                                    circle.setItemType(CircleListEntity.IMAGE_TEXT);
                                    break;
                                case "9":
                                case "7":
                                case "16":
                                    circle.setItemType(CircleListEntity.VIDEO);
                                    break;
                                case "12":
                                    circle.setItemType(CircleListEntity.VOICE);
                                    break;
                                default:
                                    circle.setItemType(CircleListEntity.IMAGE_TEXT);
                                    break;
                            }
                        }
                        // The list ResultFunc emitted is changed in place and returned as is.
                        return circles;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<String> sendFavorite(String modId, String topicId, String flag, int kind) {
        // The user id and token are read from UserSession at call time, not taken from parameters.
        // The caller supplies only modId, topicId, flag and kind.
        return ApiClient.getApiService().getFeedDetail(UserSession.getUserId(), modId, topicId, UserSession.getToken(), flag, kind)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
