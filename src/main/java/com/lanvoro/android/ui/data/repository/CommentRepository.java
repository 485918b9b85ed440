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

    public static synchronized CommentRepository getInstance() {
        if (instance == null) {
            instance = new CommentRepository();
        }
        return instance;
    }

    /**
     * Page comes before limit here. getComments takes limit first, so check the order when copying
     * calls between the two.
     */
    public Observable<List<UserCommentEntity>> getUserComments(int page, int limit, String mid) {
        return ApiClient.getApiService().getUserComments(page, limit, mid)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<CommentEntity>> getComments(int limit, int page, String uid, String order,
                                                String type, String itemId) {
        return ApiClient.getApiService().getComments(limit, page, uid, order, type, itemId)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<String> getCommentReply(String sign, String date) {
        return ApiClient.getApiService().getCommentReply(sign, date)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * page, lid and limit are three ints in a row, so swapping any of them still compiles.
     */
    public Observable<CommentInfoEntity> getCommentInfo(String tid, String type, String pid, int page, int lid, int limit) {
        return ApiClient.getApiService().getCommentInfo(tid, type, pid, page, lid, limit)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<String> postComment(String itemId, String itemType, String uid, String replyId, String content) {
        return ApiClient.getApiService().postComment(itemId, itemType, uid, replyId, content)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * localId is the one int among thirteen arguments. The order here must match the service call
     * exactly.
     */
    public Observable<String> postCommentDetail(String uid, String tid, String type, String auth_id, String title, String stag, int localId, String body,
                                         String pid, String position, String cid, String address, String latlng) {
        return ApiClient.getApiService().postCommentDetail(uid, tid, type, auth_id, title, stag, localId, body, pid, position, cid, address, latlng)
                .map(new ResultFunc())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
