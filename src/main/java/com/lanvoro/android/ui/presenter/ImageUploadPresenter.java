/*
 * Reads feedback text from the view, checks it, and sends it with app and device details through
 * the SubmitRepository given to the constructor. The view shows a loading dialog when the request
 * starts. Success calls onFeedbackSent, and failure dismisses the dialog. Each request goes into a
 * CompositeSubscription that stop() clears.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.App;
import com.lanvoro.android.common.check.InputValidator;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.util.AppUtils;
import com.lanvoro.android.util.LogUtils;
import com.lanvoro.android.util.StringUtil;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.ProfileEditContract;
import com.lanvoro.android.ui.data.repository.SubmitRepository;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter that submits the feedback form.
 */
public class ImageUploadPresenter implements ProfileEditContract.ProfileEditView {

    private ProfileEditContract.ProfileEditPresenter view;
    private SubmitRepository uploadService;
    private CompositeSubscription subscriptions;


    public ImageUploadPresenter(ProfileEditContract.ProfileEditPresenter view, SubmitRepository uploadService) {
        this.view = view;
        this.uploadService = uploadService;
        this.subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }


    @Override
    public void submitFeedback() {
        // The text is read once, and this same value is used for validation and for both content
        // arguments of the request.
        final String content = view.getFeedbackContent();

        // An invalid content stops here, and no request is made.
        if (!InputValidator.isValidText(content)) {
            return;
        }

        // The content is sent twice, once passed through filterText and once unchanged. App version,
        // device model and OS version are sent along with it.
        Subscription subscription = this.uploadService.submitForm(UserSession.getUserId(), StringUtil.filterText(content),
                AppUtils.getVersionName(App.getInstance()), content, AppUtils.getDeviceModel(), AppUtils.getSystemVersion())
                .subscribe(new CallbackSubscriber(new RequestCallback<String>() {
                    @Override
                    public void onStart() {
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        view.onFeedbackSent();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A null error is not logged, but the dialog is dismissed in every error
                        // case.
                        if (error != null) {
                            LogUtils.logDebug(error + "----------");
                        }
                        view.dismissLoadingDialog();
                    }
                }));

        // Holding the subscription lets stop() unsubscribe a submit still in flight, so no
        // callback reaches the view afterwards.
        subscriptions.add(subscription);
    }
}
