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
     * 上传帖子
     */
    public Observable<String> uploadPost(String token, String title, String content, String category,
                      String image, String video, String tags, String app, String categoryId) {
        // Nine string arguments go through in this order; swapping two still compiles, so check
        // them against the API method.
        return ApiClient.getApiService().uploadPost(token, title, content, category, image, video, tags, app, categoryId)
                .map(new ResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
