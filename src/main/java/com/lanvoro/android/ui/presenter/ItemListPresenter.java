/*
 * Drives a group and rank list screen: each of the four request methods subscribes a repository or
 * RankService call with an observer from newResultObserver and adds the subscription to one
 * CompositeSubscription. The observer's type key routes a success to showGroups, appendGroups,
 * showRanks or onFollowChanged, so all requests share one callback path. stop ends the refresh
 * indicator and clears the composite, which unsubscribes every pending request.
 */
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
    private GroupRepository groupRepository;
    /**
     * clear in stop empties it but leaves it usable, so requests made after a stop are still
     * tracked.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    private RankService rankService;
    /**
     * These TYPE_* keys choose the branch in newResultObserver. loadTopRanks uses TYPE_RANKS and
     * loads ranks, not another page of groups.
     */
    private int TYPE_FOLLOWED = 0;
    private int TYPE_FOLLOW = 1;
    private int TYPE_RECOMMENDED = 2;
    private int TYPE_RANKS = 3;

    public ItemListPresenter(GroupRankContract.GroupRankPresenter groupRankView) {
        view = groupRankView;
        groupRepository = ServiceProvider.getGroupRepository();
        rankService = ServiceProvider.getRankService();
        subscriptions = new rx.subscriptions.CompositeSubscription();
        // Registers with the screen last, after both services and the composite exist, so any call
        // the screen makes through this presenter finds them set.
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        view.stopRefresh();
        subscriptions.clear();
    }

    @Override
    public void loadFollowedGroups() {
        // Fixed arguments 1 and 50 go with the session user id and token; a success replaces the
        // shown list through showGroups.
        Subscription s = groupRepository.getGroups(1, 50, UserSession.getUserId(), UserSession.getToken())
                .subscribe(newResultObserver(TYPE_FOLLOWED, null, -1));
        subscriptions.add(s);
    }

    @Override
    public void loadTopRanks() {
        Subscription s = rankService.loadTopRanks()
                .subscribe(newResultObserver(TYPE_RANKS, null, -1));
        subscriptions.add(s);
    }

    @Override
    public void loadRecommendedGroups(final int loadType, String batch) {
        // loadType is not sent in the request. It only decides in onStart whether the loading dialog
        // appears.
        Subscription s = groupRepository.getJoinedGroups(1, 6, UserSession.getUserId(), batch)
                .subscribe(newResultObserver(TYPE_RECOMMENDED, null, loadType));
        subscriptions.add(s);
    }

    @Override
    public void followGroup(final String id) {
        // The id is captured in the observer so that onFollowChanged reports which group changed.
        Subscription s = groupRepository.getGroupStatus(UserSession.getToken(), id, 1)
                .subscribe(newResultObserver(TYPE_FOLLOW, id, -1));
        subscriptions.add(s);
    }

    /**
     * One observer per request. Callers pass null for id and -1 for loadType where they do not
     * apply; -1 never equals 2, so those requests never show the dialog.
     */
    private CallbackSubscriber newResultObserver(final int type, final String id, final int loadType) {
        return new CallbackSubscriber<>(new RequestCallback() {
            @Override
            public void onStart() {
                // The dialog is shown only for TYPE_RECOMMENDED with load type 2.
                if (type == TYPE_RECOMMENDED && loadType == 2) {
                    view.showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (type == TYPE_FOLLOW) {
                    view.onFollowChanged(id);
                } else if (type == TYPE_FOLLOWED) {
                    view.showGroups((List) result);
                } else if (type == TYPE_RECOMMENDED) {
                    view.appendGroups((List) result);
                } else if (type == TYPE_RANKS) {
                    view.showRanks((List) result);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every failure stops the refresh and dismisses the dialog, even for types whose
                // onStart never showed it; only recommended loads whose error ErrorChecker reports
                // as a failure also show the no-network state.
                view.stopRefresh();
                view.dismissLoadingDialog();
                if (type == TYPE_RECOMMENDED && ErrorChecker.isFailure(e)) {
                    view.showNoNetwork();
                }
            }
        });
    }

}
