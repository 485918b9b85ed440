/*
 * Handles a form that takes a mobile number and a password entered twice. Each edit of the mobile
 * field either checks a full 11-digit number with the server, enabling submit on success, or
 * disables submit. submit validates all three fields locally and, if they pass, hands them to the
 * view's verify-code step in a Bundle. Pending checks are held so stop can cancel them.
 */
package com.lanvoro.android.ui.presenter;

import android.os.Bundle;
import android.text.Editable;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.common.check.InputValidator;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.TextInputContract;
import com.lanvoro.android.ui.data.repository.AccountService;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter implements TextInputContract.View2 {

    private TextInputContract.Presenter view;
    private AccountService userRepository;

    private CompositeSubscription subscriptions;

    public LoginPresenter(TextInputContract.Presenter view, AccountService userRepository) {
        this.view = view;
        this.userRepository = userRepository;
        subscriptions = new CompositeSubscription();

        // Registers with the view at construction, so the view can forward text changes and taps
        // here.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // do nothing
    }

    @Override
    public void onMobileChanged(Editable mobile) {
        // a full mobile number has 11 digits
        if(mobile.toString().length() == 11){
            // Every time the text reaches 11 characters a new check is subscribed and added to
            // subscriptions.
            Subscription subscription = userRepository.checkMobile(mobile.toString()).subscribe(
                    new CallbackSubscriber<>(new RequestCallback<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String result) {
                            // Submit is enabled only here, after the server accepts the number.
                            view.setSubmitEnabled(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any non-null error is shown as the this_mobile_is_bind message
                            // whatever its cause, and submit is left as it was.
                            if(e != null){
                                view.showToastMsg(App.getInstance().getString(R.string.this_mobile_is_bind));
                            }
                        }
                    }));
            subscriptions.add(subscription);
        }else {
            // Any length other than 11 disables submit at once. For example, a 10- or 12-character
            // entry turns it off even after an earlier successful check.
            this.view.setSubmitEnabled(false);
        }
    }

    @Override
    public void stop() {
        // Cancels mobile checks still running; the composite stays usable for later edits.
        subscriptions.clear();
    }

    @Override
    public void submit() {
        String mobile = this.view.getMobile();
        String password = this.view.getPassword();
        String confirmPassword = this.view.getConfirmPassword();

        // Nothing is passed on unless checkRegister accepts all three fields. The keys "mobile",
        // "password" and "tag" (here 2) are what openVerifyCode receives.
        if (InputValidator.checkRegister(mobile, password, confirmPassword)) {
            Bundle bundle = new Bundle();
            bundle.putString("mobile", mobile);
            bundle.putString("password", password);
            bundle.putInt("tag",2);
            this.view.openVerifyCode(bundle);
        }
    }
}
