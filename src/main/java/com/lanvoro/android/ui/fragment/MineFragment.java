/*
 * Builds the personal-centre tab: a profile header, the coin balance, an unread-message badge, a
 * night-mode switch and a set of entry rows. Every row click is forwarded to the presenter's
 * onHomeTabClick, which can call back into openPage. Login state decides which header is shown; it
 * is applied in afterViews and again on LoginEvent and LogoutEvent from the event bus. Other bus
 * events refresh the coins, the badge and the cached user data. The badge total is noticeCount
 * plus messageCount from MessageCounter, and MessageNoticeFragment also clears the notice count.
 */
package com.lanvoro.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.common.config.MessageCounter;
import com.lanvoro.android.common.account.CoinHelper;
import com.lanvoro.android.common.storage.PreferenceUtils;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.base.BaseFragment;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.tool.event.ClearCacheEvent;
import com.lanvoro.android.tool.event.CoinRefreshEvent;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.LoginEvent;
import com.lanvoro.android.tool.event.LogoutEvent;
import com.lanvoro.android.tool.event.UserInfoUpdatedEvent;
import com.lanvoro.android.ui.activity.LoginActivity;
import com.lanvoro.android.ui.contract.UserHomeContract;
import com.lanvoro.android.ui.presenter.MinePresenter;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ScreenUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, UserHomeContract.UserHomePresenter {
    private RelativeLayout loginLayout;     // 已登录界面
    private LinearLayout logoutLayout;      // 未登录界面
    private TextView nameText;              // 昵称
    private TextView describeText;          // 描述
    private TextView likeText;              // 喜欢数
    private TextView coinText;              // 金币
    /**
     * The unread badge, showing noticeCount plus messageCount.
     */
    private TextView messageNumberText;
    private ImageView avatarView;           // 头像
    private ImageView coinIcon;
    private ImageView settingIcon;          // 设置
    private LinearLayout circleLayout;      // 圈子
    private LinearLayout focusLayout;       // 关注
    private LinearLayout fansLayout;        // 粉丝
    private RelativeLayout likeLayout;      // 喜欢
    private RelativeLayout commentLayout;   // 评论
    private RelativeLayout favoriteLayout;  // 收藏
    private RelativeLayout shieldLayout;    // 屏蔽
    private RelativeLayout coinLayout;      // 金币
    private RelativeLayout messageLayout;   // 消息
    private RelativeLayout numberLayout;
    private RelativeLayout shareLayout;     // 分享
    private RelativeLayout feedbackLayout;  // 反馈
    private SwitchButton nightModeSwitch;   // 夜间模式

    /**
     * Set only through setPresenter. Unlike refreshUserInfo, onClick, onPause, onResume and the
     * logged-in branch of updateLoginState use it without a null check.
     */
    private UserHomeContract.UserHomeView minePresenter;

    //根据登录情况 更新界面
    private void updateLoginState(boolean isLoggedIn) {
        // When logged in, shows the profile header and coin figures and asks the presenter for the
        // cached user and the message count. When logged out, hides them and resets only the
        // avatar to the default drawable.
        if (isLoggedIn) {
            logoutLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            coinText.setVisibility(View.VISIBLE);
            coinIcon.setVisibility(View.VISIBLE);
            minePresenter.showCachedUser();
            minePresenter.loadMessageCount();
        } else {
            logoutLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            coinText.setVisibility(View.GONE);
            coinIcon.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.ic_mine_avater);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void stopRefresh() {
        // This page has no pull-to-refresh spinner to stop.
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        avatarView = (ImageView) view.findViewById(R.id.iv_avater);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        describeText = (TextView) view.findViewById(R.id.tv_describe);
        likeText = (TextView) view.findViewById(R.id.tv_like);
        coinText = (TextView) view.findViewById(R.id.tv_coin_number);
        coinIcon = (ImageView) view.findViewById(R.id.iv_coin_number);
        settingIcon = (ImageView) view.findViewById(R.id.iv_setting);
        loginLayout = (RelativeLayout) view.findViewById(R.id.ll_login);
        logoutLayout = (LinearLayout) view.findViewById(R.id.ll_logout);
        circleLayout = (LinearLayout) view.findViewById(R.id.ll_circle);
        focusLayout = (LinearLayout) view.findViewById(R.id.ll_focus);
        fansLayout = (LinearLayout) view.findViewById(R.id.ll_fans);
        coinLayout = (RelativeLayout) view.findViewById(R.id.ll_coin);
        likeLayout = (RelativeLayout) view.findViewById(R.id.ll_like);
        commentLayout = (RelativeLayout) view.findViewById(R.id.ll_comment);
        favoriteLayout = (RelativeLayout) view.findViewById(R.id.ll_favorite);
        shieldLayout = (RelativeLayout) view.findViewById(R.id.ll_shield);
        messageLayout = (RelativeLayout) view.findViewById(R.id.ll_message);
        numberLayout = (RelativeLayout) view.findViewById(R.id.ll_number);
        shareLayout = (RelativeLayout) view.findViewById(R.id.ll_share);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.ll_feedback);
        messageNumberText = (TextView) view.findViewById(R.id.tv_message_number);
        nightModeSwitch = (SwitchButton) view.findViewById(R.id.sb_night_model);
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved under NIGHT_MODEL, which afterViews reads back to restore the switch.
                PreferenceUtils.saveBoolean(getActivity(), "NIGHT_MODEL", isChecked);
                int brightness = ScreenUtils.getScreenBrightness(getActivity());
                // 夜间模式下亮度减半
                if (isChecked) {
                    // Turning the mode on halves the current brightness, capped at half of
                    // App.screenBrightness. With a current value of 200 and App.screenBrightness
                    // of 80, 100 > 80, so 40 is set; with a current value of 120, 60 is not above
                    // 80, so 60 is set. Turning it off applies the brightness just read.
                    if (brightness / 2 > App.screenBrightness) {
                        ScreenUtils.setScreenBrightness(getActivity(), App.screenBrightness / 2);
                    } else {
                        ScreenUtils.setScreenBrightness(getActivity(), brightness / 2);
                    }
                } else {
                    ScreenUtils.setScreenBrightness(getActivity(), brightness);
                }
            }
        });
        // Every clickable view shares this listener, so all routing happens in the presenter's
        // onHomeTabClick.
        avatarView.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        shieldLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        numberLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    @Override
    public void showUserHome(UserEntity user) {
        // A null user leaves the screen unchanged.
        if (user != null) {
            nameText.setText(user.getNick_name());
            describeText.setText(TextUtils.isEmpty(user.getIntroduction()) ? getString(R.string.describe_default) : user.getIntroduction());
            coinText.setText(user.getPoint());
            // The badge shows the sum when it is positive: 2 notices and 3 messages give "5". At 0
            // the badge is hidden, though its text is still set to "0".
            messageNumberText.setVisibility((MessageCounter.noticeCount + MessageCounter.messageCount) > 0 ? View.VISIBLE : View.GONE);
            messageNumberText.setText("" + (MessageCounter.noticeCount + MessageCounter.messageCount));
            likeText.setText(user.getUser_likes_num());
            // An empty avatar falls back to the default drawable, which also serves as the
            // placeholder.
            ImageLoader.displayAvatar(getActivity(), TextUtils.isEmpty(user.getAvatar()) ? R.drawable.ic_mine_avater : user.getAvatar(), avatarView, R.drawable.ic_mine_avater);
        }
    }

    public void setMinePresenter(UserHomeContract.UserHomeView userHomeView) {
        minePresenter = userHomeView;
    }

    @Override
    public void openPage(Class<?> cls, Bundle bundle) {
        // This overload always requires login and passes the bundle on; the boolean overload below
        // requires login only when isLogin is true.
        if (UserSession.isLoggedIn()) {
            Navigator.openActivityWithBundle(getActivity(), cls, bundle);
        } else {
            Navigator.openActivity(getActivity(), LoginActivity.class);
        }
    }

    @Override
    public void openPage(Class<?> cls, boolean isLogin) {
        // With isLogin false, the page opens even for a logged-out user.
        if (isLogin && !UserSession.isLoggedIn()) {
            Navigator.openActivity(getActivity(), LoginActivity.class);
        } else {
            Navigator.openActivity(getActivity(), cls);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoading();
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // The switch listener is attached in initViews, before this line restores the saved state.
        nightModeSwitch.setChecked(PreferenceUtils.getBoolean(getActivity(), "NIGHT_MODEL", false));
        // Applies the current login state once the views exist; later changes arrive through
        // onLogin and onLogout.
        updateLoginState(UserSession.isLoggedIn());
    }

    @Subscribe
    public void haicoin(CoinRefreshEvent event) {
        // The coin text is read from CoinHelper, not from the event.
        coinText.setText(CoinHelper.getCoinBalance());
    }


    @Override
    public void updateMessageCount() {
        // Only the text is updated here; the visibility is updated when this fragment's own
        // onMessagesRead receives the posted event.
        messageNumberText.setText("" + (MessageCounter.noticeCount + MessageCounter.messageCount));
        EventBus.getInstance().post(new ClearCacheEvent(true));
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        updateLoginState(true);
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        updateLoginState(false);
    }

    @Subscribe
    public void onMessagesRead(ClearCacheEvent event) {

        // Also triggered by updateMessageCount here and by MessageNoticeFragment.showMessages.
        // Only events with isRead true change anything, and the badge hides exactly when both
        // counts are zero.
        if (event.isRead) {
            if (MessageCounter.noticeCount + MessageCounter.messageCount == 0) {
                messageNumberText.setVisibility(View.GONE);
            } else {
                messageNumberText.setVisibility(View.VISIBLE);
            }
        }
    }

    //刷新用户个人信息
    public void refreshUserInfo() {
        // The null check lets this be called before setPresenter.
        if (minePresenter != null) {
            minePresenter.loadUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        minePresenter.onHomeTabClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe methods here receive bus events until onDestroy
        // unregisters.
        EventBus.getInstance().register(this);
        // The object is not stored; minePresenter is filled only when setPresenter is called.
        new MinePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page timing ends here and starts again in onResume under the same page-name
        // string, and the presenter is stopped and restarted in step.
        MobclickAgent.onPageEnd(getString(R.string.main_mine));
        minePresenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.main_mine));
        minePresenter.start();
    }

    @Override
    public void setPresenter(UserHomeContract.UserHomeView userHomeView) {
        setMinePresenter(userHomeView);
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void showLoadingDialog() {
        super.showLoading();
    }

    @Override
    public void showToastMsg(String msg) {
        super.showToast(msg);
    }

    @Subscribe
    public void updateUserInfo(UserInfoUpdatedEvent event) {
        // After a profile update, the header is redrawn from the presenter's cached user data.
        minePresenter.showCachedUser();
    }
}
