/*
 * Backs the detail screen of one coin snatch item. It loads the item itself, loads its awardees
 * page by page, and submits a user's entry. The item is identified by id together with num, and
 * both go to the detail and the awardee requests. Only the awardee list pages, using the shared
 * counter and the usual action codes. Every request is added to one composite that stop clears.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.AwardeesEntity;
import com.lanvoro.android.entity.CoinSnatchEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.CoinSnatchDetailContract;
import com.lanvoro.android.ui.data.repository.CoinRepository;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CoinSnatchPresenter implements CoinSnatchDetailContract.CoinSnatchDetailView {
    /**
     * Page counter for the awardee list only. Detail loads and submissions do not touch it.
     */
    private int page = 1;
    private int pageSize = 20;

    private CoinSnatchDetailContract.CoinSnatchDetailPresenter view;
    private CoinRepository coinRepository;
    private CompositeSubscription subscriptions;

    public CoinSnatchPresenter(CoinSnatchDetailContract.CoinSnatchDetailPresenter view) {
        this.view = view;
        this.coinRepository = ServiceProvider.getCoinRepository();
        this.view.setPresenter(this);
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
    public void loadAwardees(final int action, final String id, String num) {
        // Action 0 requests the next awardee page, and anything else reloads from page 1. Only
        // action 2 opens the loading dialog.
        if(action == 0) {
            page = page + 1;
        } else {
            page = 1;
        }
        Subscription subscription = coinRepository.getAwardees(page, pageSize, id, num)
                .subscribe(new CallbackSubscriber(new RequestCallback<List<AwardeesEntity>>() {
                    @Override
                    public void onStart() {
                        if(action == 2)
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(List<AwardeesEntity> awardeesEntities) {
                        // The page is passed with append (action 0) and full-page (20 items)
                        // flags.
                        view.showAwardees(awardeesEntities, action == 0, awardeesEntities.size() == pageSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (e != null && action == 0) page--;
                        view.stopRefresh();
                        // The dialog is closed only for action 2, the only action that opened it.
                        if(action == 2)
                        view.dismissLoadingDialog();
                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void loadSnatchDetail(String id, String num) {
        Subscription subscription = coinRepository.getCoinSnatches(id, num)
                .subscribe(new CallbackSubscriber(new RequestCallback<List<CoinSnatchEntity>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<CoinSnatchEntity> coinSnatchEntities) {
                        // The detail comes back as a list and is handed over as is. Failures leave
                        // the screen unchanged.
                        view.showSnatchDetail(coinSnatchEntities);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void submitSnatch(String id, final String count) {
        // Sends the entry with the session token and the requested count. The count is a string
        // and is forwarded without checks.
        Subscription subscription = coinRepository
                .submitCoinOrder(UserSession.getToken(), id, count)
                .subscribe(new CallbackSubscriber(new RequestCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String result) {
                        view.showToastMsg("\u53c2\u4e0e\u593a\u5b9d\u6210\u529f");
                        // Reports the count that was submitted, so the screen can update what it
                        // shows.
                        view.showSnatchSuccess(count);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Concatenating with "" turns a null message into the text "null" instead
                        // of throwing.
                        if ( e != null ) view.showToastMsg("" + e.getMessage());
                    }
                }));
        subscriptions.add(subscription);
    }
}
