/*
 * Wraps five message and notification API calls as RxJava 1 observables served from one lazily
 * created shared instance. Each unwraps the reply through ResultFunc, subscribes on the IO
 * scheduler and delivers on the main thread. Three methods take uid (and token where needed) from
 * the caller. sendMessage and loadMessageDetail read the token, and for sending also the user id,
 * from UserSession.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.MessageCountEntity;
import com.lanvoro.android.entity.MessageDetailEntity;
import com.lanvoro.android.entity.MessageEntity;
import com.lanvoro.android.entity.PrivateMessageEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 消息服务类
 */
public class MessageService {
    
    private static MessageService instance;
    
    public static synchronized MessageService getInstance() {
        if (instance == null) {
            instance = new MessageService();
        }
        return instance;
    }
    
    /**
     * 加载消息数量
     */
    public Observable<MessageCountEntity> loadMessageCount(String uid, int page) {
        // page is the only extra argument, and the result is a single MessageCountEntity rather
        // than a list.
        return ApiClient.getApiService().getMessageCount(uid, page)
                .map(new ResultFunc<MessageCountEntity>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 加载私信列表
     */
    public Observable<List<PrivateMessageEntity>> loadPrivateMessages(String uid, int page, int limit) {
        return ApiClient.getApiService().getPrivateMessages(uid, page, limit)
                .map(new ResultFunc<List<PrivateMessageEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 发送私信
     */
    public Observable<String> sendMessage(String toUid, String content) {
        // UserSession is read when sendMessage is called, not when the observable is subscribed,
        // so an observable built before a login change still carries the old token and user id;
        // the sender's id travels last, after content.
        return ApiClient.getApiService().sendPrivateMessage(UserSession.getToken(), toUid, content, 
                                          UserSession.getUserId())
                .map(new ResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 加载消息列表
     */
    public Observable<List<MessageEntity>> loadMessages(String uid, String token, String type, int page, int limit) {
        return ApiClient.getApiService().getMessages(uid, token, type, page, limit)
                .map(new ResultFunc<List<MessageEntity>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 加载消息详情
     */
    public Observable<MessageDetailEntity> loadMessageDetail(String toUid, int page, int limit) {
        // Only the token comes from UserSession; the conversation is chosen by toUid, paged by
        // page and limit, and returned as one MessageDetailEntity.
        return ApiClient.getApiService().getMessageDetail(UserSession.getToken(), toUid, page, limit)
                .map(new ResultFunc<MessageDetailEntity>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
