/*
 * Shows the user's own comments as a paged list, and opening a row goes to that comment's topic
 * detail. A UserCommentPresenter2 is created with this activity and comes back through
 * setPresenter. Every load goes through loadComments with a mode number: 2 for the first load and
 * retry, 1 for pull-to-refresh, 0 for load-more. Results arrive in showUserComments, which hands
 * them to the base list handling and then updates the empty view.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseListActivity;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.entity.UserCommentEntity;
import com.lanvoro.android.tool.decoration.RecycleViewDivider;
import com.lanvoro.android.ui.adapter.MineCommentAdapter;
import com.lanvoro.android.ui.contract.UserCommentListContract;
import com.lanvoro.android.ui.presenter.UserCommentPresenter2;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.Navigator;

import java.util.List;

public class MineCommentActivity extends BaseListActivity<MineCommentAdapter, UserCommentListContract.UserCommentListView> implements UserCommentListContract.UserCommentListPresenter {


    @Override
    protected void loadInitialData() {
        // The divider draws a 7dp gap in the line colour between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(this, 7.0F),
                getResources().getColor(R.color.color_line)));
        // The adapter starts with no data, and rows are filled later through showData.
        adapter = new MineCommentAdapter(R.layout.item_user_comment, null);

        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position indexes the adapter's current data, so it points at the same list
                // the base class fills.
                UserCommentEntity userCommentEntity = adapter.getData().get(position);

                //打开详情
                Bundle bundle=new Bundle();
                // The detail screen is keyed by the comment's topic id, passed as "tag_id",
                // together with its mod_id.
                bundle.putString("tag_id",userCommentEntity.getTopic_id());
                bundle.putString("mod_id", userCommentEntity.getMod_id());
                Navigator.openActivityWithBundle(MineCommentActivity.this, DetailAvtivity.class,bundle);


            }
        });


    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        headerView.setTitle(getString(R.string.mine_comment));
        setPageName(getString(R.string.mine_comment));
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        new UserCommentPresenter2(this);
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // Mode 2 is used for the first load and for onRetry. Refresh uses 1 and load-more uses 0.
        presenter.loadComments(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRetry() {
        presenter.loadComments(2);
    }

    @Override
    public void setPresenter(UserCommentListContract.UserCommentListView presenter) {
        setCommentPresenter(presenter);
    }

    @Override
    public void showLoadingDialog() {
        showDialog();
    }

    @Override
    public void showErrorView() {
        // The general error callback and showLoadFailed both lead to the same network-error view,
        // which onRetry reloads from.
        showNetworkError();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        showMsg(msg);
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoadFailed() {
        showNetworkError();
    }

    public void setCommentPresenter(UserCommentListContract.UserCommentListView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh() {
        presenter.loadComments(1);
    }

    @Override
    public void onLoadMore() {
        presenter.loadComments(0);
    }

    @Override
    public void showUserComments(List<UserCommentEntity> list, boolean isHaveMore, boolean isFirstInit) {
        // After the base class places the page, showEmptyView runs so an empty result shows the
        // empty view.
        super.showData(list, isHaveMore, isFirstInit);
        showEmptyView();
    }
}
