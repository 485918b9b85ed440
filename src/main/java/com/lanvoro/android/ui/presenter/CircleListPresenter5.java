/*
 * Loads pages of circles into a view, and turns the result of a favorite, like, tread or delete
 * request into a view update. loadCircleList picks one of three inherited sources by type, tracks
 * the page in pageIndex, and adds each subscription to the inherited subscriptions so stop can
 * clear them. createRequest builds a subscriber for one request on one item, and its success
 * handler flips that item's state string or removes the item. The constructor registers this
 * object on the view through setPresenter.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.mvp.BasePresenter;
import com.lanvoro.android.ui.contract.CircleListContract;

import java.util.List;

public class CircleListPresenter5 extends BasePresenter implements CircleListContract.CircleListView {

    private CircleListContract.CircleListPresenter view;
    /**
     * The last page requested. It starts at 1 and goes back to 1 on any load whose mode is not 0.
     */
    private int pageIndex = 1;
    /**
     * Fixed page size. A reply with exactly this many items tells the view that more may follow.
     */
    private int pageSize = 20;

    /**
     * Registers itself on the given view at once, so view must not be null.
     */
    public CircleListPresenter5(CircleListContract.CircleListPresenter view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * 请求模板，成功后按 action 更新对应条目
     */
    @Override
    public CallbackSubscriber createRequest(final int action, final int index, final String state, final String message) {
        // action, index and state are captured as finals, so each subscriber belongs to one
        // request on one item.
        return new CallbackSubscriber<>(new RequestCallback<String>() {
            @Override
        public void onSuccess(String result) {
            // State "0" becomes "1"; any other state, null included, becomes "0". Actions other
            // than 0 to 3 change nothing. onError and onStart are empty, so a failure leaves the
            // view as it was.
            if (action == 0) {
                // For example, index 4 with state "0" reports "1" for item 4, and with state "1"
                // it reports "0".
                view.onFavoriteResult("0".equals(state) ? "1" : "0", index);
            } else if (action == 1) {
                view.onLikeResult("0".equals(state) ? "1" : "0", index);
            } else if (action == 2) {
                view.onTreadResult("0".equals(state) ? "1" : "0", index);
            } else if (action == 3) {
                // Action 3 ignores state and removes the item at index.
                view.removeItem(index);
            }
        }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void loadCircleList(final int type, final int mode) {
        CallbackSubscriber subscriber = new CallbackSubscriber<>(
                new RequestCallback<List<CircleListEntity>>() {
                    @Override
                    public void onStart() {
                        // Only mode 2 shows the loading dialog.
                        if (mode == 2) {
                            view.showLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (e != null && mode == 0) pageIndex--;
                        // Refresh and the loading dialog are both ended on every error, whichever
                        // mode started them.
                        view.stopRefresh();
                        view.dismissLoadingDialog();
                        // The error view appears only when ErrorChecker says so for this error.
                        if (ErrorChecker.shouldShowErrorView(e)) {
                            view.showErrorView();
                        }
                    }

                    @Override
                    public void onSuccess(List<CircleListEntity> circleListEntities) {
                        // The second argument is true only for a load-more (mode 0). The third is
                        // true when the page came back full: 20 items gives true, while 19 or an
                        // empty list gives false.
                        view.showCircleList(circleListEntities, mode == 0,
                                circleListEntities.size() == pageSize);
                    }

                });

        // mode 0 加载下一页，其他情况从第一页开始
        pageIndex = mode == 0 ? pageIndex + 1 : 1;
        // Starting from 1, two load-more calls ask for pages 2 and 3. If a third asks for page 4
        // and fails, onError puts pageIndex back to 3, and any other mode asks for page 1.
        rx.Subscription subscription = null;
        // Type 0 loads the user's own circles, with the user id as both uid and toUid. Type 1
        // loads the feed, and type 2 goes to activityService. Any other type sends no request,
        // though pageIndex has already changed.
        if (type == 0) {
            subscription = circleRepository
                    .getCirclesPage(UserSession.getUserId(), UserSession.getUserId(), pageIndex, pageSize)
                    .subscribe(subscriber);
        } else if (type == 1) {
            subscription = circleFeedRepository.getFeedCircles(pageIndex, pageSize, UserSession
                    .getUserId(), UserSession.getToken())
                    .subscribe(subscriber);
        } else if (type == 2) {
            subscription = activityService.loadCircles(UserSession.getUserId(), UserSession.
                    getToken(), pageIndex, pageSize)
                    .subscribe(subscriber);
        }
        // Kept in the inherited subscriptions, which stop clears.
        subscriptions.add(subscription);
    }

    /**
     * pageIndex is kept here. The next loadCircleList with a mode other than 0 starts over at page 1.
     */
    @Override
    public void stop() {
        view.stopRefresh();
        subscriptions.clear();
    }
}
