/*
 * Lists the comments of a topic page by page and toggles likes on single comments. Both kinds of
 * request share one subscriber factory, newObserver. In that factory, requestType picks the
 * branch, and loadType decides the paging and the dialog. The page counter is shared by all list
 * loads, and the composite lets stop cancel anything still running.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.CommentListContract;
import com.lanvoro.android.ui.data.repository.CommentRepository;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CirclePresenter implements CommentListContract.CommentListView {
    private int page = 1;
    private int pageSize = 20;

    private CommentListContract.CommentListPresenter view;
    private CommentRepository commentRepository;
    private CompositeSubscription subscriptions;

    /**
     * Request-type codes compared inside newObserver: 0 selects the comment list branch and 1
     * selects the like branch.
     */
    private int typeList = 0;
    private int typeLike = 1;

    public CirclePresenter(CommentListContract.CommentListPresenter view) {
        this.view = view;
        this.commentRepository = ServiceProvider.getCommentService();
        this.view.setPresenter(this); // 将设置MVP的View和Presenter
        subscriptions = new CompositeSubscription();
    }

    /**
     * loadType is -1 for likes. This keeps them from ever matching 0 or 2, so a like never shows
     * the dialog or rolls back the page counter.
     */
    private CallbackSubscriber newObserver(final int requestType, final int position, final String isLike, final int loadType) {
        return new CallbackSubscriber(new RequestCallback() {
            @Override
            public void onStart() {
                if(requestType == typeList && loadType == 2)
                view.showLoadingDialog();
            }

            @Override
            public void onSuccess(Object result) {
                if(requestType == typeLike) {
                    view.showCommentLike(position, "".equals(isLike) ? "" : "");
                } else if(requestType == typeList) {
                    // The raw result is cast to a List. This relies on getComments emitting a
                    // list.
                    List commentList = (List) result;
                    view.showComments(commentList, loadType == 0, commentList.size() == pageSize);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (e != null && loadType == 0) page--;
                // Like failures leave the screen untouched. Only list failures end the refresh,
                // and only a type 2 load closes the dialog it opened.
                if(requestType == typeList) {
                    view.stopRefresh();
                    if(loadType == 2)
                    view.dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void toggleCommentLike(final int position, String commentId, final String isLike) {
        // The request carries the inverted like state: "0" sends "1", and anything else sends "0".
        Subscription subscription =
                commentRepository.postComment(UserSession.getToken(),
                                    UserSession.getUserId(),
                                    commentId,
                                    "1",
                                    "0".equals(isLike) ? "1" : "0")
                            .subscribe(newObserver(typeLike, position, isLike, -1));
        subscriptions.add(subscription);
    }

    @Override
    public void loadComments(String modId, String topicId, String commentId, int loadType) {
        // Type 0 loads the following page, and any other type restarts at page 1. If a type 0 load
        // fails, newObserver moves the counter back.
        if(loadType == 0) {
            page = page + 1;
        } else {
            page = 1;
        }
        // No position or like state applies to a list load, so -1 and null are passed.
        Subscription subscription = commentRepository.getComments(page, pageSize, modId, topicId, UserSession.getToken(), commentId)
                .subscribe(newObserver(typeList, -1, null, loadType));
        subscriptions.add(subscription);
    }
}
