/*
 * Loads the list of coin snatch items page by page for the attached screen. The coin repository is
 * handed in by the caller rather than taken from ServiceProvider. loadSnatches moves the shared
 * page counter, requests the page, and keeps the subscription so stop can cancel it.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.entity.CoinSnatchEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.CoinSnatchContract;
import com.lanvoro.android.ui.data.repository.CoinRepository;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CoinSnatchListPresenter implements CoinSnatchContract.CoinSnatchView {
    private CoinSnatchContract.CoinSnatchPresenter view;
    private CoinRepository coinRepository;
    /**
     * Page counter kept across loadSnatches calls. It is reset to 1 on every non-zero action.
     */
    private int page = 1;
    private int pageSize = 20;

    private CompositeSubscription subscriptions;

    public CoinSnatchListPresenter(CoinSnatchContract.CoinSnatchPresenter view, CoinRepository coinRepository) {
        this.view = view;
        // The screen is bound before the repository and the composite are assigned. A load started
        // from inside setPresenter would therefore find both still null.
        this.view.setPresenter(this);
        this.coinRepository = coinRepository;
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void loadSnatches(final int action) {
        // Action 0 advances one page, e.g. 1 to 2. Any other action starts from page 1, and action
        // 2 additionally shows the loading dialog.
        if(action == 0) {
            page = page + 1;
        } else {
            page = 1;
        }
        Subscription subscription = coinRepository.getCoinSnatchList(page, pageSize)
                .subscribe(new CallbackSubscriber(new RequestCallback<List<CoinSnatchEntity>>() {
                    @Override
                    public void onStart() {
                        if(action == 2)
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(List<CoinSnatchEntity> coinSnatchEntities) {
                        // The second flag (true only for action 0) tells the screen to append. The
                        // third is true when all 20 slots were filled.
                        view.showSnatches(coinSnatchEntities, action == 0, coinSnatchEntities.size() == pageSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (e != null && action == 0) page--;
                        // Every failure closes the dialog and the refresh indicator, whatever the
                        // error type.
                        view.dismissLoadingDialog();
                        view.stopRefresh();
                        if(ErrorChecker.isNetworkError(e));
                    }
                }));
        subscriptions.add(subscription);
    }
}
