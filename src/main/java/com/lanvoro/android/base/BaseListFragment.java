/*
 * Fragment counterpart of the list base screen. initViews, run from onCreateView, finds the
 * refresh container and recycler and inflates detached empty and network-error views. afterViews
 * then has the subclass build the adapter and presenter before they are attached. Subclasses still
 * implement loadData from the base fragment, which runs lazily on first visibility, and
 * loadInitialData, which runs whenever the view is created. Presenter start and stop and analytics
 * page events follow resume and pause.
 */
package com.lanvoro.android.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvoro.android.R;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseListFragment<T extends BaseRecycleAdapter, K extends Lifecycle> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseRecycleAdapter.OnLoadMoreListener {
    protected RecyclerView recyclerView;
    protected T adapter;
    protected K presenter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected View networkErrorView;
    protected View emptyView;
    private Button refreshButton;
    private String pageName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sf_swipe);
        swipeRefreshLayout.setColorSchemeColors(0xFF00C0FF);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_recycler_view);
        // Detached views sized for the recycler's parent; the adapter shows one of them as its
        // empty row when the list is empty.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, (ViewGroup) recyclerView.getParent(), false);
        networkErrorView = LayoutInflater.from(getActivity()).inflate(R.layout.view_network, (ViewGroup) recyclerView.getParent(), false);
        refreshButton = (Button) networkErrorView.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // loadInitialData must assign adapter and presenter: the adapter is attached right after,
        // and the presenter is used on resume.
        loadInitialData();
        recyclerView.setAdapter(adapter);
        // The loading row and onLoadMore appear only once the adapter holds at least 20 items.
        adapter.setLoadMore(20, true);
        adapter.setOnLoadMoreListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected abstract void loadInitialData();

    protected void showEmptyView() {
        showEmptyView(false);
    }

    protected void showNetworkError() {
        showNetworkError(false);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        presenter.start();
    }

    protected abstract void onRetry();

    /**
     * Appending passes isHasMore to loadMoreComplete and clears the pending request flag.
     * Replacing stops the spinner, swaps the list and sets paging from isHasMore, overriding the
     * re-enable done inside setData.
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
        if (adapter.getData() != null && adapter.getData().size() == 0) {
            adapter.setEmptyView(isTop, emptyView);
        }

    }

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Stops the pull-to-refresh spinner once a load has finished, whether it succeeded or failed.
     */
    public void loadDataIfReady() {
        // This public method does not override the base fragment's private loadDataIfReady, so it
        // plays no part in the lazy-load gating.
        swipeRefreshLayout.setRefreshing(false);
    }

    protected void showNetworkError(boolean isTop) {
        // Existing rows are kept and only a toast is shown; an empty list gets the network error
        // view with its retry button.
        if (adapter.getData() != null && adapter.getData().size() != 0) {
            ToastUtils.showToast(getActivity(), getString(R.string.network_unavailable));
        } else {
            adapter.setEmptyView(isTop, networkErrorView);
        }
    }
}
