/*
 * Loads pages of users who liked a topic through ActivityService and hands each page to the view.
 * loadLikeUsers sets pageIndex before the request: action 0 advances it, any other action resets
 * it to 1. The callback takes the advance back on failure. Action 2 also shows and dismisses a
 * loading dialog and reports errors. Subscriptions are pooled so stop() can cancel pending loads.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.entity.LikeUserEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.LikeUserContract;
import com.lanvoro.android.ui.data.repository.ActivityService;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;

import java.util.List;

public class LikeUserPresenter implements LikeUserContract.LikeUserView {
    private ActivityService likeApi;
    private LikeUserContract.LikeUserPresenter view;
    private int pageIndex = 1;
    private int pageSize = 20;
    private rx.subscriptions.CompositeSubscription subscriptions;

    public LikeUserPresenter(ActivityService likeApi, LikeUserContract.LikeUserPresenter view) {
        this.view = view;
        this.likeApi = likeApi;
        subscriptions = new rx.subscriptions.CompositeSubscription();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void loadLikeUsers(String topicId, String loveUserId, final int action) {
        // Action 0 is load-more. After a refresh at page 1, the next load-more requests page 2.
        if (action == 0) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        rx.Subscription subs = likeApi.loadLikeUsers(UserSession.getUserId(),topicId, loveUserId, pageIndex, pageSize).subscribe(new CallbackSubscriber(new RequestCallback<List<LikeUserEntity>>() {
            @Override
            public void onStart() {
                if (2 == action) {
                    view.showLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (throwable != null && action == 0) pageIndex--;
                // The refresh indicator always stops. Only action 2 closes its dialog and passes
                // the error to ErrorChecker; other actions fail silently apart from the page
                // rollback.
                view.stopRefresh();
                if (2 == action) {
                    view.dismissLoadingDialog();
                    ErrorChecker.handleError(throwable);
                }
            }

            @Override
            public void onSuccess(List<LikeUserEntity> result) {
                // The second flag is true for load-more, so the view appends. The third is true
                // only when a full page of 20 arrived: a page of 13 tells the view the list has
                // ended.
                view.showLikeUsers(result, action == 0, result.size() == pageSize);
            }
        }));
        subscriptions.add(subs);
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }
}
