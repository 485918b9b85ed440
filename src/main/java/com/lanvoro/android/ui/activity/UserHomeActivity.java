/*
 * Profile page for the user whose id arrives as the "uid" extra. initDataRequest builds a posts
 * page and a comments page in a pager and asks the presenter for the profile and follow state; the
 * presenter answers through showUserDetail and showFollowState. The visible page reports its list
 * scroll through a SelectCallback, and applyScrollOffset slides the header up with the list and
 * turns the title bar opaque once the header is scrolled past. Pull-to-refresh reloads the visible
 * page. The presenter is created in newInstance without being kept and reaches the presenter field
 * only through setPresenter.
 */
package com.lanvoro.android.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaeger.library.StatusBarUtil;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.util.DateUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.util.StringUtils;
import com.lanvoro.android.entity.UserDetailEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.ui.adapter.TabPageAdapter;
import com.lanvoro.android.ui.callback.SelectCallback;
import com.lanvoro.android.ui.fragment.UserCircleFragment;
import com.lanvoro.android.ui.fragment.UserCommentFragment;
import com.lanvoro.android.ui.contract.UserDetailContract;
import com.lanvoro.android.ui.presenter.UserDetailPresenter;

import java.util.ArrayList;

/**
 * 用户个人主页
 */
public class UserHomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnTabSelectListener, UserDetailContract.UserDetailPresenter {

    private RelativeLayout titleLayout, navLayout, navTopLayout;
    private LinearLayout focusLayout, messageLayout, navBarLayout, focusMessageLayout;
    private TextView titleText, ageText, areaText, fansText, describeText, likeText, nameText, focusText;
    private ImageView avatarImage, genderImage, backgroundImage, backButton, focusIcon;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private TabPageAdapter pageAdapter;

    private View statusBarView;
    /**
     * nickName stays null until showUserDetail runs.
     */
    private String userId,nickName;
    /**
     * Kept apart from fragments, so selectTab and onRefresh can call each page's own methods
     * without casts.
     */
    private UserCircleFragment circleFragment;
    private UserCommentFragment commentFragment;

    private UserDetailContract.UserDetailView presenter;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private final String[] titles = {"帖子", "评论"};
    /**
     * Total header height, shared by navLayout and both fragments.
     */
    private int navHeight;
    private SwipeRefreshLayout refreshLayout;


    @Override
    protected int getLayout() {
        return R.layout.activity_user_home;
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();

        refreshLayout = findViewById(R.id.swipe);
        refreshLayout.setColorSchemeColors(0xFF00C0FF);

        backgroundImage = findViewById(R.id.iv_background);
        statusBarView = findViewById(R.id.view_status);
        // From KitKat on, the placeholder view is sized to the status bar height; on older
        // versions it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(this)));
        } else {
            statusBarView.setVisibility(View.GONE);
        }

        backButton = findViewById(R.id.iv_back);
        titleLayout = findViewById(R.id.rl_title);
        titleText = findViewById(R.id.tv_title);
        focusText = findViewById(R.id.tv_focus);
        focusIcon = findViewById(R.id.iv_focus);

        focusLayout = findViewById(R.id.ll_focus);
        messageLayout = findViewById(R.id.ll_message);
        focusMessageLayout = findViewById(R.id.ll_focus_message);

        viewPager = findViewById(R.id.vp_content);
        navLayout = findViewById(R.id.rl_nav);
        navTopLayout = findViewById(R.id.rl_nav_top);
        navBarLayout = findViewById(R.id.ll_nav_bar);
        tabLayout = findViewById(R.id.tb_header);

        avatarImage = findViewById(R.id.iv_avater);
        nameText = findViewById(R.id.tv_name);
        genderImage = findViewById(R.id.iv_gender);
        ageText = findViewById(R.id.tv_age);
        fansText = findViewById(R.id.tv_fans);

        areaText = findViewById(R.id.tv_area);
        describeText = findViewById(R.id.tv_describe);
        likeText = findViewById(R.id.tv_like);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // getExtras is read directly, so the activity must be started with extras that hold "uid".
        userId = getIntent().getExtras().getString("uid");
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, null);
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        if (!TextUtils.isEmpty(userId)) {
            // The follow and message buttons are hidden on the viewer's own profile and when no id
            // was given.
            focusMessageLayout.setVisibility(userId.equals(UserSession.getUserId()) ? View.GONE : View.VISIBLE);
        } else {
            focusMessageLayout.setVisibility(View.GONE);
        }
        // Adds the heights ScreenUtils reports for the top part and the tab bar; navLayout is
        // resized to the sum, and both fragments get the same value.
        navHeight = ScreenUtils.getViewHeight(navTopLayout) + ScreenUtils.getViewHeight(navBarLayout);
        navLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navHeight));

        circleFragment = UserCircleFragment.newInstance(navHeight, userId);
        commentFragment = UserCommentFragment.newInstance(navHeight, userId);
        fragments.add(circleFragment);
        fragments.add(commentFragment);
        pageAdapter = new TabPageAdapter(getSupportFragmentManager(), fragments, titles);

        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
        // The page listener is set only afterwards, so selectTab(0) is called directly. It hooks
        // up the posts page's scroll callback and, through applyScrollOffset(0), the refresh
        // listener.
        selectTab(0);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(pageAdapter.getCount());
        tabLayout.setViewPager(viewPager, titles);

        backButton.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);

        // Both requests use the same userId, which may be null or empty here.
        presenter.loadUserDetail(userId);
        presenter.loadFollowState(userId);

    }


    @Override
    protected void newInstance() {
        super.newInstance();
        new UserDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onTabSelect(int position) {
        selectTab(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        // Only the visible tab reloads; that page's SelectCallback.onReset stops the spinner.
        if (tabLayout.getCurrentTab() == 0) {
            circleFragment.loadTopCircles();
        } else if (tabLayout.getCurrentTab() == 1) {
            commentFragment.loadTopComments();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_focus:
                if (UserSession.isLoggedIn()) {
                    // The current button label is passed on, and showFollowState sets that label.
                    // A user who is not logged in is sent to login instead.
                    presenter.toggleFollow(userId, focusText.getText().toString());
                } else {
                    Navigator.openActivity(this, LoginActivity.class);
                }
                break;
            case R.id.ll_message:
                if (UserSession.isLoggedIn()) {
                    // The user id and the nickname from showUserDetail go to the chat screen. The
                    // nickname is null if the profile has not loaded yet.
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", userId);
                    bundle.putString("nick_name", nickName);
                    Navigator.openActivityWithBundle(this, ChatMessageActivity.class, bundle);
                } else {
                    Navigator.openActivity(this, LoginActivity.class);
                }
                break;
        }
    }


    /**
     * Resets the header to offset 0, scrolls the other page's list to the top, and points the
     * chosen page's scroll reports at applyScrollOffset, so only one list drives the header.
     * onReset from either page stops the refresh spinner. A position other than 0 or 1 only resets
     * the header.
     */
    private void selectTab(int position) {
        applyScrollOffset(0);
        switch (position) {
            case 0:
                commentFragment.scrollToTop();
                circleFragment.setScrollListener(new SelectCallback() {
                    @Override
                    public void onSelect(int scrollOffset) {
                        applyScrollOffset(scrollOffset);
                    }

                    @Override
                    public void onReset() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                break;
            case 1:
                circleFragment.scrollToTop();
                commentFragment.setScrollListener(new SelectCallback() {
                    @Override
                    public void onSelect(int scrollOffset) {
                        applyScrollOffset(scrollOffset);
                    }

                    @Override
                    public void onReset() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                break;
        }
    }


    // moves the header with the list and switches the title bar once it is scrolled past
    private void applyScrollOffset(int scrollOffset) {
        // Example: a 600 px top part under a 150 px title bar gives a distance of 450. An offset
        // of 200 moves the header, background and tab bar up 200 px, with the title hidden and its
        // bar transparent. Any offset of 450 or more holds them at -450, shows the title and
        // paints the title and tab bars in colorPrimary.
        int distance = ScreenUtils.getViewHeight(navTopLayout) - ScreenUtils.getViewHeight(titleLayout);
        titleText.setAlpha((scrollOffset < distance) ? 0.0f : 1.0f);
        navTopLayout.setTranslationY((scrollOffset >= distance) ? -distance : -scrollOffset);
        backgroundImage.setTranslationY((scrollOffset >= distance) ? -distance : -scrollOffset);
        navBarLayout.setTranslationY((scrollOffset >= distance) ? -distance : -scrollOffset);
        titleLayout.setBackgroundColor((scrollOffset < distance) ? getResources().getColor(R.color.transparent) : getResources().getColor(R.color.colorPrimary));
        navBarLayout.setBackgroundColor((scrollOffset >= distance) ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.transparent));
        // An offset of 0 means the list is at the top. The first call, from selectTab(0), attaches
        // the refresh listener, so pull-to-refresh is available from the start; nothing in the
        // shown code removes it.
        if (scrollOffset == 0) {
            refreshLayout.setOnRefreshListener(this);
        }
    }

    @Override
    public void showUserDetail(UserDetailEntity detail) {
        if (detail != null && detail.getUserinfo() != null) {
            UserEntity entity = detail.getUserinfo();
            this.nickName = entity.getNick_name();
            nameText.setText(entity.getNick_name());
            titleText.setText(entity.getNick_name());
            // Age is the year difference from the birth date, filled into the R.string.user_age
            // format.
            ageText.setText(String.format(getString(R.string.user_age), DateUtils.getYearDifference(entity.getBirth_date())));
            // Gender "2" shows the female icon; any other value, null included, shows the male
            // one.
            genderImage.setImageResource("2".equals(entity.getGender()) ? R.drawable.ic_gender_female : R.drawable.ic_gender_male);
            areaText.setText(StringUtils.getNameOrDefault(entity.getBirth_place()));
            fansText.setText(String.format(getString(R.string.user_fans), entity.getFans_num()));
            // An empty introduction shows the default text. Otherwise the prefix string and the
            // introduction are joined and parsed as HTML.
            describeText.setText(Html.fromHtml(TextUtils.isEmpty(entity.getIntroduction()) ? getString(R.string.describe_defaul)
                    : getString(R.string.describe_has) + entity.getIntroduction()));
            likeText.setText(String.format(getString(R.string.user_like), entity.getUser_likes_num()));
            ImageLoader.displayAvatar(this, entity.getAvatar(), avatarImage);

        }

    }

    @Override
    public void showFollowState(String followStatus) {
        // "1" shows R.string.already_focus and hides the icon. Any other value shows
        // R.string.focus. followStatus must not be null.
        focusText.setText((followStatus.equals("1") ?R.string.already_focus : R.string.focus));
        focusIcon.setVisibility((followStatus.equals("1") ? View.GONE : View.VISIBLE));
    }

    public void bindPresenter(UserDetailContract.UserDetailView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoadingDialog() {
        super.showDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void showToastMsg(String tip) {
        // Toasts go through the base class's showMsg.
        super.showMsg(tip);
    }

    @Override
    public void setPresenter(UserDetailContract.UserDetailView presenter) {
        // The parameter type admits only a UserDetailView presenter.
        bindPresenter(presenter);
    }
}
