/*
 * Hosts the home screen: a status-bar spacer, a sliding tab strip over a ViewPager with three
 * recommendation pages, and header buttons for search and publishing. initViews finds the views
 * and wires the clicks, then afterViews builds the pages and binds the tabs to the pager.
 * refreshCurrentPage can only work after afterViews has run.
 */
package com.lanvoro.android.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.base.BaseFragment;
import com.lanvoro.android.ui.activity.LoginActivity;
import com.lanvoro.android.ui.activity.SearchActivity;
import com.lanvoro.android.ui.adapter.TabPageAdapter;
import com.lanvoro.android.ui.dialog.PublishMenuPopup;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 首页-主内容
 */
public class HomeMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * On KitKat and later this is sized to the status bar height; below that it is hidden.
     */
    private View statusBarView;            // 沉浸式占位
    private SlidingTabLayout tabLayout;    // 滑动控件Tab
    private ViewPager viewPager;           // 内容和滑动Tab
    private LinearLayout rightLayout;      // 右边加号
    private LinearLayout leftLayout;       // 左边搜索
    private TabPageAdapter tabPageAdapter; // viewPager
    private PublishMenuPopup publishPopup;   // 发布

    //fragments数组
    private ArrayList<Fragment> fragments = new ArrayList<>();
    //tab名的列表
    private final String[] titles = {"推荐", "视频", "图文"};

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        statusBarView = view.findViewById(R.id.view_status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));
        } else {
            statusBarView.setVisibility(View.GONE);
        }
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tb_header);
        viewPager = (ViewPager) view.findViewById(R.id.vp_content);
        rightLayout = (LinearLayout) view.findViewById(R.id.ll_right);
        leftLayout = (LinearLayout) view.findViewById(R.id.ll_left);
        rightLayout.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_main;
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Page indexes 0 to 2 match the order of titles, so tab i shows the fragment built with
        // index i.
        fragments.add(HomeRecommendFragment.newInstance(0));
        fragments.add(HomeRecommendFragment.newInstance(1));
        fragments.add(HomeRecommendFragment.newInstance(2));
        tabPageAdapter = new TabPageAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(tabPageAdapter);
        viewPager.setCurrentItem(0);
        // A limit equal to the page count (3) keeps every page alive while switching tabs, so no
        // page is rebuilt.
        viewPager.setOffscreenPageLimit(tabPageAdapter.getCount());
        tabLayout.setViewPager(viewPager, titles);
    }

    /**
     * Reloads whichever tab is selected. The cast holds because afterViews adds only
     * HomeRecommendFragment pages, and tabPageAdapter is null until afterViews has run.
     */
    public void refreshCurrentPage() {
        ((HomeRecommendFragment) tabPageAdapter.getItem(viewPager.getCurrentItem())).reloadData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_right) {//发布
            // Publishing requires login; a logged-out user is sent to the login page instead.
            if (UserSession.isLoggedIn()) {
                // The popup is built on first use and reused on every later tap.
                if (publishPopup == null) {
                    publishPopup = new PublishMenuPopup(getActivity());
                }
                publishPopup.show(view);
            } else {
                Navigator.openActivity(getActivity(), LoginActivity.class);
            }
        } else if (view.getId() == R.id.ll_left) {//搜索
            Navigator.openActivity(getActivity(), SearchActivity.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

}
