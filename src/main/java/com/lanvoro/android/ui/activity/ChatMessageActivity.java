/*
 * Private message thread with one user, identified by the uid and nick_name extras. The list base
 * class supplies the recycler, swipe refresh and header. This screen adds a bottom input bar and a
 * MessagePresenter that loads and sends messages. Loaded pages come back through
 * showMessageDetail, which tags each message as the peer's or the user's own, reformats its date
 * and reverses the page before showing it. showSentMessage appends the typed text locally and
 * clears the input.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.util.DateUtils;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.base.BaseListActivity;
import com.lanvoro.android.entity.MessageDetailEntity;
import com.lanvoro.android.entity.PrivateMessageEntity;
import com.lanvoro.android.ui.adapter.PrivateMessageAdapter;
import com.lanvoro.android.ui.contract.MessageDetailContract;
import com.lanvoro.android.ui.presenter.MessagePresenter;

import java.util.Collections;
import java.util.List;

public class ChatMessageActivity extends BaseListActivity<PrivateMessageAdapter, MessageDetailContract.MessageDetailView> implements MessageDetailContract.MessageDetailPresenter {
    private View inputView;
    private EditText inputEdit;
    private Button sendButton;
    /**
     * Set to the from_user avatar whenever a loaded message comes from that user.
     */
    private String peerAvatar;

    private String uid;
    private String nickName;

    @Override
    public void setPresenter(MessageDetailContract.MessageDetailView presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void getIntentData() {
        super.getIntentData();
        // getExtras() is not null-checked, so this screen must be started with a bundle.
        uid = getIntent().getExtras().getString("uid");
        nickName = getIntent().getExtras().getString("nick_name");
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // The first load and onRetry both pass code 2, and pull-to-refresh passes 0.
        presenter.loadMessages(uid, 2);
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        headerView.setTitle(nickName);
        setPageName("发送私信");
        // Inflated without a parent and then handed to the base class through setBottomView.
        inputView = LayoutInflater.from(this).inflate(R.layout.view_edit_message, null);
        inputEdit = inputView.findViewById(R.id.et_message);
        sendButton = inputView.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is refused with a toast. Whitespace-only text is not empty by
                // TextUtils.isEmpty, so it is sent.
                if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
                    presenter.sendMessage(uid, inputEdit.getText().toString());
                } else {
                    ToastUtils.showToast(ChatMessageActivity.this, "消息不能为空", Toast.LENGTH_SHORT);
                }
            }
        });
        setBottomView(inputView);
    }

    @Override
    protected void loadInitialData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data, and showMessageDetail fills it through setData or
        // insertData.
        adapter = new PrivateMessageAdapter(null);
    }

    @Override
    protected void onRetry() {
        presenter.loadMessages(uid, 2);
    }

    @Override
    public void onRefresh() {
        presenter.loadMessages(uid, 0);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        new MessagePresenter(this);
    }

    public void bindPresenter(MessageDetailContract.MessageDetailView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    @Override
    public void showLoadingDialog() {
        super.showDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        super.showMsg(msg);
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void showMessageDetail(MessageDetailEntity messageDetailEntity, boolean isLoadMore, boolean hasMore) {
        List<PrivateMessageEntity> list = messageDetailEntity.getMsg();
        for (int i = 0; i < list.size(); i++) {
            // A message from from_user is marked as the friend's and one from to_user as the
            // user's own. A message that matches neither keeps its existing type and avatar.
            // getFrom_uid() is dereferenced, so a null sender id would throw here.
            if (list.get(i).getFrom_uid().equals(messageDetailEntity.getFrom_user().getUid())) {
                list.get(i).setItemType(PrivateMessageEntity.FRIEND);
                list.get(i).setAvatar(messageDetailEntity.getFrom_user().getAvatar());
                peerAvatar = messageDetailEntity.getFrom_user().getAvatar();
            } else if (list.get(i).getFrom_uid().equals(messageDetailEntity.getTo_user().getUid())){
                list.get(i).setItemType(PrivateMessageEntity.OWN);
                list.get(i).setAvatar(messageDetailEntity.getTo_user().getAvatar());
            }
            // Overwrites each date in place with the MM-dd HH:mm form produced by
            // DateUtils.formatDate.
            list.get(i).setCreate_date(DateUtils.formatDate(list.get(i).getCreate_date(), "MM-dd HH:mm"));
            list.get(i).setContent(list.get(i).getContent());
        }
        // Reversed after tagging, so the adapter receives the messages in the opposite order to
        // the response.
        Collections.reverse(list);
        if (isLoadMore) {
            // An older page is inserted at index 0 and then scrolled to list.size() + 3. For a
            // page of 10 messages, that is position 13.
            adapter.insertData(list, 0);
            recyclerView.scrollToPosition(list.size() + 3);
        } else {
            adapter.setData(list);
            // A full load replaces the data and scrolls to the last item: position 9 for 10
            // messages, or -1 for an empty page.
            recyclerView.scrollToPosition(list.size() - 1);
        }
    }

    @Override
    public void showSentMessage() {
        PrivateMessageEntity privateMessageEntity = new PrivateMessageEntity();
        privateMessageEntity.setItemType(PrivateMessageEntity.OWN);
        // A locally echoed message is mine: type 1 with the current user's avatar.
        privateMessageEntity.setAvatar(UserSession.getCurrentUser().getAvatar());
        privateMessageEntity.setCreate_date(DateUtils.getCurrentTimeString());
        privateMessageEntity.setContent(inputEdit.getText().toString());
        inputEdit.setText("");
        // The text is copied into the entity before the input is cleared; reversing those steps
        // would echo an empty message. The new item is appended at the adapter's current size.
        adapter.addItem(adapter.getData().size(), privateMessageEntity);
        recyclerView.smoothScrollToPosition(recyclerView.getBottom());
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

}
