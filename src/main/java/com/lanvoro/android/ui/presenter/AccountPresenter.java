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
    private AccountService userRepository;
    private RegisterService loginRepository;
    private TaskService accountRepository;
    private CompositeSubscription subscriptions;

    private int codeRequest = 0;
    private int registerRequest = 1;
    private int passwordRequest = 2;
    private int phoneRequest = 3;

    public AccountPresenter(SettingsContract.SettingsPresenter view) {
        this.view = view;
        this.userRepository = ServiceProvider.getAccountService();
        this.loginRepository = ServiceProvider.getRegisterService();
        this.accountRepository = ServiceProvider.getTaskService();
        this.subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {}

    @Override
    public void onSettingSelect(String text) {
        Subscription subscription = userRepository.sendCode(text).subscribe(createRegisterObserver(codeRequest, null, null));
        subscriptions.add(subscription);
    }

    @Override
    public void onSettingSave(String text, String code, String pass) {
        if(InputValidator.isValid(pass)) {
            Subscription subscription = loginRepository.register(text, pass, Md5Utils.md5(code))
                    .subscribe(createRegisterObserver(registerRequest, null, null));
            subscriptions.add(subscription);
        }
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void onSettingChange(String text, String code, String pass) {
        if(InputValidator.isValid(pass)) {
            Subscription subscription = userRepository.updatePassword(Md5Utils.md5(code), text, pass)
                    .subscribe(createRegisterObserver(passwordRequest, null, null));
            subscriptions.add(subscription);
        }
    }

    @Override
    public void onSettingReset(String text, String code, String pass) {
        if(InputValidator.isValid(pass)) {
            Subscription subscription = userRepository.updateAccount(UserSession.getUserId(), UserSession.getToken(), text, pass, Md5Utils.md5(code))
                    .subscribe(createRegisterObserver(phoneRequest, text, Md5Utils.md5(code)));
            subscriptions.add(subscription);
        }
    }

    private CallbackSubscriber createRegisterObserver(final int requestCode, final String text, final String code) {
        return new CallbackSubscriber<>(new RequestCallback<UserEntity>() {
            @Override
            public void onFinish() {
                if(requestCode != codeRequest) {
                    view.showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(UserEntity user) {
                if(requestCode == registerRequest) {
                    UserSession.saveUser(user);
                    CoinHelper.savePoint(user.getPoint());
                    view.showToastMsg(App.getInstance().getString(R.string.register_success));
                    view.loadSettings();
                } else if(requestCode == codeRequest) {
                    view.saveSettings();
                } else if(requestCode == passwordRequest) {
                    view.showToastMsg(App.getInstance().getString(R.string.password_update_success));
                    view.clearCache();
                } else if(requestCode == phoneRequest) {
                    UserSession.savePassword(code);
                    UserSession.saveAccount(text);
                    view.logout();
                }
            }

            @Override
            public void onError(Throwable error) {
                if(requestCode != codeRequest) {
                    if(error != null) {
                        view.showToastMsg(error.getMessage());
                    }
                    view.dissemLoadingDialog();
                }
            }
        });
    }

}
