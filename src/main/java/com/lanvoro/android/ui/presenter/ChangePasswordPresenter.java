/*
 * Drives a password-change form: the constructor hands itself to the view object, and
 * changePassword reads the current, new and confirm passwords from it, validates them and sends
 * the change with the session uid and token. Each request's Subscription goes into one
 * CompositeSubscription, so stop can cancel whatever is still pending; start does nothing.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.common.check.InputValidator;
import com.lanvoro.android.util.Md5Utils;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.ShareContract;
import com.lanvoro.android.ui.data.repository.AccountService;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ChangePasswordPresenter implements ShareContract.ShareView {
    private ShareContract.SharePresenter view;
    private AccountService userRepository;
    private CompositeSubscription subscriptions;

    public ChangePasswordPresenter(AccountService userRepository, ShareContract.SharePresenter view) {
        this.view = view;
        this.userRepository = userRepository;
        this.subscriptions = new CompositeSubscription();
        // The view gets this presenter at construction, before any call here, so the view can
        // trigger changePassword itself.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        //do nothing
    }

    @Override
    public void stop() {
        // clear unsubscribes every held request but leaves the composite usable, so a later
        // changePassword can add new ones.
        subscriptions.clear();
    }

    @Override
    public void changePassword() {
        String password = this.view.getCurrentPassword();
        String newPassword = this.view.getNewPassword();

        // Nothing is sent unless checkChangePassword accepts all three values. Only the new
        // password goes to the server, as its MD5 hash; the current one is used only in this
        // check.
        if (InputValidator.checkChangePassword(password, newPassword, this.view.getConfirmPassword())) {
            Subscription subscription = this.userRepository
                    .changePassword(UserSession.getUid(), UserSession.getToken(), Md5Utils.md5(newPassword))
                    .subscribe(new CallbackSubscriber<>(new RequestCallback<String>() {
                        @Override
                        public void onStart() {
                            view.showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(String result) {
                            view.showToastMsg("修改密码成功!!");
                            view.onPasswordChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.dismissLoadingDialog();
                            ErrorChecker.handleError(e);
                        }
                    }));

            // Holding the subscription lets stop cancel an in-flight request, so its callbacks do
            // not reach a stopped view.
            this.subscriptions.add(subscription);
        }
    }
}
