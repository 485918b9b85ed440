/*
 * Exposes one content action, sendTread, as an RxJava 1 observable from a lazily created shared
 * instance, forwarding its arguments to the API's uploadPost call.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 内容服务类
 */
public class ContentService {
    
    private static ContentService instance;
    
    public static synchronized ContentService getInstance() {
        if (instance == null) {
            instance = new ContentService();
        }
        return instance;
    }
    
    /**
     * 踩或取消踩
     */
    public Observable<String> sendTread(String uid, String modId, String topicId, String token,
                      String flag, String extra, String platform, String toUid, String imgUrl) {
        // Arguments go to uploadPost in the order received, and the reply is unwrapped to a
        // String; ActivityService.sendLike has the same parameter list but calls submitContent.
        return ApiClient.getApiService().uploadPost(uid, modId, topicId, token, flag, extra, platform, toUid, imgUrl)
                .map(new ResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
