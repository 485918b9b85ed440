package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.GroupRankContract;
import com.lanvoro.android.ui.data.repository.GroupRepository;
import com.lanvoro.android.ui.data.repository.RankService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;

public class ItemListPresenter implements GroupRankContract.GroupRankView {

    private GroupRankContract.GroupRankPresenter view;
    private GroupRepository itemService;
    private rx.subscriptions.CompositeSubscription subscriptions;
    private RankService cartService;
    /**
     * These TYPE_* keys choose the branch in newResultObserver. onLoadMore uses TYPE_CART and
     * loads ranks, not another page of groups.
     */
    private int TYPE_INITIAL = 0;
    private int TYPE_REFRESH = 1;
    private int TYPE_MORE = 2;
    private int TYPE_CART = 3;

    public ItemListPresenter(GroupRankContract.GroupRankPresenter groupRankView) {
        view = groupRankView;
        itemService = ServiceProvider.getGroupRepository();
        cartService = ServiceProvider.getRankService();
        subscriptions = new rx.subscriptions.CompositeSubscription();
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // The refresh indicator is stopped before the subscriptions are handled.
        view.loadDataIfReady();
        subscriptions.clear();
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 1 with a page size of 50.
        Subscription s = itemService.getGroups(1, 50, UserSession.getUserId(), UserSession.getToken())
                .subscribe(newResultObserver(TYPE_INITIAL, null, -1));
        subscriptions.add(s);
    }

    @Override
    public void onLoadMore() {
        Subscription s = cartService.loadTopRanks()
                .subscribe(newResultObserver(TYPE_CART, null, -1));
        subscriptions.add(s);
    }

    @Override
    public void onGroupAction(final int page, String moment) {
        // page is not sent in the request. It only decides in onFinish whether the loading dialog
        // appears.
        Subscription s = itemService.getJoinedGroups(1, 6, UserSession.getUserId(), moment)
                .subscribe(newResultObserver(TYPE_MORE, null, page));
        subscriptions.add(s);
    }

    @Override
    public void onGroupSelect(final String id) {
        Subscription s = itemService.getGroupStatus(UserSession.getToken(), id, 1)
                .subscribe(newResultObserver(TYPE_REFRESH, id, -1));
        subscriptions.add(s);
    }

    private CallbackSubscriber newResultObserver(final int type, final String id, final int page) {
        CallbackSubscriber callbackSubscriber = new CallbackSubscriber<>(new RequestCallback() {
            @Override
            public void onFinish() {
                // The dialog is shown only for TYPE_MORE with page 2.
                if (type == TYPE_MORE && page == 2) {
                    view.showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (type == TYPE_REFRESH) {
                    // The returned result is ignored. The title shown is the id that was passed
                    // in.
                    view.showTitle(id);
                } else if (type == TYPE_INITIAL) {
                    List itemFeeds = (List) result;
                    view.showGroups(itemFeeds);
                } else if (type == TYPE_MORE) {
                    List itemFeeds = (List) result;
                    view.appendGroups(itemFeeds);
                } else if (type == TYPE_CART) {
                    List itemFeeds = (List) result;
                    view.showRanks(itemFeeds);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every error stops refreshing and dismisses the dialog. A no-data error while
                // appending also hides the empty view.
                view.loadDataIfReady();
                view.dismissLoadingDialog();
                if (type == TYPE_MORE && ErrorChecker.isFailure(e)) {
                    view.hideEmpty();
                }
            }
        });
        return callbackSubscriber;
    }

}
