/*
 * Lists posts matching a search keyword and opens the detail screen of a tapped post. Requests
 * start only from search, which keeps the keyword. Swipe refresh re-sends it with mode 1 and
 * load-more with mode 0, along with the type stored in the arguments. Matching posts come back
 * through showCircles and go to the base class's showData, while loadData and onRetry do nothing.
 */
package com.lanvoro.android.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseListFragment;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.ui.activity.DetailAvtivity;
import com.lanvoro.android.ui.adapter.CircleAdapter;
import com.lanvoro.android.ui.contract.GroupContract;
import com.lanvoro.android.ui.presenter.SearchPresenter;

import java.util.List;

public class SearchTopicFragment extends BaseListFragment<CircleAdapter, GroupContract.GroupView>
        implements GroupContract.CirclePresenter {

    /**
     * Stays null until search runs. Refresh and load-more reuse it exactly as stored, null
     * included.
     */
    private String keyword;
    /**
     * Taken from the arguments in onCreate and attached to every search request.
     */
    private int type;

    public static SearchTopicFragment newInstance(int type) {
        SearchTopicFragment fragment = new SearchTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Intentionally no request here; results appear only after search is called with a keyword.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        setPageName("搜索帖子");
    }

    public void bindPresenter(GroupContract.GroupView groupView) {
        this.presenter = groupView;
    }



    @Override
    public void showCircles(List<CircleListEntity> items, boolean isLoadMore, boolean hasMore) {
        super.showData(items, isLoadMore, hasMore);
        super.loadDataIfReady();
    }

    /**
     * Keeps the key before requesting, so the next refresh or page uses the same term. For
     * example, search("abc") sends ("abc", type, 1), and the following load-more sends ("abc",
     * type, 0).
     */
    public void search(String key) {
        this.keyword = key;
        presenter.search(key, type, 1);
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoading();
    }

    @Override
    protected void afterViews() {
        super.afterViews();
    }

    /**
     * Does nothing, so the error view's retry does not reload. A new search or a refresh is
     * required.
     */
    @Override
    protected void onRetry() {
    }

    @Override
    protected void loadInitialData() {
        // The refresh container is given the line color as its background; no divider decoration
        // is added to this list.
        swipeRefreshLayout.setBackgroundColor(getResources().getColor(R.color.color_line));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // The adapter is created empty and receives rows only through showData.
        adapter = new CircleAdapter(null);
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped row is read at click time from the adapter's current data.
                CircleListEntity circleListEntity = adapter.getItem(position);
                Bundle bundle = new Bundle();
                // The post's topic id goes under the key tag_id, next to its mod id.
                bundle.putString("tag_id", circleListEntity.getTopic_id());
                bundle.putString("mod_id", circleListEntity.getMod_id());
                Navigator.openActivityWithBundle(getActivity(), DetailAvtivity.class,
                        bundle);
            }
        });
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        presenter.search(keyword, type, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SearchPresenter(this);
        // Requires arguments as set by newInstance; if the "type" key is absent, getInt returns 0.
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        presenter.search(keyword, type, 1);
    }

    @Override public void setPresenter(GroupContract.GroupView presenter) {
        bindPresenter(presenter);
    }

    @Override public void showErrorView() {
        super.showNetworkError();
    }

    @Override public void showLoadingDialog() {
        super.showLoading();
    }

    @Override public void showToastMsg(String msg) {
        super.showToast(msg);
    }
}
