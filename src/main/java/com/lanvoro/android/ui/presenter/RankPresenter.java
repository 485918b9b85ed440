/*
 * Loads pages of a ranking list and hands each page to the view. type picks the list and goes
 * straight to loadRankPage, with no session data sent. One page counter serves every type: it is
 * advanced for load-more, reset to 1 otherwise, and decremented again if a load-more fails.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.entity.RankEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.RankListContract;
import com.lanvoro.android.ui.data.repository.RankService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * RankPresenter 排行榜
 */
public class RankPresenter implements RankListContract.RankListView {

    private RankListContract.RankListPresenter view;
    private RankService rankApi;
    private CompositeSubscription subscriptions;

    /**
     * Because one counter serves all types, a switch to another type needs a non-zero loadType to
     * start that list at page 1. A load-more right after the switch would ask the new type for
     * page + 1.
     */
    private int page = 1;
    private int pageSize = 20;


    public RankPresenter(RankListContract.RankListPresenter view) {
        this.view = view;
        this.rankApi = ServiceProvider.getRankService();

        subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        //do nothing
    }

    @Override
    public void loadRanks(final int type, final int loadType) {
        // For example, page 2 with loadType 0 requests page 3; loadType 1 or 2 requests page 1.
        page = loadType == 0 ? page + 1 : 1;

        Subscription subscription = rankApi.loadRankPage(type, page, pageSize)
                .subscribe(new CallbackSubscriber<>(new RequestCallback<List<RankEntity>>() {
                    @Override
                    public void onStart() {
                        // The dialog appears only for loadType 2.
                        if (loadType == 2) {
                            view.showLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(List<RankEntity> list) {
                        // The second argument flags a load-more result. The third is true when the
                        // page is full (20 items) and false when it is short.
                        view.showRanks(list, loadType == 0, list.size() == pageSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (e != null && loadType == 0) page--;
                        view.dismissLoadingDialog();
                        view.stopRefresh();

                        // Dialog and refresh are stopped on every error; the error view appears
                        // only if handleError returns true.
                        if (ErrorChecker.handleError(e)) {
                            view.showErrorView();
                        }
                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void stop() {
        this.subscriptions.clear();
    }
}
