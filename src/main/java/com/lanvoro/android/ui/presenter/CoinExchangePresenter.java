/*
 * Shows the pages of items that can be exchanged for coins and submits an exchange for the user's
 * coin balance. loadExchanges uses the usual page counter and action codes. onExchangeSubmit first
 * compares the locally held balance from CoinHelper with the item's price and sends a request only
 * when the balance covers it. After a successful exchange, it lowers the stock shown on screen,
 * deducts the price from the local balance, and posts a CoinRefreshEvent so other listeners can
 * reload. All requests join one composite that stop clears.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.account.CoinHelper;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.entity.CoinExchangeEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.tool.event.CoinRefreshEvent;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.ui.contract.CoinExchangeContract;
import com.lanvoro.android.ui.data.repository.CoinRepository;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CoinExchangePresenter implements CoinExchangeContract.CoinExchangeView {
    private CoinExchangeContract.CoinExchangePresenter view;
    private CoinRepository coinRepository;
    /**
     * Page counter for loadExchanges. It is reset to 1 by any action other than 0.
     */
    private int page = 1;
    private int pageSize = 20;

    private CompositeSubscription subscriptions;

    public CoinExchangePresenter(CoinExchangeContract.CoinExchangePresenter view) {
        this.view = view;
        this.coinRepository = ServiceProvider.getCoinRepository();
        this.subscriptions = new CompositeSubscription();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void loadExchanges(final int action) {
        // Action 0 means load more, e.g. page 2 after page 1. Other actions reload from page 1,
        // and action 2 also opens the loading dialog.
        if(action == 0) {
            page = page + 1;
        } else {
            page = 1;
        }
        Subscription subscription = coinRepository.getCoinExchanges(page, pageSize)
                .subscribe(new CallbackSubscriber(new RequestCallback<List<CoinExchangeEntity>>() {
                    @Override
                    public void onStart() {
                        if(action == 2)
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(List<CoinExchangeEntity> coinExchangeEntities) {
                        // The screen gets the page, whether to append it (action 0), and whether
                        // it was full (20 items).
                        view.showExchanges(coinExchangeEntities, action == 0, coinExchangeEntities.size() == pageSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (e != null && action == 0) page--;
                        view.stopRefresh();
                        view.dismissLoadingDialog();
                        if(ErrorChecker.isNetworkError(e))
                        view.showErrorView();
                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void onExchangeSubmit(String id, final String requireCoins, String code, final int status) {
        // The price arrives as a string and is parsed here and again after success. A non-numeric
        // requireCoins throws NumberFormatException before any request is sent. Example: a balance
        // of 50 with requireCoins "30" submits the exchange, but "80" shows a message and sends
        // nothing.
        if(CoinHelper.getCoins() >= Integer.parseInt(requireCoins)) {
            // The fixed 1 is sent as the action argument of submitCoinAction, along with the item
            // id and the code entered.
            Subscription subscription = coinRepository.submitCoinAction(UserSession.getToken(), id, 1, code)
                    .subscribe(new CallbackSubscriber(new RequestCallback<String>() {
                        @Override
                        public void onStart() {
                            view.showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(String result) {
                            view.showToastMsg("\u5151\u6362\u6210\u529f\uff0c\u7a0d\u540e\u4f1a\u901a\u8fc7\u7535\u8bdd\u6216\u79c1\u4fe1\u8054\u7cfb\u60a8!");
                            // status is passed through unchanged so the screen can adjust the
                            // matching stock figure.
                            view.decreaseStock(status);
                            // Keeps the local balance in step with the server. Example: 50 minus
                            // 30 leaves 20.
                            CoinHelper.deductCoins(Integer.parseInt(requireCoins));
                            // Posted after the local deduction, so listeners reading CoinHelper
                            // see the new balance.
                            EventBus.getInstance().post(new CoinRefreshEvent());
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.dismissLoadingDialog();
                            // Network and other errors are told apart here. A null throwable that
                            // is not a network error shows no message.
                            if(ErrorChecker.isNetworkError(e)) view.showToastMsg("");
                            else {
                                if (e != null) view.showToastMsg("");
                            }
                        }
                    }));
            subscriptions.add(subscription);
        } else view.showToastMsg("");
    }
}
