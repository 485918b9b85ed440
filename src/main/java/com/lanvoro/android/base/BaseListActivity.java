/*
 * Base list screen on the shared activity_base_list layout. initTitleWidget looks up the header,
 * swipe-refresh container, recycler and bottom bar, and prepares detached empty and network-error
 * views. initDataRequest then lets the subclass create the adapter and presenter before wiring
 * them up. Results come back through showData, showEmptyView and showNetworkError, which replace
 * or append rows, show a placeholder row, or raise a toast. The presenter starts and stops with
 * resume and pause, alongside analytics page events.
 */
package com.lanvoro.android.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvoro.android.R;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.widget.HeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseListActivity<T extends BaseRecycleAdapter, K extends Lifecycle> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseRecycleAdapter.OnLoadMoreListener {
    protected RecyclerView recyclerView;
    protected HeaderView headerView;
    protected T adapter;
    /**
     * Must be assigned by loadInitialData, because onResume and onPause call start and stop on it.
     */
    protected K presenter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    private View networkErrorView;
    private Button refreshButton;
    private LinearLayout bottomLayout;
    /**
     * Reported to the analytics page start and end events, so set it before onResume.
     */
    private String pageName;
    private View statusBarView;

    @Override
    protected int getLayout() {
        return R.layout.activity_base_list;
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // loadInitialData must assign adapter, since the adapter is attached and configured right
        // after.
        loadInitialData();
        recyclerView.setAdapter(adapter);
        // Threshold 20: the loading row and onLoadMore appear only once the adapter holds at least
        // 20 items.
        adapter.setLoadMore(20,true);
        adapter.setOnLoadMoreListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        statusBarView = findViewById(R.id.view_status);
        // Sizes the spacer view to the status bar height so content starts below it;
        // setStatusBarColor later shows or hides this view.
        statusBarView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(this)));
        headerView = (HeaderView) findViewById(R.id.view_title);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sf_swipe);
        swipeRefreshLayout.setColorSchemeColors(0xFF00C0FF);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recycler_view);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        // Inflated against the recycler's parent to get layout params, but not attached; the
        // adapter shows these views as its empty row.
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, (ViewGroup) recyclerView.getParent(), false);
        networkErrorView = LayoutInflater.from(this).inflate(R.layout.view_network, (ViewGroup) recyclerView.getParent(), false);
        refreshButton = (Button) networkErrorView.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract void loadInitialData();

    protected void showEmptyView() {
        showEmptyView(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
        presenter.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
        presenter.start();
    }

    /**
     * With loadMore true, the rows are appended and isHasMore goes to loadMoreComplete, which also
     * clears the pending request flag. With false, the list is replaced, the refresh spinner
     * stops, and paging is enabled only if isHasMore.
     */
    protected void showData(List<?> data, boolean loadMore, boolean isHasMore) {
        if (loadMore) {
            adapter.addData(data, isHasMore);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            adapter.setData(data);
            adapter.setLoadMoreEnabled(isHasMore);
        }

    }

    protected void showEmptyView(boolean isTop) {
        // Acts only when the loaded list is empty. isTop places the empty row right after a header
        // row.
        if (adapter.getData() != null && adapter.getData().size() == 0) {

            adapter.setEmptyView(isTop, emptyView);
        }

    }

    protected void setBottomView(View view) {
        bottomLayout.setVisibility(View.VISIBLE);
        // Previous bottom content is removed, so each call leaves only the given view, padded 5dp
        // above and 1dp below.
        bottomLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setLayoutDirection(17);
        view.setLayoutParams(params);
        view.setPadding(0, DensityUtils.dip2px(this, 5), 0, DensityUtils.dip2px(this, 1));
        bottomLayout.addView(view);
    }

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    protected void showNetworkError() {
        showNetworkError(false);
    }

    protected void showNetworkError(boolean isTop) {
        // With items already shown, only a toast is raised and the list stays. With none, the
        // error view and its retry button take the empty row.
        if (adapter.getData() != null && adapter.getData().size() != 0) {
            ToastUtils.showToast(this, getString(R.string.network_unavailable));
        } else {
            adapter.setEmptyView(isTop, networkErrorView);
        }
    }

    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setVisibility(View.VISIBLE);
            statusBarView.setBackgroundColor(color);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
    }

    protected abstract void onRetry();
}
