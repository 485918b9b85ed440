/*
 * Checks a mobile number while it is typed and, on submit, packs the number and password into a
 * Bundle for the verify-code step. Once the text reaches 11 characters, onMobileChanged queries
 * the AccountService and sets from the answer whether submit is enabled. submit validates both
 * fields before opening the next step. Requests are held in a CompositeSubscription that stop()
 * clears.
 */
package com.lanvoro.android.ui.presenter;

import android.os.Bundle;
import android.text.Editable;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.common.check.InputValidator;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.FeedbackContract;
import com.lanvoro.android.ui.data.repository.AccountService;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PhoneRegisterPresenter implements FeedbackContract.FeedbackView {

    private FeedbackContract.FeedbackPresenter view;
    private AccountService accountService;
    private CompositeSubscription subscriptions;

    public PhoneRegisterPresenter(FeedbackContract.FeedbackPresenter view, AccountService accountService) {
        this.view = view;
        this.accountService = accountService;
        this.subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
    }

    @Override
    public void start(){

    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void onMobileChanged(final Editable mobile) {
        // mobile must not be null, since toString is called on it directly. Only exactly 11
        // characters start a lookup, so 10 or 12 disable submit at once with no request, and every
        // edit that lands on 11 starts a new one.
        if (mobile.toString().length() == 11) {
            Subscription subscription = this.accountService.checkPhoneRegistered(mobile.toString())
                    .subscribe(new CallbackSubscriber<String>(new RequestCallback<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String result) {
                            // A successful reply shows the this_mobile_not_register string and
                            // disables submit, while an error with a non-null throwable enables
                            // it, so within this method submit is enabled only through the error
                            // path.
                            view.showToastMsg(App.getInstance().getString(R.string.this_mobile_not_register));
                            view.setSubmitEnabled(false);
                        }

                        @Override
                        public void onError(Throwable error) {
                            if (error != null) {
                                view.setSubmitEnabled(true);
                            }
                        }
                    }));

            subscriptions.add(subscription);
        } else {
            view.setSubmitEnabled(false);
        }
    }

    @Override
    public void submit() {
        final String mobile = view.getMobile();
        final String password = view.getPassword();

        // Invalid input ends here: no Bundle is built and openVerifyCode is not called.
        if (!InputValidator.isValidMobileAndPassword(mobile, password)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("password", password);
        // The bundle carries mobile, password and tag 1 to openVerifyCode().
        bundle.putInt("tag",1);

        view.openVerifyCode(bundle);
    }

}
