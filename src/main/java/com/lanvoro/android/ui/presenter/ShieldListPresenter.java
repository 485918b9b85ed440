/*
 * Shows the signed-in user's shield list in pages and removes entries from it. loadShieldList
 * pages like the other lists here and passes type to the service. removeShield sends the target id
 * and type, with the session uid and token, to submitShieldReport. On success it tells the view to
 * drop the row at the given position. Both kinds of request share one composite that stop clears.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.entity.ShieldListEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.ShieldListContract;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.data.repository.ShieldService;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 黑名单列表
 */
public class ShieldListPresenter implements ShieldListContract.ShieldListView {
    private ShieldListContract.ShieldListPresenter view;
    private ShieldService shieldApi;
    private CompositeSubscription subscriptions;

    /**
     * One counter for every list type. For example, page 2 with a load-more requests 3 and, if
     * that fails, drops back to 2.
     */
    private int page = 1;
    private int pageSize = 20;

    public ShieldListPresenter(ShieldListContract.ShieldListPresenter view) {
        this.view = view;
        this.shieldApi = ServiceProvider.getShieldService();
        subscriptions = new CompositeSubscription();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // do nothing
    }

    @Override
    public void loadShieldList(final int type, final int loadType) {
        // loadType 0 asks for the next page; any other value restarts at 1.
        page = loadType == 0 ? page + 1 : 1;

        Subscription subscription = shieldApi.loadShieldList(UserSession.getUid(), type, page, pageSize)
                .subscribe(new CallbackSubscriber<>(new RequestCallback<List<ShieldListEntity>>() {
                    @Override
                    public void onStart() {
                        // Only loadType 2 shows the loading dialog.
                        if (loadType == 2) {
                            view.showLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(List<ShieldListEntity> list) {
                        // The third argument is true for a full page of 20 and false for a shorter
                        // one.
                        view.showShieldList(list, loadType == 0, list.size() == pageSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (e != null && loadType == 0) page--;
                        view.dismissLoadingDialog();
                        view.stopRefresh();

                        // The error view appears only when handleError returns true; dialog and
                        // refresh always stop.
                        if (ErrorChecker.handleError(e)) {
                            view.showErrorView();
                        }
                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void removeShield(String targetId, String targetType, final int position) {

        // The position is captured now and not looked up again. The view removes whatever row is
        // at that position when the reply arrives, and the list is not reloaded.
        Subscription subscription = this.shieldApi.submitShieldReport(UserSession.getUid(),UserSession.getToken(), targetId, targetType)
                .subscribe(new CallbackSubscriber<>(new RequestCallback<String>() {
                    @Override
                    public void onStart() {
                        // Removal always shows the dialog, whatever loadType the list used.
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed removal gets the same handling as a failed page load, including
                        // stopRefresh and possibly the error view, and the row stays in place.
                        view.dismissLoadingDialog();
                        view.stopRefresh();

                        if (ErrorChecker.handleError(e)) {
                            view.showErrorView();
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Only the single row is dropped from the view; page and the server list
                        // are not refreshed here.
                        view.removeItem(position);
                    }
                }));

        subscriptions.add(subscription);

    }

    @Override
    public void stop() {
        this.subscriptions.clear();
    }
}
