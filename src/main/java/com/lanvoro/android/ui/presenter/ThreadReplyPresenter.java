/*
 * Sends a reply to a topic as text only, text with images, or text with a voice clip.
 * submitComment reads all input from the view up front and validates it. It then picks a branch
 * from whether images exist and whether a voice path is set. The media branches get an upload
 * token, upload the files and pass the resulting URL into postCommentDetail. Every branch shares
 * one callback, and subscriptions live in a CompositeSubscription that stop() clears.
 */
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
 * Presenter that sends a reply. The text is taken from getContent(), images from getImages(),
 * and a voice file path from getVoicePath().
 */
public class ThreadReplyPresenter implements RegisterContract.RegisterView {

    private CommentRepository service;
    private RegisterContract.RegisterPresenter view;
    private UploadService uploadService;
    private CompositeSubscription subscriptions;

    /**
     * The UploadService argument is stored as uploadService and supplies the tokens and the voice
     * upload; the CommentRepository sends the reply itself.
     */
    public ThreadReplyPresenter(CommentRepository service, RegisterContract.RegisterPresenter view, UploadService topicService) {
        this.service = service;
        this.view = view;
        this.uploadService = topicService;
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
    public void submitComment(final String modId, final String topicId, final String pid, final String toUid, final String imgUrl, final String rootId) {
        final String content = view.getContent();
        final List<String> images = view.getImages();
        // voiceSeconds is read on every call, but only the voice branch sends it.
        final String voiceSeconds = view.getVoiceSeconds();
        final String voicePath = view.getVoicePath();
        // Nothing is sent unless isValidComment accepts the text together with isRecording().
        if (!InputValidator.isValidComment(content, view.isRecording())) {
            return;
        }

        Subscription subscription = null;
        // One callback is built per call and given to whichever branch runs. It shows a loading
        // dialog on start and clears the input on success.
        CallbackSubscriber callback = new CallbackSubscriber<>(new RequestCallback<Object>() {
            @Override
            public void onStart() {
                view.showLoadingDialog();
            }

            @Override
            public void onSuccess(Object result) {
                view.clearInput();
            }

            @Override
            public void onError(Throwable error) {
                view.dismissLoadingDialog();
                // Only a RuntimeException's message is toasted; other errors just close the
                // dialog.
                if (error != null && error instanceof RuntimeException) {
                    ToastUtils.showToast(App.getInstance(), error.getMessage());
                }
            }
        });


        // At most one branch runs for each mix of input. Text only posts with no upload, passing
        // imgUrl through and leaving the image and voice slots null. With both images and a voice
        // path no branch matches, and nothing is sent.
        if ((images == null || images.size() == 0) && TextUtils.isEmpty(voicePath)) {
            subscription = service.postCommentDetail(modId, topicId, pid, StringUtil.filterText(content), UserSession.getUserId(),
                    toUid, 1, UserSession.getToken(), imgUrl, null, null, null, rootId)
                    .subscribe(callback);
            subscriptions.add(subscription);
        } else if (images != null && images.size() > 0 && TextUtils.isEmpty(voicePath)) {
            // Images without voice: every string emitted by the upload is posted in the image
            // slot, with the text filtered inside this step.
            subscription = this.uploadService.loadDefaultToken()
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String token) {
                            return new ImageUploader(images).upload(token);
                        }
                    })
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String url) {
                            String filteredText = StringUtil.filterText(content);
                            return service.postCommentDetail(modId, topicId, pid, filteredText, UserSession.getUserId(),
                                    toUid, 1, UserSession.getToken(), imgUrl, url, null, null, rootId);
                        }
                    }).subscribe(callback);

            subscriptions.add(subscription);
        } else if ((images == null || images.size() == 0) && !TextUtils.isEmpty(voicePath)) {
            // The steps run in order: get a token, upload the voice file, then post. The voice URL
            // is sent along with voiceSeconds from getVoiceSeconds().
            subscription = this.uploadService.loadDefaultToken()
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String token) {
                            return uploadService.uploadFileSimple(token, voicePath);
                        }
                    })
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String url) {
                            String filteredText = StringUtil.filterText(content);
                            return service.postCommentDetail(modId, topicId, pid, filteredText, UserSession.getUserId(),
                                    toUid, 1, UserSession.getToken(), imgUrl, null, url, voiceSeconds, rootId);
                        }
                    }).subscribe(callback);
            subscriptions.add(subscription);
        }

    }
}
