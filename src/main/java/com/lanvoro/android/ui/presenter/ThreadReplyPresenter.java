package com.lanvoro.android.ui.presenter;

import android.text.TextUtils;

import com.lanvoro.android.App;
import com.lanvoro.android.common.check.InputValidator;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.upload.ImageUploader;
import com.lanvoro.android.util.StringUtil;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.RegisterContract;
import com.lanvoro.android.ui.data.repository.CommentRepository;
import com.lanvoro.android.ui.data.repository.UploadService;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter that sends a reply. The text is taken from getPhone(), images from getCountryCodes(),
 * and a voice file path from getPassword().
 */
public class ThreadReplyPresenter implements RegisterContract.RegisterView {

    private CommentRepository service;
    private RegisterContract.RegisterPresenter view;
    private UploadService topicService;
    private CompositeSubscription subscriptions;

    public ThreadReplyPresenter(CommentRepository service, RegisterContract.RegisterPresenter view, UploadService topicService) {
        this.service = service;
        this.view = view;
        this.topicService = topicService;
        this.view.setPresenter(this);
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void onRegisterSubmit(final String title, final String circleId, final String forumId, final String themeId, final String forumName, final String uploadVideo) {
        final String phone = view.getPhone();
        final List<String> images = view.getCountryCodes();
        final String countryCode = view.getCode();
        final String uploadVoice = view.getPassword();
        // Nothing is sent unless isValidRegistration accepts the text together with isAgreed().
        if (!InputValidator.isValidRegistration(phone, view.isAgreed())) {
            return;
        }

        Subscription subscription = null;
        // One callback serves all branches below. On error it only dismisses the loading dialog
        // and toasts the message of a RuntimeException.
        CallbackSubscriber callback = new CallbackSubscriber<>(new RequestCallback<Object>() {
            @Override
            public void onFinish() {
                view.showLoadingDialog();
            }

            @Override
            public void onSuccess(Object result) {
                view.sendCode();
            }

            @Override
            public void onError(Throwable error) {
                view.dissemLoadingDialog();
                if (error != null && error instanceof RuntimeException) {
                    ToastUtils.showToast(App.getInstance(), error.getMessage());
                }
            }
        });


        // With no images and no voice file, the reply is posted directly with the filtered text.
        if ((images == null || images.size() == 0) && TextUtils.isEmpty(uploadVoice)) {
            subscription = service.postCommentDetail(title, circleId, forumId, StringUtil.filterText(phone), UserSession.getUserId(),
                    themeId, 1, UserSession.getToken(), forumName, null, null, null, uploadVideo)
                    .subscribe(callback);
            subscriptions.add(subscription);
        } else if (images != null && images.size() > 0 && TextUtils.isEmpty(uploadVoice)) {
            // The steps run in order: get a token, upload all images, then post. The uploader's
            // single result goes in the image slot.
            subscription = this.topicService.loadDefaultToken()
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String s) {
                            return new ImageUploader(images).upload(s);
                        }
                    })
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String url) {
                            String privateText = StringUtil.filterText(phone);
                            return service.postCommentDetail(title, circleId, forumId, privateText, UserSession.getUserId(),
                                    themeId, 1, UserSession.getToken(), forumName, url, null, null, uploadVideo);
                        }
                    }).subscribe(callback);

            subscriptions.add(subscription);
        } else if ((images == null || images.size() == 0) && !TextUtils.isEmpty(uploadVoice)) {
            // The steps run in order: get a token, upload the voice file, then post. The voice URL
            // is sent along with countryCode from getCode().
            subscription = this.topicService.loadDefaultToken()
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String s) {
                            return topicService.uploadFileSimple(s, uploadVoice);
                        }
                    })
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String url) {
                            String privateText = StringUtil.filterText(phone);
                            return service.postCommentDetail(title, circleId, forumId, privateText, UserSession.getUserId(),
                                    themeId, 1, UserSession.getToken(), forumName, null, url, countryCode, uploadVideo);
                        }
                    }).subscribe(callback);
            subscriptions.add(subscription);
        }

    }
}
