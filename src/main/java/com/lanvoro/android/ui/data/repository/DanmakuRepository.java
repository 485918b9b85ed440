package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.DanmakuEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;

public class DanmakuRepository {
    private static DanmakuRepository instance;

    public static synchronized DanmakuRepository getInstance() {
        if (instance == null) {
            instance = new DanmakuRepository();
        }
        return instance;
    }

    /**
     * 弹幕接口
     * @return 成功返回弹幕列表，失败返回错误
     * */
    public Observable<List<DanmakuEntity>> getDanmakus(String sign, String date) {
        return ApiClient.getApiService().getDanmakus(sign, date)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * sign comes last here, after time, while most calls in these repositories take sign first.
     * The arguments are passed on in this order unchanged.
     */
    public Observable<String> sendDanmaku(String aid, String body, String type,  String time, String sign) {
        return ApiClient.getApiService().sendDanmaku(aid, body, type, time, sign)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
