/*
 * Records playback and share events through the API as RxJava 1 observables from one lazily
 * created shared instance. Each reply is unwrapped to a String by ResultFunc, fetched on the IO
 * scheduler and delivered on the main thread.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置服务类
 */
public class SettingService {
    
    private static SettingService instance;
    
    public static synchronized SettingService getInstance() {
        if (instance == null) {
            instance = new SettingService();
        }
        return instance;
    }
    
    /**
     * 记录一次播放
     */
    public Observable<String> countPlay(String modId, String topicId) {
        // topicId is a string here, though other services pass it as an int.
        return ApiClient.getApiService().getSettingValue(modId, topicId)
                .map(new ResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 记录分享
     */
    public Observable<String> recordShare(String uid, String modId, String topicId,
                                     String kind, String stage, String channel) {
        // All six strings go to saveSettings in order, and kind, stage and channel are passed
        // through without any check here.
        return ApiClient.getApiService().saveSettings(uid, modId, topicId, kind, stage, channel)
                .map(new ResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
