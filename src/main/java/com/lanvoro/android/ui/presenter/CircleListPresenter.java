/*
 * Loads paged focus or fans lists for the signed-in user and hands each page to the view. Type 3
 * goes to focusService and type 4 to fansService, and both get the same callback. One page counter
 * is shared across calls: loadList moves it before the request, and onError moves it back when a
 * load-more fails. stop cancels the requests still held.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.CircleFeedContract;
import com.lanvoro.android.ui.mvp.model.FansService;
import com.lanvoro.android.ui.mvp.model.FocusService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CircleListPresenter implements CircleFeedContract.CircleFeedView {


    private CircleFeedContract.CircleFeedPresenter view;
    private FansService fansService;
    private FocusService focusService;
    private CompositeSubscription subscriptions;

    /**
     * Holds the page last requested, starting at 1. For example, with page at 3 a load-more asks
     * for 4, and a refresh asks for 1 whatever the current value.
     */
    private int page = 1;
    /**
     * A reply with exactly this many items is read as "more may follow"; fewer means the list has
     * ended.
     */
    private int pageSize = 20;


    public CircleListPresenter(CircleFeedContract.CircleFeedPresenter view) {
        this.view = view;
        this.fansService = ServiceProvider.getFansService();
        this.focusService = ServiceProvider.getFocusService();

        subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        //do nothing
    }


    @Override
    public void loadList(final int type, final int loadType) {
        // The callback is built before the branch so either service below can subscribe the same
        // instance.
        CallbackSubscriber subscriber = new CallbackSubscriber<>(new RequestCallback<List<CircleListEntity>>() {
            @Override
            public void onStart() {
                // Only loadType 2 shows the loading dialog; the other load types show none.
                if (loadType == 2) {
                    view.showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(List<CircleListEntity> users) {
                // The second argument marks a load-more result. The third is true only for a full
                // page: 20 items gives true, 13 gives false.
                view.showFeed(users, loadType == 0, users.size() == pageSize);
            }

            @Override
            public void onError(Throwable e) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (e != null && loadType == 0) page--;
                view.stopRefresh();
                view.dismissLoadingDialog();

                // Refresh and dialog are always stopped; the error view appears only when
                // handleError returns true.
                if (ErrorChecker.handleError(e)) {
                    view.showErrorView();
                }
            }
        });

        // load type 0 fetches the next page, any other starts over
        // page moves before the request is made; a failed load-more moves it back in onError.
        page = loadType == 0 ? page + 1 : 1;
        Subscription subscription = null;
        // Any type other than 3 or 4 sends no request, although page has already moved.
        if (type == 3) {
            subscription = focusService.loadFocusList(page, pageSize, UserSession.getUid(), UserSession.getToken()).subscribe(subscriber);
        } else if (type == 4) {
            subscription = fansService.loadFansList(page, pageSize, UserSession.getUid(), UserSession.getToken()).subscribe(subscriber);
        }
        this.subscriptions.add(subscription);
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }
}
