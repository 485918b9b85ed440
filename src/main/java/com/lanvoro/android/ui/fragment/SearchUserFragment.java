/*
 * Lists users found for a search keyword and opens the home screen of a tapped user. The first
 * request is sent by search, which stores the keyword for later calls; swipe refresh repeats it
 * with mode 1 and load-more with mode 0. Each request also carries the type read from the
 * arguments. Found users return through showUsers into the base class's showData, while loadData
 * and onRetry issue nothing.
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
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.tool.decoration.RecycleViewDivider;
import com.lanvoro.android.ui.activity.UserHomeActivity;
import com.lanvoro.android.ui.adapter.SearchUserAdapter;
import com.lanvoro.android.ui.contract.GroupContract;
import com.lanvoro.android.ui.presenter.SearchPresenter;

import java.util.List;

public class SearchUserFragment extends BaseListFragment<SearchUserAdapter, GroupContract.GroupView>
        implements GroupContract.UserPresenter {

    /**
     * Null until search is called. A refresh or load-more before that sends null as the keyword.
     */
    private String keyword;
    /**
     * Set from the arguments in onCreate and sent unchanged with each search.
     */
    private int type;

    public static SearchUserFragment newInstance(int type) {
        SearchUserFragment fragment = new SearchUserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Empty on purpose so that no results appear until search supplies a keyword.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        setPageName("搜索用户");
    }

    public void bindPresenter(GroupContract.GroupView groupView) {
        this.presenter = groupView;
    }


    @Override
    public void showUsers(List<UserEntity> users, boolean isLoadMore, boolean hasMore) {
        super.showData(users, isLoadMore, hasMore);
        super.loadDataIfReady();
    }

    /**
     * The key is saved before the request so paging and refresh stay on the same term. For
     * example, search("abc") sends ("abc", type, 1), then load-more sends ("abc", type, 0).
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
     * No request is made, so retrying from the error view does nothing until search or refresh
     * runs.
     */
    @Override
    protected void onRetry() {
    }

    @Override
    protected void loadInitialData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows are separated by a two-unit divider in the line color from resources.
        recyclerView.addItemDecoration(
                new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2,
                        getResources().getColor(R.color.color_line)));
        recyclerView.setHasFixedSize(true);
        // Built with the search-user row layout and no initial data. Rows come only through
        // showData.
        adapter = new SearchUserAdapter(R.layout.item_search_user, null);
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The tapped row is looked up when the click happens, and only its uid is passed
                // on.
                UserEntity user = adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("uid", user.getUid());
                Navigator.openActivityWithBundle(getActivity(), UserHomeActivity.class, bundle);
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
        // getArguments() must be non-null, as newInstance ensures. An absent "type" key gives 0.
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
