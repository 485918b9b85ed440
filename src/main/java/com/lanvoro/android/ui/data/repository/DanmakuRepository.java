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
    public Observable<List<DanmakuEntity>> getDanmakus(String topicId, String uid) {
        return ApiClient.getApiService().getDanmakus(topicId, uid)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * videoTime comes last here, after topicId, while most calls in these repositories take uid first.
     * The arguments are passed on in this order unchanged.
     */
    public Observable<String> sendDanmaku(String uid, String token, String content,  String topicId, String videoTime) {
        return ApiClient.getApiService().sendDanmaku(uid, token, content, topicId, videoTime)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
