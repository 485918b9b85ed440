/*
 * Shows group search results for a keyword and opens a group's main screen when a row is tapped.
 * Nothing loads on its own: loadData and onRetry are empty, and the first request comes from
 * search, which also stores the keyword. Refresh repeats that request with mode 1, and load-more
 * asks with mode 0, both reusing the stored keyword and the type from the arguments. Results
 * arrive through showGroups and go to the base class's showData.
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
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.tool.decoration.RecycleViewDivider;
import com.lanvoro.android.ui.activity.CircleMainActivity;
import com.lanvoro.android.ui.adapter.CircleGroupMultiAdapter;
import com.lanvoro.android.ui.contract.GroupContract;
import com.lanvoro.android.ui.presenter.SearchPresenter;

import java.util.List;

public class SearchGroupFragment extends BaseListFragment<CircleGroupMultiAdapter, GroupContract.GroupView>
        implements GroupContract.GroupPresenter {

    /**
     * Null until search is first called. onRefresh and onLoadMore send it as it stands, so a
     * refresh before any search passes null to the presenter.
     */
    private String keyword;
    /**
     * Read from the arguments in onCreate and sent with every search request.
     */
    private int type;

    public static SearchGroupFragment newInstance(int type) {
        SearchGroupFragment fragment = new SearchGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Left empty, so the list stays blank until a keyword is given through search.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        setPageName("搜索话题");
    }

    public void bindPresenter(GroupContract.GroupView groupView) {
        this.presenter = groupView;
    }


    @Override
    public void showGroups(List<GroupEntity> groups, boolean isLoadMore, boolean hasMore) {
        super.showData(groups, isLoadMore, hasMore);
        super.loadDataIfReady();
    }

    /**
     * Called from outside with the text to find. Saving the key first lets later refresh and
     * load-more calls use the same term. For example, search("abc") sends ("abc", type, 1), and a
     * following load-more sends ("abc", type, 0).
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
     * Empty, so a retry after a network error sends no request. Another search call or a swipe
     * refresh is needed to load again.
     */
    @Override
    protected void onRetry() {
    }

    @Override
    protected void loadInitialData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A two-unit divider drawn in the shared line color from resources separates the rows.
        recyclerView.addItemDecoration(
                new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2,
                        getResources().getColor(R.color.color_line)));
        recyclerView.setHasFixedSize(true);
        adapter = new CircleGroupMultiAdapter(null);
        // Follow controls are switched off for rows in this search list.
        adapter.setShowFollow(false);
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // getItem reads the tapped row, and its group id and name are passed to the next
                // screen under these keys.
                GroupEntity group = adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("group_id", group.getGroup_id());
                bundle.putString("group_name", group.getGroup_name());
                Navigator.openActivityWithBundle(getActivity(), CircleMainActivity.class, bundle);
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
        // Needs arguments set as newInstance does; a missing "type" key reads as 0.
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
