/*
 * Registers a user by mobile number, code and password. The three values are sent as one form map,
 * and the unwrapped UserEntity is emitted on the main thread.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 注册服务类
 */
public class RegisterService {
    
    private static RegisterService instance;
    
    public static synchronized RegisterService getInstance() {
        if (instance == null) {
            instance = new RegisterService();
        }
        return instance;
    }
    
    /**
     * 手机注册
     */
    public Observable<UserEntity> register(String mobile, String code, String password) {
        // The map keys are the request field names, with the password stored under "pass_word"; a
        // HashMap accepts null values, so a null argument is put in as given rather than rejected
        // here.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("pass_word", password);
        params.put("code", code);
        return ApiClient.getApiService().register(params)
                .map(new ResultFunc<UserEntity>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
