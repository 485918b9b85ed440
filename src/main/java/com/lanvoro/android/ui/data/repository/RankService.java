/*
 * Serves ranking lists as RxJava 1 observables from one lazily created shared instance: a paged
 * list chosen by type, and a fixed top list. Both unwrap the reply to List<RankEntity> through
 * ResultFunc, subscribe on the IO scheduler and deliver on the main thread.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.RankEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 排行榜服务类
 */
public class RankService {
    
    private static RankService instance;
    
    public static synchronized RankService getInstance() {
        if (instance == null) {
            instance = new RankService();
        }
        return instance;
    }
    
    /**
     * 加载排行榜
     */
    public Observable<List<RankEntity>> loadRankPage(int type, int page, int limit) {
        // type, page and limit go through unchanged, with no range checks here.
        return ApiClient.getApiService().getRankList(type, page, limit)
                .map(new ResultFunc<List<RankEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 加载排行榜
     */
    public Observable<List<RankEntity>> loadTopRanks() {
        // Takes no arguments, so every call requests the same endpoint; type and paging exist only
        // in loadRankPage.
        return ApiClient.getApiService().getTopRanks()
                .map(new ResultFunc<List<RankEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
