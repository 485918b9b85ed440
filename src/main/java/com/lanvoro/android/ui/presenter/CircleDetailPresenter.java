/*
 * Drives a post detail screen: it loads the post and a paged comment list, toggles comment likes
 * and deletes comments, then pushes each result into the view given to the constructor. Every
 * request is an RxJava chain whose Subscription is added to subscriptions, which stop() clears.
 * Two callback factories route the results. createRequest maps an action number to the matching
 * view setters, while createDetailCallback tells the post from the comment list by comparing its
 * info type with circleInfoType and commentListType. pageIndex is shared by loadComments, which
 * moves it before each request, and the comment error handler, which moves it back.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.CommentInfoEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.mvp.BasePresenter;
import com.lanvoro.android.ui.contract.CommentDetailContract;
import com.lanvoro.android.ui.data.repository.CommentRepository;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import rx.Subscription;

public class CircleDetailPresenter extends BasePresenter
        implements CommentDetailContract.CommentDetailView {


    //评论列表的起始页和每页加载最大值
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * These two values are tags, not request parameters: createDetailCallback compares its
     * infoType against them to pick how to cast and show the result, so they must stay different.
     */
    private int circleInfoType = 0;
    private int commentListType = 2;

    /**
     * The screen every callback writes into; the constructor hands this presenter back to it
     * through setPresenter, so it must not be null.
     */
    private CommentDetailContract.CommentDetailPresenter view;
    private CommentRepository commentRepository;

    public CircleDetailPresenter(CommentDetailContract.CommentDetailPresenter view) {
        this.view = view;
        this.commentRepository = ServiceProvider.getCommentService();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // Only requests recorded in subscriptions are affected; each request method below adds its
        // Subscription there right after subscribing.
        subscriptions.clear();
    }

    @Override
    public void toggleCommentLike(final int position, final String commentId, final String isLike) {
        // The sent like value is the inverse of isLike: "0" sends "1", and any other value, null
        // included, sends "0". Action 4 in createRequest flips isLike the same way for the row at
        // position.
        Subscription subscription = commentRepository.postComment(UserSession.getToken(), UserSession.getUserId(),
                commentId, "1", "0".equals(isLike) ? "1" : "0")
                .subscribe(createRequest(4, position, isLike, null));

        subscriptions.add(subscription);
    }

    @Override
    public void loadCircleDetail(String modId, String topicId) {
        // The load type -1 is never read on the post branch of createDetailCallback, neither on
        // success nor on error.
        Subscription subscription = circleRepository.getCircleDetail(UserSession.getUserId(), modId, topicId)
                .subscribe(createDetailCallback(circleInfoType, -1));

        subscriptions.add(subscription);
    }

    @Override
    public void loadComments(String modId, String topicId, int loadType) {
        // Load type 0 asks for the next page, and any other value restarts at page 1. For example,
        // pageIndex 2 with load type 0 requests page 3, while load type 1 requests page 1.
        pageIndex = loadType == 0 ? pageIndex + 1 : 1;
        // loadType is handed on to the callback, which uses it both to choose append over replace
        // and to decide whether to roll pageIndex back.
        Subscription subscription = commentRepository.getCommentInfo(UserSession.getUserId(), modId, topicId, pageIndex, pageSize, 1)
                .subscribe(createDetailCallback(commentListType, loadType));

        subscriptions.add(subscription);

    }

    @Override
    public void deleteComment(String commentId, String uid, int position) {
        // On success, action 6 asks the view to refresh the row at position; status and extra are
        // not read on that path.
        Subscription subscription = commentRepository.getCommentReply(commentId, uid)
                .subscribe(createRequest(6, position, null, null));

        subscriptions.add(subscription);
    }


    @Override
    public CallbackSubscriber createRequest(final int actionType, final int position, final String status, final String extra) {
        return new CallbackSubscriber<>(new RequestCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                //favorite
                if (actionType == 0) {
                    view.setFavoriteStatus("0".equals(status) ? "1" : "0");
                }
                //like
                else if (actionType == 1) {
                    // Like and down pass the same flipped value to both their status and number
                    // setters, so status "0" gives "1" to each.
                    view.setLikeStatus("0".equals(status) ? "1" : "0");
                    view.setLikeNumber("0".equals(status) ? "1" : "0");
                }
                //down
                else if (actionType == 2) {
                    view.setDownStatus("0".equals(status) ? "1" : "0");
                    view.setDownNumber("0".equals(status) ? "1" : "0");
                }
                //comment like
                else if (actionType == 4) {
                    view.setCommentLikeStatus(position, "0".equals(status) ? "1" : "0");
                }

                //refresh comment
                else if (actionType == 6) {
                    view.refreshComment(position);
                }

                //delete circle
                else if (actionType == 3) {
                    view.removeCircleSuccess();
                }
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }

    public CallbackSubscriber createDetailCallback(final int infoType, final int loadType) {
        return new CallbackSubscriber<>(new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                if (infoType == circleInfoType) {
                    // A null post result is read as a deleted post: the view gets a fixed toast
                    // and circleNotExist, and no post field is set.
                    if (result == null) {
                        view.showToastMsg("该贴已被删除！");
                        view.circleNotExist();
                    } else {
                        CircleListEntity entity = (CircleListEntity) result;
                        view.setCircleInfo(entity);
                        view.setLikeStatus(entity.getIs_likes());
                        view.setDownStatus(entity.getIs_tread());
                    }
                } else if (infoType == commentListType) {

                    CommentInfoEntity commentEntity = (CommentInfoEntity) result;
                    // Count, page and hot comments are pushed in this order on every comment load,
                    // whether first page or load-more.
                    view.setCommentCount(commentEntity.getComment_count());
                    // Load type 0 is passed on as the second flag. The third flag is true only when
                    // a full page of 20 arrived. For example, 20 items means more may follow,
                    // while 13 means this was the last page.
                    view.setCommentList(commentEntity.getList(), loadType == 0,
                            commentEntity.getList().size() == pageSize);
                    view.setHotCommentList(commentEntity.getGod_comment_list());
                }
            }

            @Override
            public void onError(Throwable error) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (error != null && infoType == commentListType && loadType == 0) pageIndex--;
                if (infoType == commentListType) {
                    // Only comment-list errors reach ErrorChecker; a failed post-detail load makes
                    // no view change.
                    ErrorChecker.isNetworkError(error);
                }
            }
        });

    }


}
