package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.UserDetailEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.UserDetailContract;
import com.lanvoro.android.ui.data.repository.AccountService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.data.repository.UserSearchRepository;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 用户详情
 */
public class UserDetailPresenter implements UserDetailContract.UserDetailView {
    private UserDetailContract.UserDetailPresenter view;
    private UserSearchRepository repository;
    private CompositeSubscription subscriptions;
    private AccountService userRepository;

    private int detailCode = 0;
    private int textCode = 1;
    private int updateCode = 2;

    public UserDetailPresenter(UserDetailContract.UserDetailPresenter view) {
        this.view = view;
        this.repository = ServiceProvider.getUserSearchRepository();
        this.userRepository = ServiceProvider.getAccountService();
        this.subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {}

    @Override
    public void onFollowClick(final String text) {
        Subscription subscription = userRepository.loadUserDetail(text).subscribe(createDetailObserver(detailCode, null));
        subscriptions.add(subscription);
    }

    @Override
    public void onMessageClick(String title, String message) {
        Subscription subscription = repository.getUserDetail(UserSession.getToken(), UserSession.getUserId(), title, message.equals("")?1:2)
                .subscribe(createDetailObserver(updateCode, message));
        subscriptions.add(subscription);
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void onBlockClick(String text) {
        if(UserSession.isLogin()) {
            Subscription subscription = repository.getUserInfo(UserSession.getUserId(), text)
                    .subscribe(createDetailObserver(textCode, null));
            subscriptions.add(subscription);
        }
    }

    private CallbackSubscriber createDetailObserver(final int code, final String text) {
        return new CallbackSubscriber<>(new RequestCallback<Object>() {
            @Override
            public void onFinish() {}

            @Override
            public void onSuccess(Object result) {
                if(code == detailCode) {
                    UserDetailEntity user = (UserDetailEntity) result;
                    view.showUserDetail(user);
                } else if(code == textCode) {
                    String msg = (String) result;
                    view.showDetailError(msg);
                } else if(code == updateCode) {
                    view.showDetailError((String) result);
                }
            }

            @Override
            public void onError(Throwable error) {}
        });
    }
}
