/*
 * Shows the user's private-message conversations in a pull-to-refresh list and opens a chat screen
 * when a row is tapped. Requests go through the presenter field, which is set only by
 * setPresenter. Each result passes through showMessages, which clears the shared unread counter,
 * posts a ClearCacheEvent, and then either replaces or appends the adapter's rows. The adapter is
 * built in loadInitialData, so results must not arrive before that method has run.
 */
package com.lanvoro.android.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvoro.android.R;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.common.config.MessageCounter;
import com.lanvoro.android.base.BaseListFragment;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.entity.PrivateMessageEntity;
import com.lanvoro.android.tool.event.ClearCacheEvent;
import com.lanvoro.android.tool.event.EventDispatcher;
import com.lanvoro.android.tool.decoration.RecycleViewDivider;
import com.lanvoro.android.ui.activity.ChatMessageActivity;
import com.lanvoro.android.ui.adapter.PrivateMessageUserAdapter;
import com.lanvoro.android.ui.contract.PrivateMessageContract;
import com.lanvoro.android.ui.presenter.PrivateMessagePresenter;

import java.util.List;

public class PrivateMessageFragment extends BaseListFragment<PrivateMessageUserAdapter,PrivateMessageContract.PrivateMessageView>
            implements PrivateMessageContract.PrivateMessagePresenter {

    @Override
    protected void loadData() {
        // The first load and onRetry both send mode 2. onRefresh sends 1 and onLoadMore sends 0.
        presenter.loadMessages(2);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        setPageName(getString(R.string.private_message));
    }

    /**
     * Stores what setPresenter hands in. Every load call in this class goes through this field, so
     * it must be set before loadData, onRetry, onRefresh or onLoadMore runs.
     */
    public void bindPresenter(PrivateMessageContract.PrivateMessageView privateMessageView) {
        this.presenter = privateMessageView;
    }


    @Override
    public void showMessages(List<PrivateMessageEntity> messages,boolean isLoadMore, boolean hasMore) {
        MessageCounter.messageCount = 0;// reset the unread private message count

        // Posted on every delivery, including load-more pages, so listeners hear it each time a
        // page arrives, not only on the first load.
        EventDispatcher.getInstance().post(new ClearCacheEvent(true));

        // A load-more page is appended, and hasMore decides whether paging stays on. Otherwise the
        // list is replaced outright, so an empty first page clears all old rows, and paging is
        // toggled in a separate call.
        if (isLoadMore) {
            adapter.addData(messages, hasMore);
        } else {
            adapter.setData(messages);
            adapter.setLoadMoreEnabled(hasMore);
        }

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
        presenter.loadMessages(2);
    }

    @Override
    protected void loadInitialData() {
        // Layout, divider and adapter are set up here. The adapter field stays null until this
        // runs, and showMessages dereferences it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(
                new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2, 0xffdfdfdf));
        // Starts with no data. Rows arrive only through setData or addData in showMessages.
        adapter = new PrivateMessageUserAdapter(R.layout.item_user_privatemessage,null);
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // Position is the tapped adapter position, so it indexes the current data list
                // directly. Both uid and nick_name are read from that same row at click time.
                bundle.putString("uid", adapter.getData().get(position).getUid());
                bundle.putString("nick_name", adapter.getData().get(position).getNick_name());
                Navigator.openActivityWithBundle(getActivity(), ChatMessageActivity.class, bundle);
            }
        });

    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMessages(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new presenter object is not kept here. The presenter field is filled only through
        // setPresenter and bindPresenter.
        new PrivateMessagePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        presenter.loadMessages(1);
    }

    @Override public void setPresenter(PrivateMessageContract.PrivateMessageView presenter) {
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
