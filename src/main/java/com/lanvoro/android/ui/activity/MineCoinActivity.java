/*
 * Shows the signed-in user's coin balance and which daily and one-time coin tasks are done, and
 * opens the exchange and bill screens. The presenter is built in newInstance with the task service
 * and this activity, and it is stored through setPresenter. initDataRequest asks it for task
 * status, and the reply arrives in showTaskStatus. That method fills the task rows, saves the
 * balance in CoinHelper, then posts CoinRefreshEvent on the shared Otto bus. This activity also
 * subscribes to that event, so the balance text is set a second time from CoinHelper. Any other
 * subscriber to the event sees the new balance too.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvoro.android.R;
import com.lanvoro.android.common.account.CoinHelper;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.entity.DayTask;
import com.lanvoro.android.entity.FirstTask;
import com.lanvoro.android.entity.TaskStatusEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.tool.event.CoinRefreshEvent;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.ui.contract.TaskStatusContract;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.presenter.TaskStatusPresenter;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.widget.HeaderView;
import com.lanvoro.android.widget.TaskView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

public class MineCoinActivity extends BaseActivity implements TaskStatusContract.TaskStatusPresenter, View.OnClickListener {

    private TaskView openAppTask;

    private TaskView publishPostsTask;

    private TaskView publishCommentTask;

    private TaskView publishDanmuTask;

    private TaskView shareFriendTask;

    private TaskView shareQzoneTask;

    private TaskView firstBetTask;

    private TaskView firstCommentTask;

    private TaskView firstDanmuTask;

    private TaskView firstFocusTask;

    private TaskView firstFocusFriendTask;

    private TaskView firstLoginTask;

    private TaskView firstPostsTask;

    private TaskView firstShareFriendTask;

    private TextView coinNumberView;

    private Button exchangeButton;

    private HeaderView headerView;

    /**
     * Set only through setPresenter/setCoinPresenter. initDataRequest, onResume and onPause all
     * call it without a null check, so it must be assigned before they run.
     */
    private TaskStatusContract.TaskStatusView presenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_mine_coin;
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // Starts the first status load. The result comes back through showTaskStatus.
        presenter.loadTaskStatus();
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        openAppTask = findViewById(R.id.task_openapp);
        shareFriendTask = findViewById(R.id.task_sharefriend);
        shareQzoneTask = findViewById(R.id.task_shareqzone);
        publishPostsTask = findViewById(R.id.task_publishposts);
        publishCommentTask = findViewById(R.id.task_publishcomment);
        publishDanmuTask = findViewById(R.id.task_publishdanmu);
        firstLoginTask = findViewById(R.id.task_first_login);
        firstFocusTask = findViewById(R.id.task_first_focus);
        firstPostsTask = findViewById(R.id.task_first_posts);
        firstCommentTask = findViewById(R.id.task_first_comment);
        firstDanmuTask = findViewById(R.id.task_first_danmu);
        firstFocusFriendTask = findViewById(R.id.task_first_focusfriend);
        firstBetTask = findViewById(R.id.task_first_bet);
        firstShareFriendTask = findViewById(R.id.task_first_sharefriend);
        coinNumberView = findViewById(R.id.tv_coin_number);
        exchangeButton = findViewById(R.id.btn_exchange);
        // The exchange button and the header's right-hand text share this activity as their click
        // listener, and onClick tells them apart by view id.
        exchangeButton.setOnClickListener(this);
        headerView = findViewById(R.id.view_header);
        headerView.setRightText(getString(R.string.haicoin_bill));
        headerView.setRightTextColor(getResources().getColor(R.color.blue));
        headerView.setRightClickListener(this);
        headerView.setRightVisible(true);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        // The instance is not kept here. It reaches the presenter field only if it hands itself
        // back through setPresenter.
        new TaskStatusPresenter(ServiceProvider.getTaskService(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets haicoin receive CoinRefreshEvent. It is undone in onDestroy so
        // the bus stops holding this activity.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void setPresenter(TaskStatusContract.TaskStatusView presenter) {
        setCoinPresenter(presenter);
    }

    @Override
    public void showLoadingDialog() {
        showDialog();
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void dismissLoadingDialog() {
        dismissDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        showMsg(msg);
    }

    public void setCoinPresenter(TaskStatusContract.TaskStatusView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showTaskStatus(TaskStatusEntity data) {
        // A null result leaves every view as it was, but the refresh event at the end is still
        // posted.
        if (data != null) {
            UserEntity userEntity = data.getUser_info();
            // The balance is shown and also saved to CoinHelper, which is the value haicoin reads
            // back when the refresh event arrives.
            coinNumberView.setText(userEntity.getPoint());

            CoinHelper.saveCoinPoint(userEntity.getPoint());

            DayTask dayTask = data.getDay_task();
            if (dayTask != null) {
                // The daily flags are strings. Only "1" counts as done, so any other value, such
                // as "0", shows the task as not done.
                openAppTask.setTaskDoneStatus(dayTask.getEvery_open_app().equals("1"));
                shareFriendTask.setTaskDoneStatus(dayTask.getShare_firends().equals("1"));
                shareQzoneTask.setTaskDoneStatus(dayTask.getShare_qq_spec().equals("1"));
                publishPostsTask.setTaskDoneStatus(dayTask.getSend_topic().equals("1"));
                // Comments are counted, not flagged. "3" marks the task done and the label shows
                // 3. Any other count, such as "2", shows not done with that count in the label.
                if (dayTask.getSend_comment().equals("3")) {
                    publishCommentTask.setTaskDoneStatus(dayTask.getSend_comment().equals("3"));
                    publishCommentTask.setTaskName(String.format(getString(R.string.send_comment_number), "3"));
                } else {
                    publishCommentTask.setTaskDoneStatus(false);
                    publishCommentTask.setTaskName(String.format(getString(R.string.send_comment_number), dayTask.getSend_comment()));
                }

                // Danmu sends follow the same rule as comments: done only at the count "3",
                // otherwise the current count goes into the label.
                if (dayTask.getSend_barrage().equals("3")) {
                    publishDanmuTask.setTaskDoneStatus(dayTask.getSend_barrage().equals("3"));
                    publishDanmuTask.setTaskName(String.format(getString(R.string.send_danmu_number), "3"));
                } else {
                    publishDanmuTask.setTaskDoneStatus(false);
                    publishDanmuTask.setTaskName(String.format(getString(R.string.send_danmu_number), dayTask.getSend_barrage()));
                }

            } else {
                // With no daily block, every daily task shows as not done, and the two counted
                // labels are formatted with "3".
                openAppTask.setTaskDoneStatus(false);
                shareFriendTask.setTaskDoneStatus(false);
                shareQzoneTask.setTaskDoneStatus(false);
                publishPostsTask.setTaskDoneStatus(false);
                publishCommentTask.setTaskDoneStatus(false);
                publishCommentTask.setTaskName(String.format(getString(R.string.send_comment_number), "3"));
                publishDanmuTask.setTaskDoneStatus(false);
                publishDanmuTask.setTaskName(String.format(getString(R.string.send_danmu_number), "3"));
            }

            // Like the daily flags, each first-time flag counts as done only when it equals "1".
            FirstTask firstTask = data.getFirst_task();
            firstLoginTask.setTaskDoneStatus(firstTask.getLogin().equals("1"));
            firstFocusTask.setTaskDoneStatus(firstTask.getLikes().equals("1"));
            firstPostsTask.setTaskDoneStatus(firstTask.getF_send_topic().equals("1"));
            firstCommentTask.setTaskDoneStatus(firstTask.getF_send_comment().equals("1"));
            firstDanmuTask.setTaskDoneStatus(firstTask.getF_send_barrage().equals("1"));
            firstFocusFriendTask.setTaskDoneStatus(firstTask.getLikes_friend().equals("1"));
            firstBetTask.setTaskDoneStatus(firstTask.getIndiana().equals("1"));
            firstShareFriendTask.setTaskDoneStatus(firstTask.getF_share_firends().equals("1"));
        }

        // This activity is subscribed to this event too, so haicoin runs and re-reads the saved
        // balance into the text view.
        EventBus.getInstance().post(new CoinRefreshEvent());
    }

    @Subscribe
    public void haicoin(CoinRefreshEvent event) {
        // The balance comes from CoinHelper, not from an event field, so it shows whatever was
        // saved last, whether by this screen or elsewhere.
        coinNumberView.setText(CoinHelper.getCoinPoint());
    }

    @Override
    public void onClick(View v) {
        // A click on btn_exchange opens the exchange screen. A click whose view id is ll_right
        // opens the coin bill screen. Other ids are ignored.
        if (v.getId() == R.id.btn_exchange) {
            Navigator.openActivity(this, CoinExChangeActivity.class);
        } else if (v.getId() == R.id.ll_right) {
            Navigator.openActivity(this,CoinBillActivity.class);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics session and page timing are closed here and reopened in onResume, with the
        // same page name on both sides, so each visible period is measured once. The presenter is
        // stopped while the screen is in the background.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.mine_coin));
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: analytics timing restarts under the same page name, and the presenter
        // is started again each time the screen returns.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.mine_coin));
        presenter.start();
    }

}
