/*
 * Fetches the signed-in user's bills page by page and shows them on the attached screen. loadBills
 * decides the page from the action code, sends the session token with the request, and collects
 * the subscription so stop can cancel it. The page counter is the only state shared between calls,
 * and it is moved back when a load-more fails.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.entity.BillItemEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.BillListContract;
import com.lanvoro.android.ui.data.repository.CoinRepository;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BillListPresenter implements BillListContract.BillListView {
    private BillListContract.BillListPresenter view;
    private CoinRepository coinRepository;
    private CompositeSubscription subscriptions;

    /**
     * Current page, shared by all loadBills calls. A refresh or first load sets it to 1.
     */
    private int page = 1;
    /**
     * Page size sent with each request. A full page of 20 tells the screen that more bills may
     * follow.
     */
    private int pageSize = 20;

    public BillListPresenter(BillListContract.BillListPresenter view) {
        this.view = view;
        this.coinRepository = ServiceProvider.getCoinRepository();
        // The screen is bound before the composite is created. The screen therefore must not start
        // a load from inside setPresenter, because subscriptions would still be null at that
        // point.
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
    public void loadBills(final int action) {
        // Action 0 moves to the next page, for example from 3 to 4. Any other value resets to page
        // 1, and action 2 also shows the loading dialog.
        if(action == 0) {
            page = page + 1;
        } else {
            page = 1;
        }
        // getBills takes pageSize before page, the reverse of the argument order used by the other
        // list calls.
        Subscription subscription = coinRepository.getBills(UserSession.getToken(), pageSize, page)
                .subscribe(new CallbackSubscriber(new RequestCallback<List<BillItemEntity>>() {
                    @Override
                    public void onStart() {
                        if(action == 2)
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(List<BillItemEntity> billItemEntities) {
                        // Passes the page along with whether it should be appended (action 0 only)
                        // and whether it was full.
                        view.showBills(billItemEntities, action == 0, billItemEntities.size() == pageSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (e != null && action == 0) page--;
                        view.stopRefresh();
                        view.dismissLoadingDialog();
                        // A network failure also replaces the list with the error view. Any other
                        // error only stops the refresh and closes the dialog.
                        if(ErrorChecker.isNetworkError(e))
                        view.showErrorView();
                    }
                }));
        subscriptions.add(subscription);
    }
}
