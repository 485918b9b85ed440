/*
 * Wraps the account endpoints of ApiClient's service in a lazily created singleton. Every method
 * builds the same pipeline: the API call's Observable is mapped through a new ResultFunc,
 * subscribed on the io scheduler and observed on the Android main thread, so callers can touch
 * views in onNext and onError. Nothing is cached here; each method just returns the assembled
 * Observable to subscribe to.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.UserDetailEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 账号服务类: mobile checks, SMS codes, passwords and the user's profile.
 */
public class AccountService {

    private static AccountService instance;

    /**
     * Synchronized so two threads cannot each create an instance; the class holds no other state.
     */
    public static synchronized AccountService getInstance() {
        if (instance == null) {
            instance = new AccountService();
        }
        return instance;
    }

    /**
     * Succeeds when the mobile is free; an error whose message says it is registered otherwise.
     */
    public Observable<String> checkMobile(String mobile) {
        // Errors from the request or from ResultFunc reach onError on the main thread, because
        // observeOn comes after map.
        return ApiClient.getApiService().checkMobile(mobile)
                .map(new ResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The same check as checkMobile: success means no account uses this mobile.
     */
    public Observable<String> checkPhoneRegistered(String mobile) {
        // Delegates, so both names hit the same endpoint with the same result.
        return checkMobile(mobile);
    }

    public Observable<UserEntity> sendCode(String mobile) {
        // Subscribing sends the request; same scheduling as every method here.
        return ApiClient.getApiService().sendCode(mobile)
                .map(new ResultFunc<UserEntity>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Resets a forgotten password with the SMS code sent to the mobile.
     */
    public Observable<UserEntity> updatePassword(String password, String mobile, String code) {
        // The order is password, mobile, code, as passed to the API; swapping these strings still
        // compiles.
        return ApiClient.getApiService().updatePassword(password, mobile, code)
                .map(new ResultFunc<UserEntity>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Binds (or changes) the account's mobile with an SMS code and sets its password.
     */
    public Observable<UserEntity> updateAccount(String uid, String token, String mobile, String code, String password) {
        // uid and token come first, then mobile, code and password, all passed through unchanged.
        return ApiClient.getApiService().updateAccount(uid, token, mobile, code, password)
                .map(new ResultFunc<UserEntity>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> changePassword(String uid, String token, String password) {
        // Emits a String, not a UserEntity as updatePassword does.
        return ApiClient.getApiService().changePassword(uid, token, password)
                .map(new ResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The logged-in user's own profile.
     */
    public Observable<UserEntity> getUserInfo(String token, String uid) {
        // Takes token then uid, the reverse of the other logged-in calls, and passes them on in
        // that order.
        return ApiClient.getApiService().getProfile(token, uid)
                .map(new ResultFunc<UserEntity>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Another user's profile with the counts of their posts and comments.
     */
    public Observable<UserDetailEntity> loadUserDetail(String toUid) {
        // Needs no token; only the other user's uid is sent.
        return ApiClient.getApiService().getUserHome(toUid)
                .map(new ResultFunc<UserDetailEntity>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null nickName or avatar leaves that field as it is.
     */
    public Observable<UserEntity> updateUserInfo(String token, String uid, String nickName, String gender, String birthDate,
                                                 String area, String introduction, String avatar) {
        // All eight values are passed through as given; nothing is checked or trimmed here.
        return ApiClient.getApiService().updateUserInfo(token, uid, nickName, gender, birthDate, area, introduction, avatar)
                .map(new ResultFunc<UserEntity>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
