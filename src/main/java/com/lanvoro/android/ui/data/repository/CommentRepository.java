package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.entity.CommentInfoEntity;
import com.lanvoro.android.entity.UserCommentEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import java.util.List;

import rx.b_2;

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
    public b_2<List<UserCommentEntity>> getUserComments(int page, int limit, String mid) {
        return ApiClient.getApiService().getUserComments(page, limit, mid)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    public b_2<List<CommentEntity>> getComments(int limit, int page, String uid, String order,
                                                String type, String itemId) {
        return ApiClient.getApiService().getComments(limit, page, uid, order, type, itemId)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    public b_2<String> getCommentReply(String sign, String date) {
        return ApiClient.getApiService().getCommentReply(sign, date)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    /**
     * page, lid and limit are three ints in a row, so swapping any of them still compiles.
     */
    public b_2<CommentInfoEntity> getCommentInfo(String tid, String type, String pid, int page, int lid, int limit) {
        return ApiClient.getApiService().getCommentInfo(tid, type, pid, page, lid, limit)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    public b_2<String> postComment(String itemId, String itemType, String uid, String replyId, String content) {
        return ApiClient.getApiService().postComment(itemId, itemType, uid, replyId, content)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }

    /**
     * localId is the one int among thirteen arguments. The order here must match the service call
     * exactly.
     */
    public b_2<String> postCommentDetail(String uid, String tid, String type, String auth_id, String title, String stag, int localId, String body,
                                         String pid, String position, String cid, String address, String latlng) {
        return ApiClient.getApiService().postCommentDetail(uid, tid, type, auth_id, title, stag, localId, body, pid, position, cid, address, latlng)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }
}
