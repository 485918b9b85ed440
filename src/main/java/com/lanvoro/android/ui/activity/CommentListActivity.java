/*
 * Shows the replies under one parent comment, with a bottom input bar backed by a
 * CommentDialogFragment and like toggling on each row. Ids from the intent key every loadComments
 * call and set the dialog's reply target, first at the parent and then at whichever row is tapped.
 * A like goes through toggleCommentLike and comes back in showCommentLike, which updates the row
 * in place and posts a CommentStatusEvent. The activity is registered on the EventBus from
 * onCreate to onDestroy, so a successful ClearInputEvent reloads the list; voice playback stops on
 * pause.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseListActivity;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.config.AppConfig;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.tool.event.ClearInputEvent;
import com.lanvoro.android.tool.event.CommentStatusEvent;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.media.VoicePlayer;
import com.lanvoro.android.ui.adapter.CommentListAdapter;
import com.lanvoro.android.ui.dialog.CommentDialogFragment;
import com.lanvoro.android.ui.contract.CommentListContract;
import com.lanvoro.android.ui.presenter.CirclePresenter;
import com.squareup.otto.Subscribe;

import java.util.List;

public class CommentListActivity extends BaseListActivity<CommentListAdapter, CommentListContract.CommentListView> implements CommentListContract.CommentListPresenter {

    /**
     * Read from the intent extras "topic_id", "mod_id" and "comment_id", and passed unchanged to
     * the presenter, the dialog and the posted events.
     */
    private String topicId, modId, commentId;


    private CommentEntity parentComment;

    private CommentDialogFragment commentDialog;

    private View inputView;

    /**
     * From the "isHot" extra, false when absent; it is used only in CommentStatusEvent.
     */
    private boolean hotOnly;

    @Override
    public void showCommentLike(int position, String status) {
        CommentEntity entity = adapter.getData().get(position);
        entity.setComment_is_like(status);
        int count = Integer.parseInt(entity.getComment_like_count());
        if ("0".equals(status)) {
            count -= 1;
        } else {
            count += 1;
        }
        entity.setComment_like_count(String.valueOf(count));
        // Redraws every row, not just the changed one.
        adapter.notifyDataSetChanged();
        EventBus.getInstance().post(new CommentStatusEvent(modId, topicId, entity.getId(), commentId, status, entity.getComment_like_count(), hotOnly));
    }

    public void setCommentPresenter(CommentListContract.CommentListView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showComments(List<CommentEntity> list, boolean isRefresh, boolean isLast) {
        // the parent comment heads the list
        if (!isRefresh) {
            // The parent is inserted only when isRefresh is false; a refresh page is shown as it
            // came. The list must be mutable, since add is called on it.
            list.add(0, parentComment);
        }
        super.showData(list, isRefresh, isLast);
    }

    @Override
    protected void onRetry() {
        presenter.loadComments(modId, topicId, commentId, 2);
    }

    @Subscribe
    public void commentCreateSuccess(ClearInputEvent event) {
        if (event.success) {
            // After a successful post the list scrolls to position 1 and reloads with mode 2, as
            // on first load.
            recyclerView.scrollToPosition(1);
            presenter.loadComments(modId, topicId, commentId, 2);
        }
    }

    @Override
    protected void loadInitialData() {
        recyclerView.setBackgroundColor(0xFFF9F9F9);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentListAdapter(R.layout.item_comment_list, null);
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                CommentEntity entity = adapter.getItem(position);
                // The tapped row becomes the reply target with the last flag true; initDataRequest
                // passes false for the parent.
                commentDialog.setReplyTarget(modId, topicId, entity.getId(), entity.getUid(), null, commentId, entity.getNick_name(), true);
            }
        });
        adapter.setOnChildClickListener(new BaseRecycleAdapter.OnChildClickListener() {
            @Override
            public void onItemChildClick(final BaseRecycleAdapter adapter, View view, final int position) {
                // The lambda parameter named adapter shadows the field, so the activity's adapter
                // is reached through CommentListActivity.this.
                final CommentEntity entity = CommentListActivity.this.adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_comment_like:
                        // Liking needs both a logged-in user and AppConfig.hasSessionToken(). Otherwise
                        // the login screen opens.
                        if (UserSession.isLoggedIn() && AppConfig.hasSessionToken()) {
                            // The row's current comment_is_like value is passed along with its
                            // position, and showCommentLike receives that position back.
                            presenter.toggleCommentLike(position, entity.getId(), entity.getComment_is_like());
                        } else {
                            Navigator.openActivity(CommentListActivity.this, LoginActivity.class);
                        }
                        break;

                }
            }
        });
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The intent must carry these extras; a missing extras bundle throws.
        parentComment = (CommentEntity) getIntent().getExtras().getSerializable("entity");
        topicId = getIntent().getExtras().getString("topic_id");
        modId = getIntent().getExtras().getString("mod_id");
        commentId = getIntent().getExtras().getString("comment_id");
        hotOnly = getIntent().getExtras().getBoolean("isHot");
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // commentDialog must already be found by initTitleWidget; replies start out aimed at the
        // parent comment.
        commentDialog.setReplyTarget(modId, topicId, parentComment.getId(), parentComment.getUid(), null, commentId, parentComment.getNick_name(), false);
        presenter.loadComments(modId, topicId, commentId, 2);
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        headerView.setTitle(parentComment.getNick_name());
        setPageName("评论列表");
        inputView = LayoutInflater.from(this).inflate(R.layout.view_edit_comment, null);
        // The dialog is not created here but looked up in the layout by id, so it is null if the
        // layout lacks R.id.fragment_comment.
        commentDialog = (CommentDialogFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_comment);
        this.setBottomView(inputView);
    }

    @Override
    public void onLoadMore() {
        presenter.loadComments(modId, topicId, commentId, 0);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        new CirclePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy, and @Subscribe methods receive
        // events only in between.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any voice clip when the screen leaves the foreground.
        VoicePlayer.getInstance().stop();
    }

    @Override
    public void onRefresh() {
        presenter.loadComments(modId, topicId, commentId, 1);
    }

    @Override
    public void setPresenter(CommentListContract.CommentListView presenter) {
        setCommentPresenter(presenter);
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void showLoadingDialog() {
        super.showDialog();
    }

    @Override
    public void showToastMsg(String message) {
        super.showMsg(message);
    }
}
