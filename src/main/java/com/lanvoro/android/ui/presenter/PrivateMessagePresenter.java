/*
 * Loads the signed-in user's private messages in pages of 20 and passes each page to the view. The
 * page counter is moved before each request and moved back in onError when a load-more fails. stop
 * cancels requests still pending.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.entity.PrivateMessageEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.PrivateMessageContract;
import com.lanvoro.android.ui.data.repository.MessageService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 私信列表
 */
public class PrivateMessagePresenter implements PrivateMessageContract.PrivateMessageView {

    private PrivateMessageContract.PrivateMessagePresenter view;
    private MessageService messageApi;
    private CompositeSubscription subscriptions;

    /**
     * Example: after a refresh page is 1, and two load-mores ask for 2 and then 3. If the second
     * fails, page returns to 2, so the next load-more asks for 3 again.
     */
    private int page = 1;
    private int pageSize = 20;

    public PrivateMessagePresenter(PrivateMessageContract.PrivateMessagePresenter view) {
        this.view = view;
        this.messageApi = ServiceProvider.getMessageService();

        subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // do nothing
    }

    @Override
    public void loadMessages(final int loadType) {
        // Any loadType other than 0, including 2, restarts at page 1.
        page = loadType == 0 ? page + 1 : 1;

        Subscription subscription = messageApi.loadPrivateMessages(UserSession.getUid(), page, pageSize)
                .subscribe(new CallbackSubscriber<>(new RequestCallback<List<PrivateMessageEntity>>() {

                    @Override
                    public void onStart() {
                        // Only loadType 2 shows the loading dialog.
                        if (loadType == 2) {
                            view.showLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(List<PrivateMessageEntity> messages) {
                        // The last argument is true for a full page: 20 of 20 gives true and 7
                        // gives false. A final page of exactly 20 still reports that more may
                        // follow.
                        view.showMessages(messages, loadType == 0, messages.size() == pageSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (e != null && loadType == 0) page--;
                        view.stopRefresh();
                        view.dismissLoadingDialog();

                        // Refresh and dialog always stop; the error view appears only when
                        // handleError returns true.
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
