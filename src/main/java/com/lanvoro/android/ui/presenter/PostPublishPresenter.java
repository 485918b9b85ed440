/*
 * Publishes a new post in one of four forms, text with optional images, voice, link or video, and
 * reports the outcome to the view. Each form reads the text from the view and rejects it when
 * empty. It then builds an RxJava chain that gets an upload token, uploads media and finally calls
 * publishCircle with the media URLs in fixed argument slots. Text, image, voice and link posts
 * share createLoadingCallback. The two video paths use a progress view whose cancel is wired
 * through attachProgress and onCancel. Every chain goes into one CompositeSubscription that stop()
 * clears.
 */
package com.lanvoro.android.ui.presenter;

import android.text.TextUtils;
import android.view.View;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.share.LinkParser;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.upload.ImageUploader;
import com.lanvoro.android.util.StringUtil;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.entity.AnalysisUrl;
import com.lanvoro.android.entity.QiniuResponse;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.dialog.ProgressDialogFragment;
import com.lanvoro.android.ui.contract.PaymentContract;
import com.lanvoro.android.ui.data.repository.CircleRepository;
import com.lanvoro.android.ui.data.repository.EmptyService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.data.repository.UploadService;
import com.lanvoro.android.ui.data.repository.UrlAnalysisService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class PostPublishPresenter implements PaymentContract.PaymentView, ProgressDialogFragment.OnProgressCancelListener {

    private PaymentContract.PaymentPresenter view;
    private UploadService uploadService;
    private CircleRepository postService;
    private EmptyService circleService;
    private UrlAnalysisService urlAnalysisService;
    private CompositeSubscription subscriptions;
    /**
     * Written after the cover image upload in postVideoWithOwnCover and read by the final publish
     * step of that chain, because the video upload steps in between do not carry it along.
     */
    private String coverUrl;

    public PostPublishPresenter(PaymentContract.PaymentPresenter view) {
        this.view = view;
        this.view.setPresenter(this);
        this.uploadService = ServiceProvider.getUploadService();
        this.postService = ServiceProvider.getCircleRepository();
        this.circleService = ServiceProvider.getEmptyService();
        this.urlAnalysisService = ServiceProvider.getUrlAnalysisService();
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void onCancel(View dialogView) {
        // Cancelling sets the upload service's cancel flag and closes the progress view, then
        // shows a fixed toast. The video error handlers set the flag back to false.
        uploadService.setCancelled(true);
        view.hideProgress();
        view.showToastMsg("您已取消发布帖子");
    }

    @Override
    public void attachProgress(ProgressDialogFragment fg) {
        // Registers this presenter as the dialog's cancel listener, which is how onCancel is
        // reached.
        fg.setListener(PostPublishPresenter.this);
    }

    @Override
    public void publishImagePost(final String kind, final String groupId) {

        // The post text is read from getContent(). It is checked for emptiness before anything
        // else is sent.
        final String content = view.getContent();
        final List<String> images = view.getImages();
        final String filteredContent = StringUtil.filterText(content);
        if (TextUtils.isEmpty(content)) {
            view.showToastMsg(App.getInstance().getString(R.string.circle_content_is_empty));
            return;
        }

        // With no images, the post is sent at once as text only: the filtered text fills both text
        // slots and no upload token is requested.
        if (images == null || images.size() <= 0) {
            Subscription subscription = this.postService.publishCircle(UserSession.getUserId(), UserSession.getToken(), kind,
                    groupId, null, null, null, null, null, filteredContent, filteredContent, null, null, null)
                    .subscribe(createLoadingCallback());

            subscriptions.add(subscription);
            return;
        }

        // With images, the steps run in order: default token, upload of all images by
        // ImageUploader, then publishCircle for each string the upload emits, with that string in
        // the image slot.
        Subscription subscription = this.uploadService.loadDefaultToken()
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String token) {
                        return new ImageUploader(images).upload(token);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String imageUrl) {
                        return postService.publishCircle(UserSession.getUserId(), UserSession.getToken(),
                                kind, groupId, null, null, null, null, null, filteredContent, filteredContent, imageUrl, null, null);

                    }
                }).subscribe(createLoadingCallback());


        subscriptions.add(subscription);
    }

    @Override
    public void publishVoicePost(final String kind, final String groupId, final String voicePath, final String voiceTime) {
        final String content = view.getContent();
        final String filteredContent = StringUtil.filterText(content);
        if (TextUtils.isEmpty(content)) {
            view.showToastMsg(App.getInstance().getString(R.string.circle_content_is_empty));
            return;
        }

        // An empty voice path returns silently, with no toast, unlike empty text.
        if (TextUtils.isEmpty(voicePath)) {
            return;
        }

        // Refuses to publish while isRecording() is true, so a recording still in progress is not
        // uploaded half-written.
        if (view.isRecording()) {
            view.showToastMsg(App.getInstance().getString(R.string.voice_is_recoding));
            return;
        }

        // Token first, then the voice file upload, then publishCircle with the voice URL and
        // voiceTime in their own slots and no image.
        Subscription subscription = this.uploadService.loadDefaultToken()
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String token) {
                        return uploadService.uploadFileSimple(token, voicePath);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {

                    @Override
                    public Observable<String> call(String voiceUrl) {
                        return postService.publishCircle(UserSession.getUserId(), UserSession.getToken(),
                                kind, groupId, null, null, null, voiceUrl, voiceTime, filteredContent, filteredContent, null, null, null);

                    }
                }).subscribe(createLoadingCallback());

        subscriptions.add(subscription);
    }

    @Override
    public void publishLinkPost(final String kind, final String groupId) {
        final String content = view.getContent();
        final String link = view.getLinkUrl();
        // type holds the link image URL and is placed in one of two slots of publishCircle
        // depending on whether the post kind is "3".
        final String type = view.getLinkImageUrl();
        if (TextUtils.isEmpty(content)) {
            view.showToastMsg(App.getInstance().getString(R.string.circle_content_is_empty));
            return;
        }

        if (TextUtils.isEmpty(link)) {
            view.showToastMsg(App.getInstance().getString(R.string.web_link_error));
            return;
        }

        final String postKind;
        String linkHttp = link;
        if (!TextUtils.isEmpty(linkHttp)) {
            if (!linkHttp.startsWith("http://") && !linkHttp.startsWith("https://")) {
                linkHttp = "http://" + linkHttp;
            }
        }
        // Links on these two hosts are posted as kind "3" instead of the given kind. The host
        // test uses the link as the user typed it, not the prefixed one.
        if (link.contains("miaopai.com") || link.contains("bilibili.com")) {
            postKind = String.valueOf(3);
        } else {
            postKind = kind;
        }

        // linkHttp is reassigned above, so the anonymous Func1 below cannot capture it; finalUrl
        // holds the same value for that use.
        final String finalUrl = linkHttp;
        Subscription subscription;
        // Links without the host tested here are posted directly. Link posts send content as
        // typed, not through filterText, in both text slots, and the link image goes to the first
        // slot for kind "3" and to the later image slot otherwise.
        if (!link.contains("bilibili.com")) {
            subscription = this.postService.publishCircle(UserSession.getUserId(), UserSession.getToken(),
                    postKind, groupId, "3".equals(postKind) ? type : null,
                    null, null, null, null, content, content, "3".equals(postKind) ? null : type, linkHttp, null)
                    .subscribe(createLoadingCallback());

        } else {
            // Otherwise the prefixed link is resolved by urlAnalysisService, and the page at the
            // returned URL is fetched as HTML. That HTML is then sent as the last publishCircle
            // argument together with finalUrl.
            subscription = this.urlAnalysisService.loadAnalysisUrl(linkHttp)
                    .flatMap(new Func1<AnalysisUrl, Observable<String>>() {
                        @Override
                        public Observable<String> call(AnalysisUrl urls) {
                            return LinkParser.fetchHtmlAsync(urls.getUrl());
                        }
                    })
                    .flatMap(new Func1<String, Observable<?>>() {
                        @Override
                        public Observable<?> call(String html) {
                            return postService.publishCircle(UserSession.getUserId(), UserSession.getToken(),
                                    postKind, groupId, "3".equals(postKind) ? type : null,
                                    null, null, null, null, content, content, "3".equals(postKind) ? null : type, finalUrl, html);
                        }
                    })
                    .subscribe(createLoadingCallback());
        }

        subscriptions.add(subscription);

    }

    @Override
    public void publishVideoPost(final String kind, final String groupId, final String videoPath, final String coverPath,
                             final String videoTime, final String videoSize, final boolean isDefaultCover) {
        final String content = view.getContent();
        final String filteredContent = StringUtil.filterText(content);
        if (TextUtils.isEmpty(content)) {
            view.showToastMsg(App.getInstance().getString(R.string.circle_content_is_empty));
            return;
        }


        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        // videoSize is parsed as a byte count, and parseLong throws on null or non-numeric text.
        // The limit is 100 * 1024 * 1024 = 104857600 bytes. A larger video only gets a toast, and
        // nothing is uploaded.
        if (Long.parseLong(videoSize) > (100 * 1024 * 1024)) {
            view.showToastMsg("上传视频不能超过100M");
        } else {
            // The stored name is a fixed prefix, the current time in milliseconds and ".mp4"; the
            // same name is used for the upload token and for the upload itself.
            final String videoSaveName = "HighYa_" + System.currentTimeMillis() + ".mp4";
            // isDefaultCover chooses between using the image URL from the video upload response as
            // cover and uploading coverPath first.
            if (isDefaultCover) {
                postVideoWithDefaultCover(kind, groupId, videoPath, videoTime, filteredContent, videoSaveName);
            } else {
                postVideoWithOwnCover(kind, groupId, videoPath, coverPath, videoTime, filteredContent, videoSaveName);
            }
        }

    }


    private void postVideoWithDefaultCover(final String kind, final String groupId, final String videoPath,
                                    final String videoTime, final String filteredContent, final String videoSaveName) {
        // The token is requested for videoSaveName, and the same name is passed to
        // uploadFileWithResponse in the next step.
        Subscription subscription = this.uploadService.loadUploadToken(videoSaveName)
                .flatMap(new Func1<String, Observable<QiniuResponse>>() {
                    @Override
                    public Observable<QiniuResponse> call(String token) {
                        return uploadService.uploadFileWithResponse(token, videoPath, videoSaveName);
                    }
                })
                .flatMap(new Func1<QiniuResponse, Observable<String>>() {
                    @Override
                    public Observable<String> call(QiniuResponse response) {
                        // The response key fills the video slot and its image URL the cover slot
                        // of publishCircle.
                        final String url = response.getKey();
                        final String imageUrl = response.getImageUrl();
                        return postService.publishCircle(UserSession.getUserId(), UserSession.getToken(),
                                kind, groupId, imageUrl, url, videoTime,
                                null, null, filteredContent, filteredContent, null, null, null);

                    }
                })
                .subscribe(new CallbackSubscriber(new RequestCallback<String>() {
                    @Override
                    public void onStart() {
                        // Unlike createLoadingCallback, the video paths use the progress view,
                        // which is also the one onCancel hides.
                        view.showProgress();
                    }

                    @Override
                    public void onSuccess(String result) {
                        view.onPublished();
                    }

                    @Override
                    public void onError(Throwable error) {
                        view.hideProgress();
                        // The cancel flag set by onCancel is cleared on every error, before any
                        // toast.
                        uploadService.setCancelled(false);
                        if (ErrorChecker.isNetworkError(error)) {
                            view.showToastMsg(App.getInstance().getString(R.string.network_unavailable));
                        }
                        // The network check and this check are independent, so one error can
                        // produce both toasts.
                        if (error != null && error instanceof RuntimeException) {
                            ToastUtils.showToast(App.getInstance(), error.getMessage());
                        }
                    }
                }));


        subscriptions.add(subscription);
    }

    private void postVideoWithOwnCover(final String kind, final String groupId, final String videoPath, final String coverPath,
                                   final String videoTime, final String filteredContent, final String videoSaveName) {

        // The default token uploads the single cover image. Its URL is kept in coverUrl, and then
        // a token named for the video is fetched. The video is uploaded next, and publishCircle is
        // sent with coverUrl and the response key.
        Subscription subscription = this.uploadService.loadDefaultToken()
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String token) {
                        List<String> images = new ArrayList<>();
                        images.add(coverPath);
                        return new ImageUploader(images).upload(token);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String coverImageUrl) {
                        coverUrl = coverImageUrl;
                        return uploadService.loadUploadToken(videoSaveName);
                    }
                })
                .flatMap(new Func1<String, Observable<QiniuResponse>>() {
                    @Override
                    public Observable<QiniuResponse> call(String token) {
                        return uploadService.uploadFileWithResponse(token, videoPath, videoSaveName);
                    }
                })
                .flatMap(new Func1<QiniuResponse, Observable<String>>() {
                    @Override
                    public Observable<String> call(QiniuResponse response) {
                        String url = response.getKey();
                        return postService.publishCircle(UserSession.getUserId(), UserSession.getToken(),
                                kind, groupId, coverUrl, url, videoTime,
                                null, null, filteredContent, filteredContent, null, null, null);

                    }
                })
                .subscribe(new CallbackSubscriber(new RequestCallback<String>() {
                    @Override
                    public void onStart() {
                        view.showProgress();
                    }

                    @Override
                    public void onSuccess(String result) {
                        view.onPublished();
                    }

                    @Override
                    public void onError(Throwable error) {
                        view.hideProgress();
                        uploadService.setCancelled(false);
                        if (ErrorChecker.isNetworkError(error)) {
                            view.showToastMsg(App.getInstance().getString(R.string.network_unavailable));
                        }
                        if (error != null && error instanceof RuntimeException) {
                            ToastUtils.showToast(App.getInstance(), error.getMessage());
                        }
                    }
                }));


        subscriptions.add(subscription);
    }


    /**
     * Shared by the text, image, voice and link paths: a loading dialog on start and onPublished
     * on success. On error the dialog is dismissed, a network toast may appear, and a
     * RuntimeException's message is toasted.
     */
    private CallbackSubscriber createLoadingCallback() {
        return new CallbackSubscriber<>(new RequestCallback<String>() {
            @Override
            public void onStart() {
                view.showLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                view.onPublished();
            }

            @Override
            public void onError(Throwable error) {
                view.dismissLoadingDialog();
                if (ErrorChecker.isNetworkError(error)) {
                    view.showToastMsg(App.getInstance().getString(R.string.network_unavailable));
                }
                if (error != null && error instanceof RuntimeException) {
                    ToastUtils.showToast(App.getInstance(), error.getMessage());
                }
            }
        });
    }
}
