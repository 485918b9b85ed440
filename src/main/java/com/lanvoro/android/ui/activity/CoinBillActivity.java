/*
 * Lists the user's coin bill entries with pull-to-refresh and load-more on the list screen from
 * BaseListActivity. The presenter learns which load to run from one int: 2 for the first load and
 * for retry, 1 for refresh and 0 for load-more. Its results come back through showBills.
 */
package com.lanvoro.android.ui.activity;

import android.support.v7.widget.LinearLayoutManager;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseListActivity;
import com.lanvoro.android.entity.BillItemEntity;
import com.lanvoro.android.ui.adapter.CoinBillAdapter;
import com.lanvoro.android.ui.contract.BillListContract;
import com.lanvoro.android.ui.presenter.BillListPresenter;

import java.util.List;

public class CoinBillActivity extends BaseListActivity<CoinBillAdapter, BillListContract.BillListView> implements BillListContract.BillListPresenter {


    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        presenter.loadBills(2);
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        headerView.setTitle(getString(R.string.haicoin_bill));
        setPageName(getString(R.string.haicoin_bill));
    }

    @Override
    protected void onRetry() {
        presenter.loadBills(2);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        // The reference is not kept here; presenter is set only through setPresenter.
        new BillListPresenter(this);
    }

    @Override
    protected void loadInitialData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; rows arrive later through showData.
        adapter = new CoinBillAdapter(R.layout.item_coin_bill, null);
    }

    @Override
    public void setPresenter(BillListContract.BillListView presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(BillListContract.BillListView presenter) {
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
    public void showToastMsg(String msg) {
        super.showMsg(msg);
    }

    @Override
    public void showErrorView() {
        super.showNetworkError();
    }

    @Override
    public void onRefresh() {
        presenter.loadBills(1);
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        presenter.loadBills(0);
    }

    @Override
    public void showBills(List<BillItemEntity> list, boolean isLoadMore, boolean isNomore) {
        super.showData(list, isLoadMore, isNomore);
        // showEmptyView is called after every result, load-more batches included.
        super.showEmptyView();
    }
}
