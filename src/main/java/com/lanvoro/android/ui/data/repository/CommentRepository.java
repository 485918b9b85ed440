/*
 * Reads comments, replies and comment info, and posts comments through ApiClient's service. Each
 * method forwards its arguments unchanged, maps the reply with ResultFunc, and returns an
 * Observable that runs on the io scheduler and delivers on the Android main thread. No method
 * keeps state between calls, and getInstance hands out one lazily created instance.
 */
package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.entity.CommentInfoEntity;
import com.lanvoro.android.entity.UserCommentEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.Observable;

public class CommentRepository {
    private static CommentRepository instance;

    /**
     * The class lock keeps two threads from both creating an instance on first use.
     */
    public static synchronized CommentRepository getInstance() {
        if (instance == null) {
            instance = new CommentRepository();
        }
        return instance;
    }

    /**
     * Page comes before limit here, as in getComments; check the order when copying calls between
     * the two.
     */
    public Observable<List<UserCommentEntity>> getUserComments(int page, int limit, String uid) {
        return ApiClient.getApiService().getUserComments(page, limit, uid)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * page and limit come first, then four strings, modId, topicId, token and commentId, which all
     * go to the service in this order.
     */
    public Observable<List<CommentEntity>> getComments(int page, int limit, String modId, String topicId,
                                                String token, String commentId) {
        return ApiClient.getApiService().getComments(page, limit, modId, topicId, token, commentId)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * commentId comes before uid, and the result is the String ResultFunc yields.
     */
    public Observable<String> getCommentReply(String commentId, String uid) {
        return ApiClient.getApiService().getCommentReply(commentId, uid)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * page, limit and kind are three ints in a row, so swapping any of them still compiles.
     */
    public Observable<CommentInfoEntity> getCommentInfo(String uid, String modId, String topicId, int page, int limit, int kind) {
        return ApiClient.getApiService().getCommentInfo(uid, modId, topicId, page, limit, kind)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * All five arguments are strings, kind and flag included, unlike getCommentInfo and
     * postCommentDetail where kind is an int, so passing these out of order still compiles.
     */
    public Observable<String> postComment(String token, String uid, String targetId, String kind, String flag) {
        return ApiClient.getApiService().postComment(token, uid, targetId, kind, flag)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * kind is the one int among thirteen arguments. The order here must match the service call
     * exactly.
     */
    public Observable<String> postCommentDetail(String modId, String topicId, String pid, String content, String uid, String toUid, int kind, String token,
                                         String imgUrl, String commentImg, String voice, String voiceTime, String rootId) {
        return ApiClient.getApiService().postCommentDetail(modId, topicId, pid, content, uid, toUid, kind, token, imgUrl, commentImg, voice, voiceTime, rootId)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
