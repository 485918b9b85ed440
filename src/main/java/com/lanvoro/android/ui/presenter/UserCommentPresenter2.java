/*
 * Pages through the comments the logged-in user has written, using CommentRepository, and passes
 * each page to the view. loadComments sets pageIndex first: loadType 0 advances it, anything else
 * resets it to 1. The error callback rolls back a failed advance. loadType 2 adds a loading
 * dialog. stop() cancels pending requests.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.entity.UserCommentEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.UserCommentListContract;
import com.lanvoro.android.ui.data.repository.CommentRepository;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;

import java.util.List;

public class UserCommentPresenter2 implements UserCommentListContract.UserCommentListView {
    private CommentRepository commentApi;
    private UserCommentListContract.UserCommentListPresenter view;
    private int pageIndex = 1;
    private int pageSize = 20;
    private rx.subscriptions.CompositeSubscription subscriptions;

    public UserCommentPresenter2(UserCommentListContract.UserCommentListPresenter view) {
        // The repository comes from ServiceProvider, not from the caller.
        this.commentApi = ServiceProvider.getCommentService();
        this.view = view;
        subscriptions = new rx.subscriptions.CompositeSubscription();
        
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void loadComments(final int loadType) {
        if (loadType == 0) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        // In this call, page number and page size come before the user id.
        rx.Subscription subs = commentApi.getUserComments(pageIndex, pageSize, UserSession.getUserId()).subscribe(new CallbackSubscriber(new RequestCallback<List<UserCommentEntity>>() {
            @Override
            public void onStart() {
                if (2 == loadType) {
                    view.showLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (throwable != null && loadType == 0) pageIndex--;
                // On failure the refresh and the dialog always end. showLoadFailed runs only when
                // ErrorChecker.handleError returns true.
                view.stopRefresh();
                view.dismissLoadingDialog();
                if (ErrorChecker.handleError(throwable)) {
                    view.showLoadFailed();
                }
            }

            @Override
            public void onSuccess(List<UserCommentEntity> result) {
                // The second flag makes the view append for load-more. The third is true only for
                // a full page of 20: 20 items means more may follow, and 7 means the end.
                view.showUserComments(result, loadType == 0, result.size() == pageSize);
            }
        }));
        subscriptions.add(subs);
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }
}
