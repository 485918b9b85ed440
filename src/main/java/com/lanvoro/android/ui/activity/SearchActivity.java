/*
 * Runs a search screen with three result pages (topics, groups, users) in a pager whose swiping is
 * turned off, so only the tab strip changes the page. initTitleWidget finds the views and must run
 * before initDataRequest, which builds the pages and wires the listeners. The text watcher and the
 * tab listener both end in searchInFragment, which sends the latest keyword to the fragment at the
 * current tab index.
 */
package com.lanvoro.android.ui.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.ui.adapter.TabPageAdapter;
import com.lanvoro.android.ui.fragment.SearchGroupFragment;
import com.lanvoro.android.ui.fragment.SearchTopicFragment;
import com.lanvoro.android.ui.fragment.SearchUserFragment;
import com.lanvoro.android.widget.DonotDragViewPager;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

    private EditText searchEditText;
    private SlidingTabLayout tabLayout;
    private DonotDragViewPager viewPager;
    private Button cancelButton;
    private TabPageAdapter pageAdapter;
    /**
     * Last text typed into the search box. It is null until the first edit, and searchInFragment
     * does nothing while it is null or empty.
     */
    private String keyword;

    /**
     * List index equals tab position; searchInFragment relies on this when it casts each entry
     * back to its fragment type.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private final String[] titles = {"内容搜索", "圈子搜索", "用户搜索"};
    /**
     * Changed only by the tab listener. Because swiping is off, the pager cannot reach a page
     * without a tab tap updating this.
     */
    private int currentTab = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // The adding order puts topic, group and user at positions 0, 1 and 2, matching titles and
        // the casts in searchInFragment.
        fragments.add(SearchTopicFragment.newInstance(3));
        fragments.add(SearchGroupFragment.newInstance(2));
        fragments.add(SearchUserFragment.newInstance(1));
        pageAdapter = new TabPageAdapter(getSupportFragmentManager(), fragments, titles);

        viewPager.setAdapter(pageAdapter);
        // A limit equal to the page count (3 here) keeps every page alive instead of destroying
        // the ones off screen.
        viewPager.setOffscreenPageLimit(pageAdapter.getCount());
        tabLayout.setViewPager(viewPager, titles);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Repeats the current keyword in the newly shown page, so switching tabs runs the
                // search there too.
                currentTab = position;
                searchInFragment(currentTab);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, deletions included. Clearing the box stores an empty
                // keyword, which searchInFragment ignores, so no fragment is called.
                keyword = s.toString();
                searchInFragment(currentTab);
            }
        });

    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        searchEditText = findViewById(R.id.et_search);
        tabLayout = findViewById(R.id.tb_header);
        viewPager = findViewById(R.id.vp_content);
        cancelButton = findViewById(R.id.btn_cancel);

        // With swiping off, page changes come only from tab taps, which keeps currentTab in step
        // with the visible page.
        viewPager.setScrollEnabled(false);

        // A third of the screen width each, given in dp. For example, 1081 px / 3 gives 360 px, which
        // is 120 dp at density 3.
        tabLayout.setTabWidth(ScreenUtils.getScreenWidth(this) / 3 / getResources().getDisplayMetrics().density);

    }

    /**
     * Dispatches by position: 0 goes to the topic fragment, 1 to the group fragment and 2 to the
     * user fragment. Any other position, or an empty keyword, does nothing.
     */
    private void searchInFragment(int currentTab) {
        if (!TextUtils.isEmpty(keyword)) {
            if (currentTab == 0) {
                SearchTopicFragment topicFragment = (SearchTopicFragment) fragments.get(currentTab);
                topicFragment.search(keyword);
            } else if (currentTab == 1) {
                SearchGroupFragment groupFragment = (SearchGroupFragment) fragments.get(currentTab);
                groupFragment.search(keyword);
            } else if (currentTab == 2) {
                SearchUserFragment userFragment = (SearchUserFragment) fragments.get(currentTab);
                userFragment.search(keyword);
            }
        }
    }


}
