/*
 * Runs the account flows behind a settings screen: sending a verification code, registering,
 * resetting a password and binding a mobile number. Each action subscribes to a service observable
 * through a subscriber from createRegisterObserver. That subscriber is tagged with one of four
 * request codes, which decide whether a loading dialog appears and what a success or error does.
 * Register, reset and bind send nothing unless InputValidator accepts the verification code, and
 * they hash the password with Md5Utils before sending it. Every subscription joins one
 * CompositeSubscription, so stop() cancels whatever is still pending.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.common.account.CoinHelper;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.InputValidator;
import com.lanvoro.android.util.Md5Utils;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.SettingsContract;
import com.lanvoro.android.ui.data.repository.AccountService;
import com.lanvoro.android.ui.data.repository.RegisterService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.data.repository.TaskService;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 账号管理
 */
public class AccountPresenter implements SettingsContract.SettingsView {
    private SettingsContract.SettingsPresenter view;
    private AccountService accountService;
    private RegisterService registerService;
    private TaskService taskService;
    private CompositeSubscription subscriptions;

    /**
     * Request codes passed to createRegisterObserver; its callbacks compare against these values,
     * so each must stay distinct.
     */
    private int codeRequest = 0;
    private int registerRequest = 1;
    private int passwordRequest = 2;
    private int phoneRequest = 3;

    public AccountPresenter(SettingsContract.SettingsPresenter view) {
        this.view = view;
        this.accountService = ServiceProvider.getAccountService();
        this.registerService = ServiceProvider.getRegisterService();
        this.taskService = ServiceProvider.getTaskService();
        this.subscriptions = new CompositeSubscription();
        // Registers this object back on the view during construction, so the view must be ready to
        // accept it here.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {}

    @Override
    public void sendCode(String mobile) {
        // No input check on mobile; with codeRequest no loading dialog is shown and a failure is
        // silent.
        Subscription subscription = accountService.sendCode(mobile).subscribe(createRegisterObserver(codeRequest, null, null));
        subscriptions.add(subscription);
    }

    @Override
    public void register(String mobile, String password, String verifyCode) {
        // An invalid code returns without a request and without any message to the view.
        if(InputValidator.isValidCode(verifyCode)) {
            Subscription subscription = registerService.register(mobile, verifyCode, Md5Utils.md5(password))
                    .subscribe(createRegisterObserver(registerRequest, null, null));
            subscriptions.add(subscription);
        }
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void resetPassword(String mobile, String password, String verifyCode) {
        if(InputValidator.isValidCode(verifyCode)) {
            Subscription subscription = accountService.updatePassword(Md5Utils.md5(password), mobile, verifyCode)
                    .subscribe(createRegisterObserver(passwordRequest, null, null));
            subscriptions.add(subscription);
        }
    }

    @Override
    public void bindMobile(String mobile, String password, String verifyCode) {
        if(InputValidator.isValidCode(verifyCode)) {
            Subscription subscription = accountService.updateAccount(UserSession.getUserId(), UserSession.getToken(), mobile, verifyCode, Md5Utils.md5(password))
                    .subscribe(createRegisterObserver(phoneRequest, mobile, Md5Utils.md5(password)));
            subscriptions.add(subscription);
        }
    }

    /**
     * Builds one subscriber per request, and requestCode selects the branch in each callback.
     * Mobile and password are read only in the phoneRequest branch, so other callers pass null.
     */
    private CallbackSubscriber createRegisterObserver(final int requestCode, final String mobile, final String password) {
        return new CallbackSubscriber<>(new RequestCallback<UserEntity>() {
            @Override
            public void onStart() {
                // Sending a code runs without a loading dialog; every other request shows one.
                if(requestCode != codeRequest) {
                    view.showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(UserEntity user) {
                if(requestCode == registerRequest) {
                    // Saves the returned user and its point balance before notifying the view, so
                    // the session is filled when onRegistered runs.
                    UserSession.saveUser(user);
                    CoinHelper.savePoint(user.getPoint());
                    view.showToastMsg(App.getInstance().getString(R.string.register_success));
                    view.onRegistered();
                } else if(requestCode == codeRequest) {
                    view.onCodeSent();
                } else if(requestCode == passwordRequest) {
                    view.showToastMsg(App.getInstance().getString(R.string.password_update_success));
                    view.onPasswordReset();
                } else if(requestCode == phoneRequest) {
                    // Stores the MD5 hash, not the raw password, together with the new mobile.
                    UserSession.savePassword(password);
                    UserSession.saveMobile(mobile);
                    view.onMobileBound();
                }
            }

            @Override
            public void onError(Throwable error) {
                // Errors on a code request are dropped. For the rest, a non-null error's message
                // is shown, and the dialog is dismissed even when the error is null.
                if(requestCode != codeRequest) {
                    if(error != null) {
                        view.showToastMsg(error.getMessage());
                    }
                    view.dismissLoadingDialog();
                }
            }
        });
    }

}
