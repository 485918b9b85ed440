package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;

public class CircleRepository {
    private static CircleRepository instance;

    /**
     * Built on first call. It is synchronized so that concurrent first calls share one instance.
     */
    public static synchronized CircleRepository getInstance() {
        if (instance == null) {
            instance = new CircleRepository();
        }
        return instance;
    }


    /**
     * Sets each entity's item type from its mod_id and returns the same list, changed in place.
     * For example, "20" gives 1, "7" gives 2, "12" gives 3, and "3" falls through to 1. A null
     * mod_id throws NullPointerException in the switch, and a null list fails at size().
     * CircleFeedRepository repeats this table, so change both together.
     */
    private List<CircleListEntity> assignItemTypes(List<CircleListEntity> circles) {
        for (int i = 0; i < circles.size(); i++) {
            switch (circles.get(i).getMod_id()) {
                case "8":
                case "20":
                case "15":
                    circles.get(i).setItemType(1);
                    break;
                case "9":
                case "7":
                case "16":
                    circles.get(i).setItemType(2);
                    break;
                case "12":
                    circles.get(i).setItemType(3);
                    break;
                default:
                    circles.get(i).setItemType(1);
                    break;
            }
        }
        return circles;
    }

    /**
     * Unlike getCirclesPage and getCirclesFiltered, this result is not passed through
     * assignItemTypes.
     */
    public Observable<List<CircleListEntity>> getCircles(String sign, String date) {
        return ApiClient.getApiService().getCircles(sign, date)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<CircleListEntity>> getCirclesPage(String sign, String date, int page, int limit) {
        return ApiClient.getApiService().getCirclesPage(sign, date, page, limit)
                .map(new ResultFunc())
                .map(new rx.functions.Func1<List<CircleListEntity>, List<CircleListEntity>>() {
                    @Override
                    public List<CircleListEntity> call(List<CircleListEntity> circleListEntities) {
                        return assignItemTypes(circleListEntities);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * A single entity is returned, and assignItemTypes is not applied to it.
     */
    public Observable<CircleListEntity> getCircleDetail(String sign, String date, String tid) {
        return ApiClient.getApiService()
                .getCircleDetail(sign, date, tid)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<CircleListEntity>> getCirclesFiltered(String sign, String date, String type, int chaid, int num, String mark) {
        return ApiClient.getApiService().getCirclesFiltered(sign, date, type, chaid, num, mark)
                .map(new ResultFunc())
                .map(new rx.functions.Func1<List<CircleListEntity>, List<CircleListEntity>>() {
                    @Override
                    public List<CircleListEntity> call(List<CircleListEntity> circleListEntities) {
                        return assignItemTypes(circleListEntities);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<String> submitCircle(String sign, String date, String tid, String uid) {
        return ApiClient.getApiService().submitCircle(sign, date, tid, uid)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * All fourteen values are strings and go to the service in exactly this order. A reordered
     * parameter still compiles but sends a value in the wrong place.
     */
    public Observable<String> publishCircle(String sign, String date, String localid, String stag, String auth_id, String cid,
                                     String title, String content, String body, String tag_id, String status, String is_anonymous,
                                     String position, String type) {
        return ApiClient.getApiService().publishCircle(sign, date, localid, stag, auth_id, cid, title, content, body, tag_id, status, is_anonymous, position, type)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
