/*
 * Backs the user's own home page. It loads user info and unread message counts through the account
 * and message services, sends taps on the page's rows to the matching screens, and can show the
 * cached session user. Both requests share one callback factory, createCallback, which tells their
 * results apart by an int tag. A user-info result is stored in UserSession and CoinHelper before
 * the view redraws. A count result is written to MessageCounter's static fields before the view is
 * told to update. All subscriptions sit in one composite that stop clears.
 */
package com.lanvoro.android.ui.presenter;

import android.os.Bundle;
import android.view.View;

import com.lanvoro.android.R;
import com.lanvoro.android.common.account.CoinHelper;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.config.MessageCounter;
import com.lanvoro.android.share.ShareHelper;
import com.lanvoro.android.entity.MessageCountEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.activity.AccoutManageActivity;
import com.lanvoro.android.ui.activity.FeedBackActivity;
import com.lanvoro.android.ui.activity.LoginActivity;
import com.lanvoro.android.ui.activity.MineCoinActivity;
import com.lanvoro.android.ui.activity.MineCommentActivity;
import com.lanvoro.android.ui.activity.MineDynamicActivity;
import com.lanvoro.android.ui.activity.MineMessageMainActivity;
import com.lanvoro.android.ui.activity.MineRelatedActivity;
import com.lanvoro.android.ui.activity.MineShieldMainActivity;
import com.lanvoro.android.ui.activity.SettingActivity;
import com.lanvoro.android.ui.activity.UserInfoUpdateActivity;
import com.lanvoro.android.ui.contract.UserHomeContract;
import com.lanvoro.android.ui.data.repository.AccountService;
import com.lanvoro.android.ui.data.repository.MessageService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 个人页面
 */
public class MinePresenter implements UserHomeContract.UserHomeView {

    private UserHomeContract.UserHomePresenter view;
    private MessageService messageApi;
    private AccountService userRepository;
    private CompositeSubscription subscriptions;

    /**
     * Tags passed to createCallback. The two must stay distinct, because onSuccess picks its
     * branch and its cast by them.
     */
    private int messageCountType = 0;
    private int userInfoType = 1;

    public MinePresenter(UserHomeContract.UserHomePresenter view) {
        this.view = view;
        this.messageApi = ServiceProvider.getMessageService();
        this.userRepository = ServiceProvider.getAccountService();

        subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
    }

    /**
     * Builds a subscriber whose onSuccess casts the Object result according to type: tag 1 expects
     * a UserEntity and tag 0 a MessageCountEntity. Any other tag ignores the result. onStart and
     * onError do nothing, so a failed load leaves the page as it was.
     */
    public CallbackSubscriber createCallback(int type) {
        return new CallbackSubscriber<>(new RequestCallback<Object>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object object) {
                // The entity is saved to UserSession and its point balance to CoinHelper before
                // showUserHome, so both are already updated when the view draws.
                if (type == userInfoType) {
                    UserEntity userEntity = (UserEntity) object;
                    UserSession.save(userEntity);
                    CoinHelper.savePoint(userEntity.getPoint());
                    view.showUserHome(userEntity);

                } else if (type == messageCountType) {
                    MessageCountEntity messageCount = (MessageCountEntity) object;
                    // A null count result is dropped and the view is not touched.
                    if (messageCount != null) {
                        int userMessageCount = messageCount.getUser_message();
                        int systemMessageCount = messageCount.getMsg_info();
                        // updateMessageCount takes no values, so these static counters must be set
                        // before it is called.
                        MessageCounter.messageCount = userMessageCount;
                        MessageCounter.noticeCount = systemMessageCount;
                        view.updateMessageCount();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void onHomeTabClick(View view) {
        // A new Bundle is made on each tap; only the fans, focus, circle, favorite and like
        // branches put a "type" into it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_avater:
                // Each row opens its page through openPage with a fixed boolean, true for some
                // pages and false for settings, logout and feedback.
                this.view.openPage(UserInfoUpdateActivity.class, true);
                break;
            case R.id.iv_setting:
                this.view.openPage(SettingActivity.class, false);
                break;
            case R.id.ll_logout:
                this.view.openPage(LoginActivity.class, false);
                break;
            case R.id.ll_fans:
                // Fans gets 4 and focus gets 3, the same values CircleListPresenter.loadList sends
                // to fansService and focusService.
                bundle.putInt("type", 4);
                this.view.openPage(MineRelatedActivity.class, bundle);
                break;
            case R.id.ll_focus:
                bundle.putInt("type", 3);
                this.view.openPage(MineRelatedActivity.class, bundle);
                break;
            case R.id.ll_circle:
                // Circle, favorite and like all open MineDynamicActivity, told apart only by type
                // 0, 1 and 2.
                bundle.putInt("type", 0);
                this.view.openPage(MineDynamicActivity.class, bundle);
                break;
            case R.id.ll_favorite:
                bundle.putInt("type", 1);
                this.view.openPage(MineDynamicActivity.class, bundle);
                break;
            case R.id.ll_like:
                bundle.putInt("type", 2);
                this.view.openPage(MineDynamicActivity.class, bundle);
                break;
            case R.id.ll_shield:
                this.view.openPage(MineShieldMainActivity.class, true);
                break;
            case R.id.ll_message:
                this.view.openPage(MineMessageMainActivity.class, true);
                break;
            case R.id.ll_number:
                this.view.openPage(AccoutManageActivity.class, true);
                break;
            case R.id.ll_share:
                // No post: empty ids, as the ShareCountEvent subscribers compare them with equals.
                new ShareHelper().share("","","最有料的游戏娱乐内容！快来试试吧~","随时随地嗨起来~",null);
                break;
            case R.id.ll_comment:
                this.view.openPage(MineCommentActivity.class, true);
                break;
            case R.id.ll_feedback:
                this.view.openPage(FeedBackActivity.class, false);
                break;
            case R.id.ll_coin:
                this.view.openPage(MineCoinActivity.class, true);
                break;
            // Taps on any other view id do nothing.
            default:
                break;
        }

    }

    @Override
    public void start() {
        //do nothing
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void showCachedUser() {
        // Shows whatever UserSession holds, with no request; loadUserInfo fetches fresh data.
        this.view.showUserHome(UserSession.getUser());
    }

    @Override
    public void loadUserInfo() {
        // getUserInfo takes the token first and the uid second, while messageApi.loadMessageCount
        // takes the uid first.
        Subscription subscription = userRepository.getUserInfo(UserSession.getToken(), UserSession.getUid())
                .subscribe(createCallback(userInfoType));
        subscriptions.add(subscription);
    }

    @Override
    public void loadMessageCount() {
        // The second argument is fixed at 1 for every count request.
        Subscription subscription = messageApi.loadMessageCount(UserSession.getUid(), 1)
                .subscribe(createCallback(messageCountType));
        subscriptions.add(subscription);
    }

}
