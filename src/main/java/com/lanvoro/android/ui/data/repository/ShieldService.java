/*
 * Manages a user's shield list through the API, with loading page by page, changing an entry's
 * status and sending a report. All three calls return RxJava 1 observables from one lazily created
 * shared instance; each unwraps through ResultFunc, subscribes on the IO scheduler and delivers on
 * the main thread. Loaded entries are tagged with an item type taken from the requested type, not
 * from each entry's own data.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.ShieldListEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 屏蔽服务类
 */
public class ShieldService {
    
    private static ShieldService instance;
    
    public static synchronized ShieldService getInstance() {
        if (instance == null) {
            instance = new ShieldService();
        }
        return instance;
    }
    
    /**
     * 加载屏蔽列表
     */
    public Observable<List<ShieldListEntity>> loadShieldList(String uid, int type, int page, int limit) {
        return ApiClient.getApiService().getShieldList(uid, type, page, limit)
                .map(new ResultFunc<List<ShieldListEntity>>())
                .map(new Func1<List<ShieldListEntity>, List<ShieldListEntity>>() {
                    @Override
                    public List<ShieldListEntity> call(List<ShieldListEntity> shieldListEntities) {
                        // type is captured from the enclosing method, so every entity in one page
                        // gets the type the caller asked for.
                        return applyShieldTypes(shieldListEntities, type);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 应用屏蔽类型
     */
    private List<ShieldListEntity> applyShieldTypes(List<ShieldListEntity> shieldList, int type) {
        // Works in place and returns the same list; for example type equal to
        // ShieldListEntity.USER sets every entity to USER, while a type matching none of GROUP,
        // USER or TAG leaves each itemType as it already was.
        for (ShieldListEntity entity : shieldList) {
            // 根据不同类型设置不同的 item 类型
            if (type == ShieldListEntity.GROUP) {
                entity.setItemType(ShieldListEntity.GROUP);
            } else if (type == ShieldListEntity.USER) {
                entity.setItemType(ShieldListEntity.USER);
            }
            
            // TAG is tested on its own after the GROUP/USER chain; with distinct constants only
            // one of the three branches applies.
            if (type == ShieldListEntity.TAG) {
                entity.setItemType(ShieldListEntity.TAG);
            }
        }
        return shieldList;
    }
    
    /**
     * 更新屏蔽状态
     */
    public Observable<String> updateShieldStatus(String uid, String target, int type) {
        // Here type is an int, while submitShieldReport below takes it as a String.
        return ApiClient.getApiService().updateShieldStatus(uid, target, type)
                .map(new ResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 提交屏蔽举报
     */
    public Observable<String> submitShieldReport(String uid, String token, String sid, String type) {
        return ApiClient.getApiService().submitShieldReport(uid, token, sid, type)
                .map(new ResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
