/*
 * Hosts a two-tab message screen in which a private message list and a notice list share one
 * ViewPager driven by a SlidingTabLayout. initTitleWidget looks up the tab bar, pager and back
 * button. initDataRequest then builds the fragments and wires the adapter and listeners, so it
 * depends on those views already being found. A notice count above zero in MessageCounter marks
 * the notice tab with a dot, and opening that tab hides its badge.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.flyco.tablayout.SlidingTabLayout;
import com.lanvoro.android.R;
import com.lanvoro.android.common.config.MessageCounter;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.ui.adapter.TabPageAdapter;
import com.lanvoro.android.ui.fragment.MessageNoticeFragment;
import com.lanvoro.android.ui.fragment.PrivateMessageFragment;

import java.util.ArrayList;

public class MineMessageMainActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton backButton;
    private TabPageAdapter pagerAdapter;
    /**
     * Tab order follows insertion order in initDataRequest: index 0 is private messages and index
     * 1 is notices.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();            // fragment列表
    private final String[] titles = {"", ""};             // fragment标题

    @Override
    protected int getLayout() {
        return R.layout.activity_mine_message_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        fragments.add(new PrivateMessageFragment());
        fragments.add(new MessageNoticeFragment());
        pagerAdapter = new TabPageAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Setting the limit to the page count (2) keeps both fragments alive, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setViewPager(viewPager, titles);
        // noticeCount is read once here, so later changes to it do not add a dot while this screen
        // is open.
        if (MessageCounter.noticeCount > 0) {
            tabLayout.showDot(1);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 1 is the notice tab, and viewing it removes the dot or count shown on that
                // tab.
                if (position == 1) {
                    tabLayout.hideMsg(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        tabLayout = findViewById(R.id.tb_header);
        viewPager = findViewById(R.id.vp_content);
        backButton = findViewById(R.id.ib_back);
    }

}
