/*
 * Loads the awardee list one page at a time from the coin repository and passes each page to the
 * attached screen. The constructor binds this object to that screen through setPresenter. Each
 * loadAwardees call moves the shared page counter, starts a request, and keeps its subscription in
 * a composite. stop cancels every pending request so no callback reaches a screen that is no
 * longer shown.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.entity.AwardeesEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.AwardeesListContract;
import com.lanvoro.android.ui.data.repository.CoinRepository;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AwardeesListPresenter implements AwardeesListContract.AwardeesListView {
    private AwardeesListContract.AwardeesListPresenter view;
    private CoinRepository coinRepository;
    private CompositeSubscription subscriptions;

    /**
     * Page counter shared by all loadAwardees calls. It starts at 1 and is rewritten before every
     * request.
     */
    private int page = 1;
    /**
     * Fixed page size. A reply holding exactly this many items is taken as a hint that another
     * page may exist.
     */
    private int pageSize = 20;

    public AwardeesListPresenter(AwardeesListContract.AwardeesListPresenter view) {
        this.view = view;
        this.coinRepository = ServiceProvider.getCoinRepository();
        this.subscriptions = new CompositeSubscription();

        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // clear unsubscribes every pending request but leaves the composite usable, so loading can
        // start again after a later call.
        subscriptions.clear();
    }

    @Override
    public void loadAwardees(final int action) {
        // Action 0 asks for the next page, so page 1 becomes 2. Any other action restarts at page
        // 1, and action 2 also shows a loading dialog.
        if(action == 0) {
            page = page + 1;
        } else {
            page = 1;
        }
        Subscription subscription = coinRepository.getAwardeeList(page, pageSize)
                .subscribe(new CallbackSubscriber(new RequestCallback<List<AwardeesEntity>>() {
                    @Override
                    public void onStart() {
                        if(action == 2)
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(List<AwardeesEntity> awardeesEntities) {
                        // The second flag is true only for a load-more, so the screen appends
                        // rather than replaces. The third flag is true when the page came back
                        // full, e.g. 20 of 20.
                        view.showAwardeeList(awardeesEntities, action == 0, awardeesEntities.size() == pageSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (e != null && action == 0) page--;
                        view.stopRefresh();
                        view.dismissLoadingDialog();
                        // Only network errors switch to the error view. Other failures just end
                        // the refresh and the dialog.
                        if(ErrorChecker.isNetworkError(e))
                        view.showErrorView();
                    }
                }));
        subscriptions.add(subscription);
    }
}
