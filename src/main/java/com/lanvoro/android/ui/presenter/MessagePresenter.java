/*
 * Loads and sends the messages of one letter thread for a detail screen through MessageService,
 * keeping every subscription in one CompositeSubscription that stop clears. loadMessages keeps the
 * page number in a field: type 0 advances it, any other type restarts at 1, and the result tells
 * the screen whether it is an append and whether a full page came back. sendMessage shows a
 * loading dialog while the send runs.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.entity.MessageDetailEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.MessageDetailContract;
import com.lanvoro.android.ui.data.repository.MessageService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import rx.Subscription;

public class MessagePresenter implements MessageDetailContract.MessageDetailView {
    private MessageDetailContract.MessageDetailPresenter view;
    private MessageService messageService;
    private rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * Starts at 0, so a load-more before any refresh asks for page 1.
     */
    private int page;
    private int pageSize = 20;

    public MessagePresenter(MessageDetailContract.MessageDetailPresenter messageDetailView) {
        messageService = ServiceProvider.getMessageService();
        subscriptions = new rx.subscriptions.CompositeSubscription();
        this.view = messageDetailView;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void loadMessages(String letterId, final int type) {
        // The increment happens before the request, which is why onError undoes it. Example: a
        // refresh sets 1, two load-mores ask for 2 and 3, and a failed load-more for 4 drops back
        // to 3, so the retry asks for 4 again.
        page = (type == 0) ? ++page : 1;
        Subscription s = messageService.loadMessageDetail(letterId, page, pageSize)
                .subscribe(new CallbackSubscriber<>(new RequestCallback<MessageDetailEntity>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(MessageDetailEntity detailEntity) {
                        // The last argument is true only when exactly pageSize messages arrive: 20
                        // gives true, 13 gives false.
                        view.showMessageDetail(detailEntity, (type == 0), detailEntity.getMsg().size() == pageSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (e != null && type == 0) page--;
                        view.stopRefresh();
                    }
                }));
        subscriptions.add(s);
    }

    @Override
    public void sendMessage(String letterId, final String content) {
        Subscription s = messageService.sendMessage(letterId, content)
                .subscribe(new CallbackSubscriber<>(new RequestCallback<String>() {
                    @Override
                    public void onStart() {
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String sendResult) {
                        view.showSentMessage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Dismisses the dialog that onStart showed, after the error view is up.
                        view.showErrorView();
                        view.dismissLoadingDialog();
                    }
                }));
        subscriptions.add(s);
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }
}
