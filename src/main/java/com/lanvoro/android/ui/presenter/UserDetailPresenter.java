/*
 * Shows a user's detail and follow state, and toggles following. All three actions feed one
 * subscriber factory, createDetailObserver, whose request code decides how the untyped result is
 * cast and which view method receives it. loadUserDetail goes through the account service. The
 * follow-state query and the toggle go through the user-search repository and pass the session
 * token or user id. Errors are ignored, and stop() clears pending requests.
 */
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

    /**
     * Codes that tell createDetailObserver which cast and view call to use.
     */
    private int detailRequest = 0;
    private int followStateRequest = 1;
    private int followRequest = 2;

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
    public void loadUserDetail(final String userId) {
        Subscription subscription = userRepository.loadUserDetail(userId).subscribe(createDetailObserver(detailRequest, null));
        subscriptions.add(subscription);
    }

    @Override
    public void toggleFollow(String userId, String followText) {
        // followText must be non-null because equals is called on it; an empty string sends 1 and
        // any other text sends 2.
        Subscription subscription = repository.getUserDetail(UserSession.getToken(), UserSession.getUserId(), userId, followText.equals("")?1:2)
                .subscribe(createDetailObserver(followRequest, followText));
        subscriptions.add(subscription);
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void loadFollowState(String userId) {
        // Skipped when no user is logged in, so no follow state reaches the view.
        if(UserSession.isLogin()) {
            Subscription subscription = repository.getUserInfo(UserSession.getUserId(), userId)
                    .subscribe(createDetailObserver(followStateRequest, null));
            subscriptions.add(subscription);
        }
    }

    /**
     * The result type is Object, so each branch casts it: UserDetailEntity for a detail request,
     * String for both follow requests. A result of another type throws ClassCastException.
     */
    private CallbackSubscriber createDetailObserver(final int code, final String followText) {
        return new CallbackSubscriber<>(new RequestCallback<Object>() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(Object result) {
                if(code == detailRequest) {
                    view.showUserDetail((UserDetailEntity) result);
                } else if(code == followStateRequest) {
                    view.showFollowState((String) result);
                } else if(code == followRequest) {
                    view.showFollowState((String) result);
                }
            }

            @Override
            public void onError(Throwable error) {}
        });
    }
}
