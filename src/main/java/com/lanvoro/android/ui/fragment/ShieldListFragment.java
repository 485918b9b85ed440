/*
 * Lists what the user has blocked for one type and lets each row's cancel button undo the block.
 * Loading goes through loadShieldList with the type from the arguments and a mode: 2 for first
 * load and retry, 1 for refresh, 0 for load-more. A cancel tap calls removeShield with the row's
 * sid, type and position, and removeItem drops a row by that position when called. Rows come back
 * through showShieldList into the base class's showData.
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
import com.lanvoro.android.entity.ShieldListEntity;
import com.lanvoro.android.ui.adapter.ShieldListAdapter;
import com.lanvoro.android.ui.contract.ShieldListContract;
import com.lanvoro.android.ui.presenter.ShieldListPresenter;

import java.util.List;

public class ShieldListFragment extends BaseListFragment<ShieldListAdapter, ShieldListContract.ShieldListView>
        implements ShieldListContract.ShieldListPresenter {

    /**
     * Read from the arguments in onCreate and passed with every list request.
     */
    private int type;

    /**
     * Stores type in the arguments bundle, which the system keeps across fragment recreation, so
     * onCreate can read it again.
     */
    public static ShieldListFragment newInstance(int type) {
        ShieldListFragment fragment = new ShieldListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData() {
        presenter.loadShieldList(type, 2);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        setPageName("我的屏蔽");
    }

    public void bindPresenter(ShieldListContract.ShieldListView shieldListView) {
        this.presenter = shieldListView;
    }

    /**
     * position is the one handed to removeShield. The row is removed and the whole list is
     * redrawn so later rows rebind with their shifted positions.
     */
    @Override public void removeItem(int position) {
        // The position must still be in the range 0 to size-1. List.remove throws
        // IndexOutOfBoundsException otherwise, for example if the list was refreshed and shrank in
        // between.
        adapter.getData().remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showShieldList(List<ShieldListEntity> items, boolean isLoadMore, boolean hasMore) {

        super.showData(items, isLoadMore, hasMore);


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
        presenter.loadShieldList(type, 2);
    }

    @Override
    protected void loadInitialData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        adapter = new ShieldListAdapter(null);
        // Only child-view clicks are handled here. A tap elsewhere on the row does nothing.
        adapter.setOnChildClickListener(new BaseRecycleAdapter.OnChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecycleAdapter adapter, View view, int position) {
                // The outer adapter field is named explicitly because the callback's own adapter
                // parameter hides it.
                ShieldListEntity entity = ShieldListFragment.this.adapter.getData().get(position);
                // Only the cancel button acts; clicks on any other child view are ignored.
                if (view.getId() == R.id.btn_cancel) {
                    // The row's own type is sent, not the fragment's type field. The position is
                    // forwarded so the row can later be removed by index.
                    presenter.removeShield(entity.getSid(),entity.getType(),position);
                }
            }
        });

    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        presenter.loadShieldList(type, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ShieldListPresenter(this);
        // Needs arguments set as newInstance does; getInt returns 0 when the key is missing.
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        presenter.loadShieldList(type, 1);
    }

    @Override public void setPresenter(ShieldListContract.ShieldListView presenter) {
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
