/*
 * Shows a paged list of users with pull-to-refresh and load-more. The int extra "type" given at
 * launch picks the title, where 4 gives the mine_fans string and any other value gives mine_focus.
 * The same value is passed to the presenter on every load. Loads go through presenter.loadList
 * with a mode flag: 2 for the first load and for retry, 1 for refresh, and 0 for load more.
 * Results come back through showFeed and the other view callbacks, and tapping a row opens that
 * user's home page.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseListActivity;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.tool.decoration.RecycleViewDivider;
import com.lanvoro.android.ui.adapter.FocusAdapter;
import com.lanvoro.android.ui.contract.CircleFeedContract;
import com.lanvoro.android.ui.presenter.CircleListPresenter;

import java.util.List;

public class MineRelatedActivity extends BaseListActivity<FocusAdapter, CircleFeedContract.CircleFeedView> implements CircleFeedContract.CircleFeedPresenter {

    /**
     * Read from the launching intent and forwarded unchanged to every loadList call; 4 selects the
     * fans title.
     */
    private int listType;               // list 类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * new Presenter 的实例
     */
    @Override
    protected void newInstance() {
        super.newInstance();
        // The created presenter is not kept here; the presenter field is filled only through
        // setPresenter.
        new CircleListPresenter(this);
    }

    /**
     * 获取 intent 传值
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras returns null otherwise; a
        // missing "type" key yields 0, which gives the focus title.
        listType = bundle.getInt("type");
    }

    /**
     * bind Presenter
     *
     * @param presenter
     */
    public void bindPresenter(CircleFeedContract.CircleFeedView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // Mode 2 is the initial load, the same value that onRetry sends.
        presenter.loadList(listType, 2);
    }

    /**
     * 初始化标题栏部件
     */
    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        // Needs listType already set by getIntentData; if it is still at its default of 0, the
        // focus title is shown.
        headerView.setTitle(getString(listType == 4 ? R.string.mine_fans : R.string.mine_focus));
        setPageName(getString(listType == 4 ? R.string.mine_fans : R.string.mine_focus));
    }

    /**
     * 初始化列表
     */
    @Override
    protected void loadInitialData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.color_line)));
        // Starts with no data; rows arrive later through showData in showFeed.
        adapter = new FocusAdapter(R.layout.item_focus, null);
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's current data, so a tap after a refresh resolves
                // against the new list.
                UserEntity item = adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("uid", item.getUid());
                Navigator.openActivityWithBundle(MineRelatedActivity.this, UserHomeActivity.class, bundle);

            }
        });
    }

    /***
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Mode 1 asks the presenter for a fresh first page.
        presenter.loadList(listType, 1);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Mode 0 asks the presenter for the next page.
        presenter.loadList(listType, 0);
    }

    /**
     * 显示 feed 列表
     *
     * @param result
     */
    @Override
    public void showFeed(List<CircleListEntity> result, boolean more, boolean refresh) {
        super.showData(result, more, refresh);
        super.showEmptyView();
    }

    /***
     * 显示错误页面
     */
    @Override
    public void showErrorView() {
        super.showNetworkError();
    }

    /**
     * 显示加载对话框
     */
    @Override
    public void showLoadingDialog() {
        super.showDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    /**
     * 停止刷新
     */
    @Override
    public void stopRefresh() {
        // Ends the pull-to-refresh spinner directly on the swipe layout rather than through a base
        // helper.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showToastMsg(String msg) {
        super.showMsg(msg);
    }

    /**
     * 重试
     */
    @Override
    protected void onRetry() {
        presenter.loadList(listType, 2);
    }

    @Override
    public void setPresenter(CircleFeedContract.CircleFeedView presenter) {
        // This is the only path that sets presenter; initDataRequest, refresh, load more and retry
        // all dereference it.
        bindPresenter(presenter);
    }
}
