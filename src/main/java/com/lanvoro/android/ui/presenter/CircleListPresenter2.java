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
    public void onManageAction(final int position, final String flag, final String desc) {
        Subscription subscription = repository.postComment(UserSession.getToken(), UserSession.getUserId(), flag, "1", ("0".equals(desc))?"1":"0")
                .subscribe(createRequest(4, position, desc, flag));
        subscriptions.add(subscription);
    }

    @Override
    public void onCircleSelect(final String circleId, final int requestCode) {
        // 0：加载下一页，其他：从第一页重新加载
        int currentPageIndex = (requestCode == 0) ? pageIndex + 1 : 1;
        pageIndex = currentPageIndex;

        Subscription subscription = circleRepository.getCirclesPage(UserSession.getUserId(), circleId, pageIndex, pageSize).subscribe(new CallbackSubscriber<>(new RequestCallback<List<CircleListEntity>>() {
            @Override
            public void onFinish() {
                if(requestCode == 2) {
                    view.showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(List<CircleListEntity> result) {
                view.showManagedCircles(result, requestCode == 0, result.size() == pageSize);
            }

            @Override
            public void onError(Throwable error) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (error != null && requestCode == 0) pageIndex--;
                view.dismissLoadingDialog();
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
    public CallbackSubscriber createRequest(final int actionRequest, final int position, final String item, final String desc) {
        return new CallbackSubscriber<>(new RequestCallback<String>() {
            @Override
            public void onFinish() {}

            @Override
            public void onSuccess(String result) {
                // 按操作类型（0～4）更新对应条目，flag 取反
                if(actionRequest == 0) {
                    view.removeCircleInfo(("0".equals(item))?"1":"0", position);
                } else if(actionRequest == 1) {
                    view.showCircleInfo(("0".equals(item))?"1":"0", position);
                } else if(actionRequest == 2) {
                    view.updateCircleInfo(("0".equals(item))?"1":"0", position);
                } else if(actionRequest == 3) {
                    view.showStatus(position);
                } else if(actionRequest == 4) {
                    view.showManageResult(position, desc, ("0".equals(item))?"1":"0");
                }
            }

            @Override
            public void onError(Throwable error) {}
        });
    }

}
