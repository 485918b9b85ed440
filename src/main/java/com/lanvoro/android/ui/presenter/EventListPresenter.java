/*
 * Loads a list of events for one screen and hands the result to the view, which either replaces or
 * appends it depending on the event type. A CompositeSubscription created in the constructor holds
 * every request that loadEvents starts. stop() first ends the view's refresh and then clears that
 * set. The view receives this presenter through setPresenter during construction.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.entity.EventEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.EventListContract;
import com.lanvoro.android.ui.data.repository.EventRepository;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class EventListPresenter implements
        EventListContract.EventListView {

    private EventListContract.EventListPresenter view;
    private EventRepository eventService;
    private CompositeSubscription subscriptions;

    public EventListPresenter(EventListContract.EventListPresenter view) {
        this.view = view;
        this.eventService = ServiceProvider.getEventRepository();
        this.subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // Calls stopRefresh() on the view before clearing subscriptions, which unsubscribes every
        // request still running.
        view.stopRefresh();
        subscriptions.clear();
    }


    @Override
    public void loadEvents(final int type, final int loadType) {
        // Every call requests page 1 with 10 items and 0 as the first argument; only type reaches
        // the request, while loadType only decides whether the loading dialog appears.
        Subscription subscription = this.eventService.getEvents(0, 1, 10, type)
                .subscribe(new CallbackSubscriber(new RequestCallback<List<EventEntity>>() {
                    @Override
                    public void onStart() {
                        // The loading dialog is shown only for the combination type 3 with loadType 2.
                        if (type == 3 && loadType == 2) {
                            view.showLoadingDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Every error calls stopRefresh and dismisses the dialog. The error view is
                        // shown only for network errors.
                        view.stopRefresh();
                        view.dismissLoadingDialog();
                        if (ErrorChecker.isNetworkError(error)) {
                            view.showErrorView();
                        }
                    }

                    @Override
                    public void onSuccess(List<EventEntity> entities) {
                        // Type 3 replaces the shown list and any other type appends to it. For
                        // example, type 3 with loadType 1 replaces the list without a dialog, and
                        // type 1 with loadType 2 appends without one.
                        if (type == 3) {
                            view.showEvents(entities);
                        } else {
                            view.appendEvents(entities);
                        }
                    }
                }));

        subscriptions.add(subscription);
    }
}
