/*
 * Loads a user's comments page by page and hands each page to the view. pageIndex is shared across
 * calls: requestCode 0 fetches the next page, any other value restarts at page 1, and a failed
 * next-page load steps back so that page is retried. stop() clears the pending request.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.entity.UserCommentEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.UserCommentContract;
import com.lanvoro.android.ui.data.repository.CommentRepository;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 用户评论
 */
public class UserCommentPresenter implements UserCommentContract.UserCommentView {
    private UserCommentContract.UserCommentPresenter view;
    private CommentRepository repository;
    private CompositeSubscription subscriptions;
    private int pageIndex = 1;
    private int pageSize = 20;

    public UserCommentPresenter(UserCommentContract.UserCommentPresenter view) {
        this.view = view;
        this.repository = ServiceProvider.getCommentService();
        this.subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {}

    @Override
    public void loadComments(final String userId, final int requestCode) {
        // 0：加载下一页，其他：从第一页重新加载
        pageIndex = (requestCode == 0) ? pageIndex + 1 : 1;

        // Requests pageSize 20 items; after a fresh load, a load-more asks for page 2.
        Subscription subscription = repository.getUserComments(pageIndex, pageSize, userId).subscribe(new CallbackSubscriber<>(new RequestCallback<List<UserCommentEntity>>() {
            @Override
            public void onStart() {
                // Only requestCode 2 shows the loading dialog.
                if(requestCode == 2) {
                    view.showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(List<UserCommentEntity> result) {
                // Appends when loading more. A full page of 20 means more may follow, so 7 results
                // ends paging.
                view.showUserComments(result, requestCode == 0, result.size() == pageSize);
            }

            @Override
            public void onError(Throwable error) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (error != null && requestCode == 0) pageIndex--;
                view.dismissLoadingDialog();
                // ErrorChecker decides whether the error view appears; the dialog is dismissed
                // regardless.
                if(ErrorChecker.shouldShowError(error)) {
                    view.showErrorView();
                }
            }
        }));
        subscriptions.add(subscription);
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

}
