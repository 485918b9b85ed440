/*
 * Shows three ranking tabs, each a RankListFragment created with 1, 2 and 3 in tab order, and
 * opens on the tab index passed in the "position" extra. initTitleWidget finds the tab bar, pager
 * and back button. initDataRequest then builds the fragments, connects the pager and tabs, and
 * selects the starting tab. It therefore relies on getIntentData and initTitleWidget having run
 * first.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.flyco.tablayout.SlidingTabLayout;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.ui.adapter.TabPageAdapter;
import com.lanvoro.android.ui.fragment.RankListFragment;

import java.util.ArrayList;

public class RankListActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton backButton;
    private TabPageAdapter pagerAdapter;

    private ArrayList<Fragment> fragments = new ArrayList<>();              // fragment列表
    private final String[] titles = {"", "", ""};               // fragment标题
    /**
     * Starting tab index from the intent; the tabs are indexed 0 to 2, and a missing key gives 0.
     */
    private int position;

    @Override
    protected int getLayout() {
        return R.layout.activity_rank_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras returns null otherwise.
        position = bundle.getInt("position");
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // Each fragment argument is one more than its tab index: tab 0 gets 1 and tab 2 gets 3.
        fragments.add(RankListFragment.newInstance(1));
        fragments.add(RankListFragment.newInstance(2));
        fragments.add(RankListFragment.newInstance(3));
        pagerAdapter = new TabPageAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three fragments alive across tab switches.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setViewPager(viewPager, titles);
        // Must come after setViewPager, which connects the tab bar to the pager it switches.
        tabLayout.setCurrentTab(position, true);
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
