/*
 * Lists award winners page by page and opens a winner's home page on tap. loadAwardees is called
 * with 2 on first load and retry, 1 on pull to refresh and 0 on load more. Each page comes back
 * through showAwardeeList into the base list. The other overrides forward view callbacks such as
 * dialogs, errors and toasts to BaseListActivity helpers.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseListActivity;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.entity.AwardeesEntity;
import com.lanvoro.android.tool.decoration.RecycleViewDivider;
import com.lanvoro.android.ui.adapter.CoinSnatchHistoryAdapter;
import com.lanvoro.android.ui.contract.AwardeesListContract;
import com.lanvoro.android.ui.presenter.AwardeesListPresenter;

import java.util.List;

public class CoinSnatchHistoryActivity extends BaseListActivity<CoinSnatchHistoryAdapter, AwardeesListContract.AwardeesListView> implements AwardeesListContract.AwardeesListPresenter {

    public void setHistoryPresenter(AwardeesListContract.AwardeesListView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAwardeeList(List<AwardeesEntity> list, boolean isRefresh, boolean isLast) {
        // The page is handed to the base list first, then showEmptyView is called.
        super.showData(list, isRefresh, isLast);
        super.showEmptyView();
    }

    @Override
    protected void onRetry() {
        presenter.loadAwardees(2);
    }

    @Override
    protected void loadInitialData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The divider is 1dp, converted to pixels for this screen's density, and drawn in
        // color_line.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, DensityUtils.dpToPx(this, 1.0F), getResources().getColor(R.color.color_line)));
        adapter = new CoinSnatchHistoryAdapter(R.layout.item_coin_snatch_history, null);
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The row's entity is read from the adapter data at the clicked position, and its
                // uid is passed under "uid" to UserHomeActivity.
                AwardeesEntity entity = adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("uid", entity.getUid());
                Navigator.openActivityWithBundle(CoinSnatchHistoryActivity.this, UserHomeActivity.class, bundle);
            }
        });
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        presenter.loadAwardees(2);
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        // The title and the page name use the same string resource.
        headerView.setTitle(getString(R.string.win_name));
        setPageName(getString(R.string.win_name));
    }

    @Override
    public void onLoadMore() {
        presenter.loadAwardees(0);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        // The constructed presenter is not kept here; in this class the presenter field is set
        // only through setPresenter.
        new AwardeesListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        presenter.loadAwardees(1);
    }

    @Override
    public void setPresenter(AwardeesListContract.AwardeesListView presenter) {
        setHistoryPresenter(presenter);
    }

    @Override
    public void showErrorView() {
        super.showNetworkError();
    }

    @Override
    public void showLoadingDialog() {
        super.showDialog();
    }

    @Override
    public void showToastMsg(String message) {
        super.showMsg(message);
    }
}
