/*
 * Lists coin snatch rounds on a blue-themed screen. Tapping a round opens its detail screen, and
 * the header's right text opens the winners history. While the activity is alive it is subscribed
 * to the app EventBus, so a BetEvent raises a round's bet count in place without reloading. The
 * presenter is started in onResume and stopped in onPause. Loads run with 2 for the first load and
 * retry, 1 for refresh and 0 for load-more, and results arrive in showSnatches.
 */
package com.lanvoro.android.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseListActivity;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.entity.CoinSnatchEntity;
import com.lanvoro.android.tool.event.BetEvent;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.ui.adapter.CoinSnatchAdapter;
import com.lanvoro.android.ui.contract.CoinSnatchContract;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.presenter.CoinSnatchListPresenter;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CoinSnatchActivity extends BaseListActivity<CoinSnatchAdapter, CoinSnatchContract.CoinSnatchView> implements CoinSnatchContract.CoinSnatchPresenter{
    private View listHeaderView;
    private TextView headerText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for updateLeftCount to receive BetEvent posts; onDestroy undoes it.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        presenter.loadSnatches(2);
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        setPageName(getString(R.string.coin_snatch));
        // The status bar, title bar and list background all use the same 0xFF3E96E1 blue, so the
        // top of the screen reads as one band.
        setStatusBarColor(0xFF3E96E1);
        headerView.setTitle(getString(R.string.coin_snatch));
        headerView.setTitleColor(Color.WHITE);
        headerView.setBackgroundColor(0xFF3E96E1);
        headerView.setRightText(getString(R.string.win_name));
        headerView.setRightTextColor(Color.WHITE);
        headerView.setRightVisible(true);
        headerView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openActivity(CoinSnatchActivity.this, CoinSnatchHistoryActivity.class);
            }
        });
        // A transparent header line keeps the bar visually joined with the list below it.
        headerView.setLineColor(Color.TRANSPARENT);

        // The header is inflated before loadInitialData attaches it to the adapter, which needs it
        // to exist by then.
        listHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_coin_snatch_header, null);
        headerText = listHeaderView.findViewById(R.id.tv_head);
        headerText.setHorizontallyScrolling(true);
        headerText.setFocusable(true);
    }

    @Override
    protected void onRetry() {
        presenter.loadSnatches(2);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        // The presenter is given the coin repository; its reference is not kept here, and
        // presenter is set only through setPresenter.
        new CoinSnatchListPresenter(this, ServiceProvider.getCoinRepository());
    }

    @Override
    protected void loadInitialData() {
        swipeRefreshLayout.setBackgroundColor(0xFF3E96E1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CoinSnatchAdapter(R.layout.item_coin_snatch, null);
        adapter.addHeaderView(listHeaderView);
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                CoinSnatchEntity entity = CoinSnatchActivity.this.adapter.getData().get(position);
                Bundle bundle = new Bundle();
                // The whole entity is passed as a Serializable under the key "entity" for the
                // detail screen to read.
                bundle.putSerializable("entity", entity);
                Navigator.openActivityWithBundle(CoinSnatchActivity.this, CoinSnatchDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.coin_snatch));
        // Paired with start in onResume, so the presenter works only while the screen is in front.
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.coin_snatch));

        presenter.start();
    }

    @Override
    protected void setStatusBar() {
        com.jaeger.library.StatusBarUtil.setTranslucentForImageView(this, null);}

    @Override
    public void setPresenter(CoinSnatchContract.CoinSnatchView presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(CoinSnatchContract.CoinSnatchView presenter) {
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
    }

    @Override
    public void onRefresh() {
        presenter.loadSnatches(1);
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        presenter.loadSnatches(0);
    }

    @Override
    public void showSnatches(List<CoinSnatchEntity> snatches, boolean isLoadMore, boolean isNomore) {
        super.showData(snatches, isLoadMore, isNomore);
    }

    /**
     * Otto delivers each BetEvent here because the activity registered in onCreate.
     */
    @Subscribe
    public void updateLeftCount(BetEvent event) {
        // The loop does not stop at the first hit, so every row with a matching gbid is updated.
        for (int i = 0; i < adapter.getData().size(); i++) {
            CoinSnatchEntity entity = adapter.getData().get(i);
            if (entity.getGbid().equals(event.getGbid())) {
                // The bet count is added to the stored total: for example, 30 already bet plus a
                // bet of 5 stores "35". Non-numeric strings make parseInt throw.
                int total = Integer.parseInt(entity.getAlready_bet_num()) + Integer.parseInt(event.getBetCount());
                entity.setAlready_bet_num(String.valueOf(total));
                // A full redraw runs once for each matching row.
                adapter.notifyDataSetChanged();
            }

        }
    }

}
