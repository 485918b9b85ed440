/*
 * Drives a discovery page: a list of event entries under a header that holds an auto-scrolling
 * image banner and a no-network panel. A presenter handed in through setPresenter is asked for two
 * event groups on first display, on retry and on pull-to-refresh. It answers through showEvents,
 * appendEvents, showErrorView and the loading and refresh callbacks. The header is inflated in
 * initViews and attached to the adapter in loadInitialData, so those two must run in that order.
 */
package com.lanvoro.android.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.base.BaseListFragment;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.entity.EventEntity;
import com.lanvoro.android.tool.banner.SimpleImageBanner;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.ui.activity.CoinExChangeActivity;
import com.lanvoro.android.ui.activity.CoinSnatchActivity;
import com.lanvoro.android.ui.activity.HtmlActivity;
import com.lanvoro.android.ui.activity.LoginActivity;
import com.lanvoro.android.ui.adapter.FindAdapter;
import com.lanvoro.android.ui.contract.EventListContract;
import com.lanvoro.android.ui.presenter.EventListPresenter;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ScreenUtils;

import java.util.List;

/**
 * 发现
 */

public class FindFragment extends BaseListFragment<FindAdapter, EventListContract.EventListView> implements EventListContract.EventListPresenter {
    /**
     * Inflated once in initViews and added as the adapter's header in loadInitialData.
     */
    private View headerView;
    private SimpleImageBanner bannerView;
    private LinearLayout noNetworkLayout;

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setPageName(getString(R.string.main_find));
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_find_header, null);
        // The inherited network error view is placed inside this header panel so it sits above the
        // list; showErrorView shows the panel and appendEvents hides it.
        noNetworkLayout = (LinearLayout) headerView.findViewById(R.id.ll_nonetwork);
        noNetworkLayout.addView(networkErrorView);
        // The banner height set below is screen width × 9 / 16 in integer math, so a
        // 1080-pixel-wide screen gives a 607-pixel banner.
        bannerView = (SimpleImageBanner) headerView.findViewById(R.id.bv_banner);
        // 轮播图按 16:9 显示
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(getContext()) * 9 / 16));
    }

    /**
     * The only place the presenter field is assigned; afterViews, onRetry, onRefresh, onPause and
     * onResume all use it without a null check.
     */
    public void setFindPresenter(EventListContract.EventListView eventListView) {
        presenter = eventListView;
    }

    @Override
    public void showEvents(final List<EventEntity> events) {
        // The click listener below keeps a reference to this same list, so a tapped position
        // indexes the entries last passed in here.
        bannerView.setSelectAnimClass(ZoomInEnter.class).setSource(events).startScroll();
        bannerView.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("name",getString(R.string.event));
                // Banner taps always open the in-app HTML page with the entry's URL, while list
                // taps choose among several targets.
                bundle.putString("url",events.get(position).getEvent_url());
                Navigator.openActivityWithBundle(getActivity(), HtmlActivity.class,bundle);
            }
        });
    }

    @Override
    public void appendEvents(List<EventEntity> eventEntities) {
        noNetworkLayout.setVisibility(View.GONE);
        adapter.setData(eventEntities);

    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoading();
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Two separate loads go out with the same second argument; onRetry repeats this pair, and
        // onRefresh sends 1 as the second argument instead.
        presenter.loadEvents(3, 2);
        presenter.loadEvents(4, 2);
    }

    @Override
    protected void onRetry() {

        presenter.loadEvents(3, 2);
        presenter.loadEvents(4, 2);
    }

    @Override
    protected void loadInitialData() {
        // Relies on headerView already being inflated by initViews; the adapter starts with null
        // data, which showErrorView treats as empty.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        adapter = new FindAdapter(R.layout.item_find, null);
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Checks run in order and the first match wins: the two coin titles open fixed
                // pages, then status "1" with a URL goes to the system browser, then a
                // login-required entry sends a logged-out user to login, and anything else opens
                // the HTML page. For example, an entry with status "1", a URL and is_login "1"
                // opens in the browser even when nobody is logged in.
                final EventEntity event = adapter.getData().get(position);
                if(getString(R.string.coin_snatch).equals(event.getEvent_title())){
                    Navigator.openActivity(getActivity(),CoinSnatchActivity.class);
                }else if(getString(R.string.coin_exchange).equals(event.getEvent_title())){
                    Navigator.openActivity(getActivity(),CoinExChangeActivity.class);
                }else if("1".equals(event.getStatus())&&!TextUtils.isEmpty(event.getEvent_url())){
                    // 外部链接交给系统浏览器打开
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.getEvent_url())));
                } else if("1".equals(event.getIs_login())&&!UserSession.isLoggedIn()){
                    Navigator.openActivity(getActivity(), LoginActivity.class);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("name",getString(R.string.event));
                    bundle.putString("url",event.getEvent_url());
                    if("1".equals(event.getIs_login())){
                        bundle.putBoolean("is_login",true);
                    }
                    // When sharing is on, the entry's title and picture are passed along as the
                    // share content.
                    if("1".equals(event.getIs_share())){
                        bundle.putBoolean("is_share",true);
                        bundle.putString("share_title",event.getEvent_title());
                        bundle.putString("share_image",event.getEvent_pic());
                    }
                    Navigator.openActivityWithBundle(getActivity(), HtmlActivity.class,bundle);
                }

            }
        });
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
        // The constructed object is not stored here; the presenter field is filled only when
        // setPresenter is called.
        new EventListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Banner scrolling and the presenter are paused while the page is hidden; onResume
        // restarts both.
        bannerView.pauseScroll();
        presenter.stop();
    }

    @Override
    public void onRefresh() {
        presenter.loadEvents(3, 1);
        presenter.loadEvents(4, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerView.goOnScroll();
        presenter.start();
    }

    @Override
    public void setPresenter(EventListContract.EventListView eventListView) {
        setFindPresenter(eventListView);
    }

    @Override
    public void showErrorView() {
        // The panel appears only when nothing has been loaded yet; an error with data already in
        // the list leaves it unchanged.
        if(adapter.getData() == null || adapter.getData().size() == 0){
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadingDialog() {
        super.showLoading();
    }

    @Override
    public void showToastMsg(String msg) {
        super.showToast(msg);
    }

}
