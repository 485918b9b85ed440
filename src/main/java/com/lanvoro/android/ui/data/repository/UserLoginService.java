/*
 * Logs a user in either with a third-party account held in ShareSDK's PlatformDb or with mobile
 * and password, emitting the unwrapped UserEntity on the main thread. One lazily created shared
 * instance serves both paths.
 */
package com.lanvoro.android.ui.data.repository;

import cn.sharesdk.framework.PlatformDb;

import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户登录服务类
 */
public class UserLoginService {
    
    private static UserLoginService instance;
    
    public static synchronized UserLoginService getInstance() {
        if (instance == null) {
            instance = new UserLoginService();
        }
        return instance;
    }
    
    /**
     * 根据平台信息登录
     */
    public Observable<UserEntity> loginWithPlatform(PlatformDb platformDb, String headImageUrl) {
        // The map is filled when loginWithPlatform is called, so a null platformDb throws straight
        // to the caller instead of reaching onError.
        Map<String, String> params = new HashMap<>();
        params.put("sns_uid", platformDb.getUserId());
        params.put("platform", platformDb.getPlatformNname());
        params.put("nick_name", platformDb.getUserName());
        params.put("avatar", headImageUrl);
        // Only the exact value "f" maps to "2"; "m", an empty string, null or anything else maps
        // to "1", and equals is called on the literal so a null gender cannot throw.
        params.put("gender", "f".equals(platformDb.getUserGender()) ? "2" : "1");
        
        return ApiClient.getApiService().loginByPlatform(params)
                .map(new ResultFunc<UserEntity>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 根据账号密码登录
     */
    public Observable<UserEntity> loginByAccount(String mobile, String password) {
        // mobile and password go as plain arguments, unlike the form map used by platform login
        // and by RegisterService.
        return ApiClient.getApiService().loginByAccount(mobile, password)
                .map(new ResultFunc<UserEntity>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
