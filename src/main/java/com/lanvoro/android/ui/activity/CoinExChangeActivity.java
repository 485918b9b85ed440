/*
 * Lists items that can be bought with coins, below a scrolling header view, and lets a logged-in
 * user exchange one through a quantity dialog. Loads go through the presenter with 2 for the first
 * load, 1 for refresh and retry, and 0 for load-more. Pressing an item's pay button opens
 * ExchangeDialogFragment, and the count entered there is passed to onExchangeSubmit with the
 * item's id, price and list position. decreaseStock, part of the view contract, lowers the stock
 * shown for a row by one.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseListActivity;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.entity.CoinExchangeEntity;
import com.lanvoro.android.tool.decoration.RecycleViewDivider;
import com.lanvoro.android.ui.adapter.CoinExChangeAdapter;
import com.lanvoro.android.ui.dialog.ExchangeDialogFragment;
import com.lanvoro.android.ui.contract.CoinExchangeContract;
import com.lanvoro.android.ui.presenter.CoinExchangePresenter;

import java.util.List;

public class CoinExChangeActivity extends BaseListActivity<CoinExChangeAdapter, CoinExchangeContract.CoinExchangeView> implements CoinExchangeContract.CoinExchangePresenter{
    private View listHeaderView;
    private TextView headerText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        presenter.loadExchanges(2);

    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        headerView.setTitle(getString(R.string.coin_exchange));
        setPageName(getString(R.string.coin_exchange));
        // The header is inflated here so that loadInitialData can attach it to the adapter; that
        // attach needs this step to have run first.
        listHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_coin_exchange_header, null);
        headerText = listHeaderView.findViewById(R.id.tv_head);
        headerText.setHorizontallyScrolling(true);
        headerText.setFocusable(true);
    }

    @Override
    protected void onRetry() {
        // Retry runs the same load as pull-to-refresh (1), not the first-load code.
        presenter.loadExchanges(1);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        new CoinExchangePresenter(this);
    }

    @Override
    protected void loadInitialData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a 1dp divider in color_line between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(this, 1.0F), getResources().getColor(R.color.color_line)));

        adapter = new CoinExChangeAdapter(R.layout.item_coin_exchange, null);
        adapter.addHeaderView(listHeaderView);
        adapter.setOnChildClickListener(new BaseRecycleAdapter.OnChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecycleAdapter adapter, View childView, final int position) {
                // The tapped row is read up front so that the dialog's callback submits for that
                // exact item and position.
                final CoinExchangeEntity entity = CoinExChangeActivity.this.adapter.getData().get(position);
                switch (childView.getId()) {
                    case R.id.btn_pay:
                        if (UserSession.isLogin()) {
                            ExchangeDialogFragment fragment = ExchangeDialogFragment.newInstance();
                            // The listener is attached right after show. The captured entity and
                            // position tie the submitted count to the row that was tapped.
                            fragment.show(CoinExChangeActivity.this.getSupportFragmentManager(),null);
                            fragment.setListener(new ExchangeDialogFragment.OnExchangeListener() {
                                @Override
                                public void onExchange(String goodsCount) {
                                    presenter.onExchangeSubmit(entity.getId(), entity.getPrice(), goodsCount, position);
                                }
                            });
                        } else {
                            // Without a login no dialog opens; the login screen is shown instead.
                            Navigator.openActivity(CoinExChangeActivity.this, LoginActivity.class);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void setPresenter(CoinExchangeContract.CoinExchangeView presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(CoinExchangeContract.CoinExchangeView presenter) {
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
        super.showNetworkError(true);
    }

    @Override
    public void onRefresh() {
        presenter.loadExchanges(1);
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        presenter.loadExchanges(0);
    }

    @Override
    public void showExchanges(List<CoinExchangeEntity> list, boolean isLoadMore, boolean isNomore) {
        super.showData(list, isLoadMore, isNomore);
        super.showEmptyView();
    }

    @Override
    public void decreaseStock(int position) {
        CoinExchangeEntity entity = adapter.getData().get(position);
        // The stock is kept as a string, so it is parsed, lowered and stored back: for example "5"
        // becomes "4". A non-numeric value makes parseInt throw.
        entity.setS_num(String.valueOf(Integer.parseInt(entity.getS_num()) - 1));
        // The whole list is redrawn, not just the changed row.
        adapter.notifyDataSetChanged();
    }
}
