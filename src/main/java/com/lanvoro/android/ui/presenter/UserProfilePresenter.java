/*
 * Shows the session user's profile and saves edits back to the server. saveProfile reads every
 * field from the view. Without a photo it updates the profile directly; with one, it fetches an
 * upload token, uploads the file, then updates the profile with the returned avatar URL. Both
 * paths end in the same subscriber, which stores the returned user in UserSession. stop() clears
 * pending requests.
 */
package com.lanvoro.android.ui.presenter;

import android.text.TextUtils;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.UserProfileContract;
import com.lanvoro.android.ui.data.repository.AccountService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.data.repository.UploadService;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class UserProfilePresenter implements UserProfileContract.UserProfileView {
    private UserProfileContract.UserProfilePresenter view;
    private CompositeSubscription subscriptions;
    private UploadService fileRepository;
    private AccountService userRepository;

    public UserProfilePresenter(UserProfileContract.UserProfilePresenter view) {
        this.view = view;
        this.fileRepository = ServiceProvider.getUploadService();
        this.userRepository = ServiceProvider.getAccountService();
        this.subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {}

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void loadProfile() {
        // Reads straight from UserSession with no request, so it shows whatever the last save
        // stored.
        view.showProfile(UserSession.getUser());
    }

    @Override
    public void saveProfile() {
        // Fields are read once, before any request, and kept final so the chained functions below
        // use these values.
        final String photoPath = view.getPhotoPath();
        final String nickname = view.getNickname();
        final String gender = view.getGender();
        final String birthday = view.getBirthday();
        final String location = view.getLocation();
        final String signature = view.getSignature();

        // TextUtils.isEmpty treats null and empty alike; either one means no new photo, and the
        // update passes a null avatar.
        if(TextUtils.isEmpty(photoPath)) {
            Subscription subscription = userRepository.updateUserInfo(UserSession.getToken(), UserSession.getUserId(), nickname, gender, birthday, location, signature, null)
                    .subscribe(createUserObserver());
            subscriptions.add(subscription);
        } else {
            // 先取 token 上传文件，再用上传结果更新资料
            Subscription subscription = fileRepository.loadDefaultToken().flatMap(new Func1<String, Observable<String>>() {
                @Override
                public Observable<String> call(String token) {
                    // The token from the first step goes into this upload; the upload's result
                    // string becomes avatarUrl in the next step.
                    return fileRepository.uploadFile(token, photoPath);
                }
            }).flatMap(new Func1<String, Observable<UserEntity>>() {
                @Override
                public Observable<UserEntity> call(String avatarUrl) {
                    return userRepository.updateUserInfo(UserSession.getToken(), UserSession.getUserId(), nickname, gender, birthday, location, signature, avatarUrl);
                }
            }).subscribe(createUserObserver());
            subscriptions.add(subscription);
        }
    }

    private CallbackSubscriber createUserObserver() {
        return new CallbackSubscriber<>(new RequestCallback<UserEntity>() {
            @Override
            public void onStart() {
                view.showLoadingDialog();
            }

            @Override
            public void onSuccess(UserEntity user) {
                // The user stored here is what later loadProfile calls show.
                UserSession.saveUser(user);
                view.onProfileSaved();
            }

            @Override
            public void onError(Throwable error) {
                // The dialog is dismissed on any failure; a toast appears only for a non-null
                // error.
                view.dismissLoadingDialog();
                if(error != null) {
                    view.showToastMsg("");
                }
            }
        });
    }
}
