/*
 * Shows the users who liked a topic as a paged, refreshable list, and opens a user's home page
 * when a row is tapped. getIntentData creates a LikeUserPresenter and reads the "mod_id" and
 * "topic_id" extras. Every load then goes through presenter.loadLikeUsers with those two ids. The
 * third argument is 2 for the first load and for retries, 1 for pull-to-refresh and 0 for load
 * more. Results come back through showLikeUsers and the other contract callbacks, which forward to
 * the base list and dialog helpers.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseListActivity;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.entity.LikeUserEntity;
import com.lanvoro.android.tool.decoration.RecycleViewDivider;
import com.lanvoro.android.ui.adapter.LikeListAdapter;
import com.lanvoro.android.ui.contract.LikeUserContract;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.presenter.LikeUserPresenter;

import java.util.List;

/**
 * 点赞用户列表Activity
 */

public class LikeListActivity extends BaseListActivity<LikeListAdapter, LikeUserContract.LikeUserView>
        implements LikeUserContract.LikeUserPresenter {

    /**
     * These are set in getIntentData. initDataRequest, onRefresh, onLoadMore and onRetry all pass
     * these two ids to the presenter unchanged.
     */
    private String modId;
    private String topicId;

    /**
     * This stores the object that receives every load request, and setPresenter routes here.
     */
    public void attachPresenter(LikeUserContract.LikeUserView presenter) {
        this.presenter = presenter;
    }

    /**
     * Passes the page and its paging flags to the base list's showData. It then calls
     * showEmptyView after every result, whatever the list size.
     */
    @Override
    public void showLikeUsers(List<LikeUserEntity> list, boolean nextPage, boolean isRefresh) {
        super.showData(list, nextPage, isRefresh);
        super.showEmptyView();
    }

    /**
     * A retry repeats the first load, using the same third argument 2 that initDataRequest uses.
     */
    @Override
    protected void onRetry() {
        presenter.loadLikeUsers(modId, topicId, 2);
    }

    /**
     * Sets up the list with a divider decoration, a vertical LinearLayoutManager and an adapter
     * that starts with null data and is filled later by showData. Tapping a row opens
     * UserHomeActivity with that row's uid in the "uid" extra.
     */
    @Override
    protected void loadInitialData() {
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,
                2, -2105377));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LikeListAdapter(R.layout.item_like_list, null);
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes the adapter's current data, whose items are all
                // LikeUserEntity.
                LikeUserEntity likeUserEntity = adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("uid", likeUserEntity.getUid());
                Navigator.openActivityWithBundle(LikeListActivity.this, UserHomeActivity.class, bundle);
            }
        });
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    /**
     * Ends the swipe-to-refresh spinner that a pull started.
     */
    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Only setPresenter assigns the presenter field; the new LikeUserPresenter is not
        // stored here.
        new LikeUserPresenter(ServiceProvider.getActivityService(), this);
        modId = getIntent().getExtras().getString("mod_id");
        topicId = getIntent().getExtras().getString("topic_id");
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        presenter.loadLikeUsers(modId, topicId, 2);
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        setTitle(getString(R.string.like_list));
        setPageName(getString(R.string.like_list));
    }

    @Override
    public void onLoadMore() {
        presenter.loadLikeUsers(modId, topicId, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        presenter.loadLikeUsers(modId, topicId, 1);
    }

    @Override
    public void setPresenter(LikeUserContract.LikeUserView presenter) {
        attachPresenter(presenter);
    }

    @Override
    public void showErrorView() {
        super.showNetworkError();
    }

    @Override
    public void showLoadingDialog() {
        super.showDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        super.showMsg(msg);
    }
}
