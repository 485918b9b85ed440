/*
 * Pages through a user's managed circles and toggles likes on comments, pushing each result to the
 * view. loadCircles keeps pageIndex as paging state shared across calls: loadType 0 advances one
 * page, any other value restarts at page 1, and a failed next-page load steps back.
 * toggleCommentLike posts the flipped like flag and routes the answer through createRequest with
 * action 4. stop() clears all pending requests.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.mvp.BasePresenter;
import com.lanvoro.android.ui.contract.CircleManageContract;
import com.lanvoro.android.ui.data.repository.CommentRepository;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;

/**
 * 圈子管理
 */
public class CircleListPresenter2 extends BasePresenter implements CircleManageContract.CircleManageView {
    private CircleManageContract.CircleManagePresenter view;
    private CommentRepository repository;
    private int pageIndex = 1;
    private int pageSize = 20;

    public CircleListPresenter2(CircleManageContract.CircleManagePresenter view) {
        this.view = view;
        this.repository = ServiceProvider.getCommentService();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {}

    @Override
    public void toggleCommentLike(final int position, final String commentId, final String isLike) {
        // Sends the opposite of isLike: "0" sends "1", and any other value sends "0".
        Subscription subscription = repository.postComment(UserSession.getToken(), UserSession.getUserId(), commentId, "1", ("0".equals(isLike))?"1":"0")
                .subscribe(createRequest(4, position, isLike, commentId));
        subscriptions.add(subscription);
    }

    @Override
    public void loadCircles(final String userId, final int loadType) {
        // 0：加载下一页，其他：从第一页重新加载
        pageIndex = (loadType == 0) ? pageIndex + 1 : 1;

        // With pageSize 20, a load-more after a fresh load asks for page 2.
        Subscription subscription = circleRepository.getCirclesPage(UserSession.getUserId(), userId, pageIndex, pageSize).subscribe(new CallbackSubscriber<>(new RequestCallback<List<CircleListEntity>>() {
            @Override
            public void onStart() {
                // Only loadType 2 shows a loading dialog; load-more and any other reload run
                // without one.
                if(loadType == 2) {
                    view.showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(List<CircleListEntity> result) {
                // The second argument tells the view to append. The third reports whether more
                // pages may follow: 20 results gives true, 13 gives false.
                view.showManagedCircles(result, loadType == 0, result.size() == pageSize);
            }

            @Override
            public void onError(Throwable error) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (error != null && loadType == 0) pageIndex--;
                view.dismissLoadingDialog();
                // ErrorChecker decides whether the error view is shown; the dialog is dismissed
                // either way.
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

    @Override
    public CallbackSubscriber createRequest(final int actionRequest, final int position, final String state, final String commentId) {
        return new CallbackSubscriber<>(new RequestCallback<String>() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(String result) {
                // 按操作类型（0～4）更新对应条目，flag 取反
                if(actionRequest == 0) {
                    view.onFavoriteResult(("0".equals(state))?"1":"0", position);
                } else if(actionRequest == 1) {
                    view.onLikeResult(("0".equals(state))?"1":"0", position);
                } else if(actionRequest == 2) {
                    view.onTreadResult(("0".equals(state))?"1":"0", position);
                } else if(actionRequest == 3) {
                    // Removal needs only the position; state is not read.
                    view.removeItem(position);
                } else if(actionRequest == 4) {
                    view.onCommentLikeResult(position, commentId, ("0".equals(state))?"1":"0");
                }
            }

            @Override
            public void onError(Throwable error) {}
        });
    }

}
