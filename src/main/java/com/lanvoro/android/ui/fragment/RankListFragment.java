/*
 * Shows one kind of ranking list, chosen by the int type given to newInstance, and opens a user's
 * home screen when a row is tapped. Every request sends that type to loadRanks together with a
 * mode: 2 for the first load and retry, 1 for swipe refresh, 0 for load-more. Results come back
 * through showRanks and are passed to the base class's showData. The presenter field is set only
 * via setPresenter, and type is read from the arguments in onCreate.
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
import com.lanvoro.android.entity.RankEntity;
import com.lanvoro.android.ui.activity.UserHomeActivity;
import com.lanvoro.android.ui.adapter.RankListAdapter;
import com.lanvoro.android.ui.contract.RankListContract;
import com.lanvoro.android.ui.presenter.RankPresenter;

import java.util.List;

public class RankListFragment extends BaseListFragment<RankListAdapter, RankListContract.RankListView>
implements RankListContract.RankListPresenter {

    /**
     * Copied from the arguments in onCreate and sent unchanged with every request.
     */
    private int type;

    /**
     * Puts type into the fragment's arguments rather than a field, so the system keeps it when it
     * recreates the fragment and onCreate can read it back.
     */
    public static RankListFragment newInstance(int type) {
        RankListFragment fragment = new RankListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void loadData() {
        presenter.loadRanks(type,2);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // The page name is a fixed literal that does not depend on type, so every rank kind
        // reports the same name.
        setPageName("点赞榜单");
    }

    public void bindPresenter(RankListContract.RankListView rankListView) {
        this.presenter = rankListView;
    }

    @Override
    public void showRanks(List<RankEntity> ranks, boolean isLoadMore, boolean hasMore) {
        // isLoadMore and hasMore are passed through to the base class unchanged. This class does
        // not choose between appending and replacing itself.
        super.showData(ranks, isLoadMore, hasMore);

        super.loadDataIfReady();
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoading();
    }

    @Override
    protected void afterViews() {
        super.afterViews();
    }

    @Override
    protected void onRetry() {
        presenter.loadRanks(type,2);
    }

    @Override
    protected void loadInitialData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // The adapter starts without data and is filled only through showData.
        adapter = new RankListAdapter(R.layout.item_rank,null);
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row is read at click time, so the uid belongs to whatever row currently
                // holds that position.
                RankEntity rank = adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("uid", rank.getUid());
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
        presenter.loadRanks(type,0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new RankPresenter(this);
        // getArguments() is non-null only if arguments were set, as newInstance does. A missing
        // "type" key yields 0 from getInt.
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        presenter.loadRanks(type,1);
    }

    @Override public void setPresenter(RankListContract.RankListView presenter) {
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
