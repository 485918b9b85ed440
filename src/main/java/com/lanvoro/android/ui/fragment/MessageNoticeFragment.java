/*
 * Shows the notice list, which is loaded, paged and refreshed through a presenter set via
 * setPresenter. Each delivered page zeroes the unread notice count and posts a ClearCacheEvent so
 * MineFragment's badge can update. Tapping a row opens the detail page for that message.
 */
package com.lanvoro.android.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvoro.android.R;
import com.lanvoro.android.common.config.MessageCounter;
import com.lanvoro.android.base.BaseListFragment;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.entity.MessageEntity;
import com.lanvoro.android.tool.event.ClearCacheEvent;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.decoration.RecycleViewDivider;
import com.lanvoro.android.ui.activity.DetailAvtivity;
import com.lanvoro.android.ui.adapter.MessageAdapter;
import com.lanvoro.android.ui.contract.MessageListContract;
import com.lanvoro.android.ui.presenter.MessagePresenter2;
import com.lanvoro.android.util.Navigator;

import java.util.List;

/**
 * 消息通知
 */

public class MessageNoticeFragment extends BaseListFragment<MessageAdapter, MessageListContract.MessageListView> implements MessageListContract.MessageListPresenter {

    @Override
    protected void loadData() {
        // The initial load and onRetry pass 2, onRefresh passes 1 and onLoadMore passes 0.
        presenter.loadMessages(2);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setPageName(getString(R.string.message));
    }

    /**
     * The only assignment of presenter; loadData, onRetry, onRefresh and onLoadMore all use it.
     */
    public void setMessagePresenter(MessageListContract.MessageListView messageListView) {
        presenter = messageListView;
    }

    @Override
    public void showMessages(List<MessageEntity> messages, boolean hasMore, boolean hasNext) {
        // 通知已读，清零未读数
        MessageCounter.noticeCount = 0;
        // Posted after the count is zeroed, so subscribers such as MineFragment.onMessagesRead see
        // the new total; if messageCount is also zero, the badge hides.
        EventBus.getInstance().post(new ClearCacheEvent(true));
        super.showData(messages, hasMore, hasNext);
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
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draws a thin fixed-colour divider between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2, 0xffdfdfdf));
        adapter = new MessageAdapter(R.layout.item_message, null);
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MessageEntity message = adapter.getData().get(position);
                Bundle bundle = new Bundle();
                // The message's info id is stored under the "tag_id" key, along with mod_id, for
                // the detail page.
                bundle.putString("tag_id",message.getInfo_id());
                bundle.putString("mod_id",message.getMod_id());
                Navigator.openActivityWithBundle(getActivity(), DetailAvtivity.class,bundle);
            }
        });
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getInstance().register(this);
        // The presenter object is not kept here; presenter stays unset until setPresenter is
        // called.
        new MessagePresenter2(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }


    @Override
    public void onLoadMore() {
        presenter.loadMessages(0);
    }

    @Override
    public void onRefresh() {
        presenter.loadMessages(1);
    }

    @Override
    public void setPresenter(MessageListContract.MessageListView messageListView) {
        setMessagePresenter(messageListView);
    }


    @Override
    public void showErrorView() {
        // A failed load keeps the list already loaded and toasts, or shows the retry view in an
        // empty list.
        super.showNetworkError();
    }

    @Override
    public void showLoadingDialog() {
        super.showLoading();
    }

    @Override
    public void showToastMsg(String msg) {
        super.showToast(msg);
    }


}
