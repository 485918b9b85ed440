/*
 * Sends a URL to the API for analysis and emits the unwrapped AnalysisUrl, using one lazily
 * created shared instance. Only subscribeOn(Schedulers.io()) is applied and there is no observeOn,
 * so the result is not delivered on the main thread; a subscriber that touches views must switch
 * threads itself.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.AnalysisUrl;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * URL解析服务类
 */
public class UrlAnalysisService {
    
    private static UrlAnalysisService instance;
    
    public static synchronized UrlAnalysisService getInstance() {
        if (instance == null) {
            instance = new UrlAnalysisService();
        }
        return instance;
    }
    
    /**
     * 解析URL链接
     */
    public Observable<AnalysisUrl> loadAnalysisUrl(String url) {
        return ApiClient.getApiService().getAnalysisUrl(url)
                .map(new ResultFunc<AnalysisUrl>())
                .subscribeOn(Schedulers.io());
    }
}
