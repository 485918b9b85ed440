/*
 * Loads the logged-in user's messages a page at a time through MessageService and passes each page
 * to the view. loadMessages sets pageIndex before requesting: loadType 0 advances it, any other
 * value resets it to 1. The callback rolls back a failed advance. loadType 2 also shows a loading
 * dialog. stop() cancels any pending load.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.entity.MessageEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.MessageListContract;
import com.lanvoro.android.ui.data.repository.MessageService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;

import java.util.List;

public class MessagePresenter2 implements MessageListContract.MessageListView {
    private MessageService messageApi;
    private MessageListContract.MessageListPresenter view;
    private int pageIndex = 1;
    private int pageSize = 20;
    private rx.subscriptions.CompositeSubscription subscriptions;

    public MessagePresenter2(MessageListContract.MessageListPresenter view) {
        this.messageApi = ServiceProvider.getMessageService();
        this.view = view;
        subscriptions = new rx.subscriptions.CompositeSubscription();
        
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void loadMessages(final int loadType) {
        // For example, after a refresh at page 1, two load-mores request pages 2 and then 3.
        if (loadType == 0) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        rx.Subscription subs = messageApi.loadMessages(UserSession.getUserId(), UserSession.getToken(), null, pageIndex, pageSize).subscribe(new CallbackSubscriber(new RequestCallback<List<MessageEntity>>() {
            @Override
            public void onStart() {
                if (2 == loadType) {
                    view.showLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (throwable != null && loadType == 0) pageIndex--;
                // On every failure the refresh stops and the dialog closes. The error view appears
                // only when ErrorChecker.handleError returns true.
                view.stopRefresh();
                view.dismissLoadingDialog();
                if (ErrorChecker.handleError(throwable)) {
                    view.showErrorView();
                }
            }

            @Override
            public void onSuccess(List<MessageEntity> result) {
                // The third flag is true only for a full page of 20; a shorter page tells the view
                // the list has ended.
                view.showMessages(result, loadType == 0, result.size() == pageSize);
            }
        }));
        subscriptions.add(subs);
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }
}
