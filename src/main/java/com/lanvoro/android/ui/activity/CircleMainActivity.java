/*
 * Shows one group's page: a collapsible header with cover, name, subtitle, popularity and a follow
 * button, above a two-tab pager of circle lists (hot and newest). The group id and name come from
 * the launching intent. The presenter loads the group details and the top circles, and its
 * callbacks showGroup, showTopCircles and toggleFollowState fill in the header and both fragments.
 * The current fragment reports its scroll offset back through a SelectCallback, which moves and
 * fades the header and stops the pull-to-refresh spinner when the list resets. initDataRequest
 * uses views that initTitleWidget looks up, so the lookup has to run first.
 */
package com.lanvoro.android.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.FocusStatusEvent;
import com.lanvoro.android.tool.media.VoicePlayer;
import com.lanvoro.android.ui.adapter.TabPageAdapter;
import com.lanvoro.android.ui.callback.SelectCallback;
import com.lanvoro.android.ui.dialog.PublishMenuPopup;
import com.lanvoro.android.ui.fragment.CircleListFragment;
import com.lanvoro.android.ui.contract.GroupSelectContract;
import com.lanvoro.android.ui.presenter.GroupDetailPresenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CircleMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnTabSelectListener, GroupSelectContract.GroupSelectPresenter {
    /**
     * Read from the intent extra group_id and reused for both fragments, both presenter requests,
     * the publish popup and every FocusStatusEvent.
     */
    private String groupId;
    private String groupName;
    /**
     * Follow state as the string "0" or "1". showGroup sets it and toggleFollowState flips it, so
     * it is null until the group has loaded.
     */
    private String isFollow;

    private SwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private ImageView backgroundImage;
    private View statusBarView;

    private RelativeLayout navLayout;
    private TextView titleText;
    private ImageView backButton;
    private ImageView editButton;

    private RelativeLayout infoLayout;
    private ImageView coverImage;
    private TextView popularityText;
    private TextView groupInfoText;
    private Button focusButton;
    private LinearLayout scrollLayout;


    private SlidingTabLayout tabLayout;

    /**
     * Filled only when setPresenter is called; requests on it before then would hit null.
     */
    private GroupSelectContract.GroupSelectView presenter;

    private PublishMenuPopup moreDialog;

    /**
     * Full header height in pixels. navLayout is sized to it, and each list fragment receives it
     * when created.
     */
    private int headerHeight;

    private TabPageAdapter pageAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private CircleListFragment hotFragment, newestFragment;
    /**
     * The order matches the fragments list: index 0 is hotFragment and index 1 is newestFragment,
     * and the same index is passed to newInstance and loadCircles.
     */
    private final String[] tabTitles = {"热门", "最新"};


    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Assumes the launching intent carries extras holding both group_id and group_name.
        groupId = getIntent().getExtras().getString("group_id");
        groupName = getIntent().getExtras().getString("group_name");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_circle_main;
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();

        // The status bar height is added only from KitKat on, matching the spacer view sized in
        // initTitleWidget. For example, if dp2px yields 636 and the status bar is 72px,
        // headerHeight is 708.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            headerHeight = ScreenUtils.getStatusBarHeight(this) + DensityUtils.dp2px(this, 212.0F);
        else headerHeight = DensityUtils.dp2px(this, 212.0F);
        navLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight));

        // The third argument picks the list kind, and onRefresh passes the same value to
        // loadCircles.
        hotFragment = CircleListFragment.newInstance(headerHeight, groupId, 0);
        newestFragment = CircleListFragment.newInstance(headerHeight, groupId, 1);
        fragments.add(hotFragment);
        fragments.add(newestFragment);

        pageAdapter = new TabPageAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pageAdapter);
        // The current item is set before the page listener is attached, so the first page is wired
        // up by the direct loadTabData(0) call, not by onPageSelected.
        viewPager.setCurrentItem(0);
        loadTabData(0);
        viewPager.setOnPageChangeListener(this);
        // A limit equal to the page count (2) keeps both fragments alive, so neither is destroyed
        // while the other is shown.
        viewPager.setOffscreenPageLimit(pageAdapter.getCount());
        tabLayout.setViewPager(viewPager, tabTitles);
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        focusButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);

        // Both requests go out together, and their results come back independently through
        // showGroup and showTopCircles.
        presenter.loadGroup(groupId);
        presenter.loadTopCircles(groupId);

    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();

        refreshLayout = findViewById(R.id.swipe);
        refreshLayout.setColorSchemeColors(0xFF00C0FF);
        viewPager = findViewById(R.id.vp_content);
        backgroundImage = findViewById(R.id.iv_background);
        statusBarView = findViewById(R.id.view_status0);
        // From KitKat on, the spacer takes exactly the status bar's height. Below that it is
        // removed, in line with the header height computed in initDataRequest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(this)));
        } else {
            statusBarView.setVisibility(View.GONE);
        }

        navLayout = findViewById(R.id.rl_nav);
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        editButton = findViewById(R.id.iv_edit);
        infoLayout = findViewById(R.id.rl_info);
        coverImage = findViewById(R.id.iv_cover);
        popularityText = findViewById(R.id.tv_popularity);
        groupInfoText = findViewById(R.id.tv_group_info);
        focusButton = findViewById(R.id.btn_focus);
        tabLayout = findViewById(R.id.tb_header);
        scrollLayout = findViewById(R.id.ll_scoll);

    }


    @Override
    protected void newInstance() {
        super.newInstance();
        // The reference is not kept here; the presenter field is set only through setPresenter.
        new GroupDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy unregisters it, so the bus never holds the activity
        // past destruction.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * 加载对应数据
     * @param position
     */
    private void loadTabData(int position) {
        // Each tab switch first snaps the header back to offset 0, and then the chosen fragment's
        // callback moves it again.
        updateHeaderScroll(0);
        switch (position) {
            case 0:
                hotFragment.onVisible();
                hotFragment.setScrollListener(new SelectCallback() {
                    @Override
                    public void onReset() {
                        // The fragment calls this to end the spinner that onRefresh started.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSelect(int offset) {
                        updateHeaderScroll(offset);
                    }
                });
                break;
            case 1:
                newestFragment.onVisible();
                newestFragment.setScrollListener(new SelectCallback() {
                    @Override
                    public void onReset() {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSelect(int offset) {
                        updateHeaderScroll(offset);
                    }
                });
                break;
            // Any other position only resets the header.
            default:break;
        }
    }

    /**
     * 设置头部信息
     * @param offset
     */
    private void updateHeaderScroll(int offset) {
        // The offset is clamped to the info block's height. For example, with height 300, offset
        // 150 moves both layers up 150px and sets alpha to (300 - 150) / 300 = 0.5. Offset 0 gives
        // full opacity, also with a height of 0 before layout.
        int height = infoLayout.getHeight();
        if (offset <= height) {
            scrollLayout.setTranslationY(-offset);
            backgroundImage.setTranslationY(-offset);
            if (offset == 0) {
                infoLayout.setAlpha(1.0f);
            } else {
                infoLayout.setAlpha((float) (height - offset) / height);
            }
        } else {
            // Past the full height the header stays moved up by exactly the height and is fully
            // transparent.
            scrollLayout.setTranslationY(-height);
            backgroundImage.setTranslationY(-height);
            infoLayout.setAlpha(0.0f);
        }
    }

    @Override
    public void setPresenter(GroupSelectContract.GroupSelectView presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(GroupSelectContract.GroupSelectView presenter) {
        this.presenter = presenter;

    }

    @Override
    protected void setStatusBar() {
        // Lets the layout draw under the status bar; statusBarView supplies the matching top
        // space.
        com.jaeger.library.StatusBarUtil.setTranslucentForImageView(this, null);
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
    public void showToastMsg(String msg) {
        super.showMsg(msg);
    }

    @Override
    public void showErrorView() {
        ToastUtils.showToast(this, getResources().getString(R.string.network_unavailable));
    }

    @Override
    public void showGroup(GroupEntity group) {
        // Kept so that toggleFollowState can flip it later without reloading the group.
        isFollow = group.getIs_follow();
        ImageLoader.displayAvatar(this, group.getPic_url(),  coverImage);
        titleText.setText(group.getGroup_name());
        groupInfoText.setText(group.getSubtitle());
        popularityText.setText(String.format(getString(R.string.moods), group.getTopic_follow_count()));
        // State "0" shows the focus label with white text and btn_focus. State "1" shows the
        // already-followed label with yellow text and btn_focus_already.
        focusButton.setText(("0".equals(isFollow) ? getString(R.string.focus) : getString(R.string.already_focus)));
        focusButton.setTextColor(("1".equals(isFollow) ? 0xFFFDC941 : Color.WHITE));
        focusButton.setBackgroundResource("1".equals(isFollow) ? R.drawable.btn_focus_already : R.drawable.btn_focus);
    }

    @Override
    public void showTopCircles(List<CircleListEntity> entities) {
        // Both lists get the same top circles.
        hotFragment.setTopCircles(entities);
        newestFragment.setTopCircles(entities);
    }

    @Override
    public void onTabSelect(int position) {
        loadTabData(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void toggleFollowState() {
        // Any value other than "0", null included, becomes "0".
        if ("0".equals(isFollow)) {
            isFollow = "1";
        } else {
            isFollow = "0";
        }
        focusButton.setText(("0".equals(isFollow) ? getString(R.string.focus) : getString(R.string.already_focus)));
        focusButton.setTextColor(("1".equals(isFollow) ? 0xFFFDC941 : Color.WHITE));
        focusButton.setBackgroundResource("1".equals(isFollow) ? R.drawable.btn_focus_already : R.drawable.btn_focus);

        // The popularity count is rebuilt from the label itself: the last two characters are
        // dropped and the rest is parsed. For example, "120" followed by a two-character suffix
        // gives 120, which becomes 121 on follow or 119 on unfollow. A label not shaped this way
        // makes parseInt throw.
        String popularityLabel = popularityText.getText().toString();
        int popularity = Integer.parseInt(popularityLabel.substring(0, popularityLabel.length() - 2));
        if ("0".equals(isFollow)) {
            popularity -= 1;
        } else {
            popularity += 1;
        }
        popularityText.setText(String.format(getString(R.string.moods), String.valueOf(popularity)));

        // Broadcasts the new state with the group id so that other bus subscribers can update.
        EventBus.getInstance().post(new FocusStatusEvent(groupId, isFollow));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing is keyed by groupName and paired with onPageStart in onResume.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(groupName);
        // Stops the shared voice player so playback does not continue after the page is left.
        VoicePlayer.getInstance().stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(groupName);
    }

    @Override
    public void onRefresh() {
        // Only the current tab's list reloads; the argument matches that fragment's list kind.
        if (tabLayout.getCurrentTab() == 0) {
            hotFragment.loadCircles(0);
        } else if (tabLayout.getCurrentTab() == 1) {
            newestFragment.loadCircles(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        loadTabData(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                // Editing requires login. The popup is built on first use and reused for later
                // clicks.
                if (UserSession.isLogin()) {
                    if (null == moreDialog)
                        moreDialog = new PublishMenuPopup(this, groupId, groupName);
                    moreDialog.show(v);
                } else {
                    Navigator.openActivity(this, LoginActivity.class);
                }
                break;
            case R.id.btn_focus:
                if (UserSession.isLogin()) {
                    // Only the request is sent here; the button and count change when
                    // toggleFollowState is called.
                    presenter.toggleFollow(groupId);
                } else {
                    Navigator.openActivity(this, LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }
}
