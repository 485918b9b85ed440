/*
 * Hosts the main screen, which has four bottom tabs. Tab clicks go to presenter.onTabClick, and
 * the presenter repaints the tabs through resetTabs and the check methods. On first run a
 * three-image guide overlay is shown, and each tap steps through it. Once the guide is gone, or at
 * once on later runs, the presenter is asked to check for a coin notice, which showCoinNotice
 * shows after a 500 ms delay. initDataRequest also asks the presenter for the task result, the
 * home tab, a version check, the message count and the menu width. The activity also listens for
 * login and message-read events, listens for finished downloads, and needs a second back press
 * within ten seconds before it closes.
 */
package com.lanvoro.android.ui.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.common.config.MessageCounter;
import com.lanvoro.android.common.storage.PreferenceUtils;
import com.lanvoro.android.util.DateUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.entity.VersionEntity;
import com.lanvoro.android.tool.event.ClearCacheEvent;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.LoginEvent;
import com.lanvoro.android.ui.dialog.CoinNoticeDialogFragment;
import com.lanvoro.android.ui.dialog.VersionFragmentDialog;
import com.lanvoro.android.ui.contract.MainContract;
import com.lanvoro.android.ui.presenter.MainPresenter;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainActivity extends BaseActivity implements View.OnClickListener, MainContract.MainPresenter {

    private LinearLayout homeTab;
    private LinearLayout chatTab;
    private LinearLayout findTab;
    private RelativeLayout mineTab;

    private ImageView homeIcon;
    private ImageView chatIcon;
    private ImageView findIcon;
    private ImageView mineIcon;

    private TextView homeText;
    private TextView chatText;
    private TextView findText;
    private TextView mineText;

    private TextView messageNumberText;

    private MainContract.MainView presenter;


    /**
     * Holds the time of the last back press that showed the exit toast. It starts at 0, so the
     * first press always shows the toast.
     */
    private long lastBackPressTime;

    private View maskView;
    /**
     * Holds the guide images still to show. The list is built only on first run. On other runs it
     * stays null, but the mask is then GONE and cannot receive taps.
     */
    private List<Integer> maskImages;

    /**
     * Holds the pending coin-notice timer, which onPause cancels.
     */
    private Subscription subscription;

    /**
     * 展示启动界面遮罩
     */
    private void showGuideIfFirstRun() {
        // The flag is written as soon as the guide starts, so a guide left half way is not shown
        // again. The first image is shown and removed from the list, which leaves two images for
        // the mask taps.
        boolean isFirst = PreferenceUtils.getBoolean(this, "MB_IS_FIRST", false);
        if (!isFirst) {
            maskImages = new ArrayList<>();
            maskImages.add(R.drawable.bg_masking1);
            maskImages.add(R.drawable.bg_masking3);
            maskImages.add(R.drawable.bg_masking2);
            PreferenceUtils.putBoolean(this, "MB_IS_FIRST", true);
            maskView.setBackgroundResource(maskImages.get(0));
            maskImages.remove(0);
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
            // presenter.checkCoinNotice runs on both paths, but only once the guide is gone.
            presenter.checkCoinNotice();
        }
    }

    /**
     * 遮罩点击监听
     */
    private View.OnClickListener maskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.view_mask:
                    // Each tap shows and removes the next image, and once the list is empty the
                    // next tap hides the mask. From the first image this takes three taps:
                    // masking3, then masking2, then hide and checkCoinNotice.
                    if (maskImages.size() > 0) {
                        maskView.setBackgroundResource(maskImages.get(0));
                        maskImages.remove(0);
                    } else {
                        maskView.setVisibility(View.GONE);
                        presenter.checkCoinNotice();
                    }
                    break;
            }
        }
    };

    /**
     * Gives the presenter this activity's support FragmentManager.
     */
    @Override
    public FragmentManager getTabFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void resetTabs(int color) {
        // This resets every tab to its unchecked icon. The argument is a colour passed to
        // setTextColor. checkHomeTab, checkChatTab, checkFindTab and checkMineTab
        // each then mark a single tab as checked.
        homeIcon.setImageResource(R.drawable.icon_main_home_uncheck);
        homeText.setTextColor(color);

        chatIcon.setImageResource(R.drawable.icon_main_candidate_uncheck);
        chatText.setTextColor(color);

        findIcon.setImageResource(R.drawable.icon_main_find_uncheck);
        findText.setTextColor(color);

        mineIcon.setImageResource(R.drawable.icon_main_mine_uncheck);
        mineText.setTextColor(color);
    }

    @Override
    public void showCoinNotice(final int number, final String day) {
        // Waits 500 ms on a new thread and then delivers on the main thread. The dialog appears
        // only when number is below 3 and day is empty or not today, and it then stores number + 1
        // and today's date. For example, number 2 with yesterday's day shows the dialog and stores
        // 3, while a call with number 3 shows nothing.
        subscription = Observable
                .timer(500, TimeUnit.MILLISECONDS)   //500ms后执行
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (number < 3 && (TextUtils.isEmpty(day) || !day.equals(DateUtils.getCurrentDate()))) {
                            new CoinNoticeDialogFragment().show(getSupportFragmentManager(), null);
                            PreferenceUtils.putInt(MainActivity.this, "COIN_NUMBER", number + 1);
                            PreferenceUtils.putString(MainActivity.this, "COIN_DAY", DateUtils.getCurrentDate());
                        }
                    }
                });
    }

    @Override
    public void openPushTarget(Bundle bundle, int type) {
        // Type 1 opens HtmlActivity, and any other type opens DetailAvtivity. Both get the given
        // bundle as extras.
        Intent intent = new Intent(this, type == 1 ? HtmlActivity.class : DetailAvtivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showVersion(VersionEntity versionEntity) {
        VersionFragmentDialog.newInstance(versionEntity).show(getSupportFragmentManager(), null);
    }

    public void attachPresenter(MainContract.MainView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setMenuWidth(boolean isNightMode) {
        // When isNightMode is true, the menu is half the screen width, so a 1080 px screen gives
        // 540. Otherwise the menu is the full width.
        int width = ScreenUtils.getScreenWidth(this);
        if (isNightMode) {
            ScreenUtils.setMenuWidth(this, width / 2);
            // Only this branch also passes the width to ScreenUtils.setMenuWidth. Both branches
            // store it in the static App.menuWidth.
            App.menuWidth = width / 2;
        } else {
            App.menuWidth = width;
        }
    }

    @Override
    public void showMessageBadge(boolean isShow, int number) {
        // INVISIBLE keeps the badge's layout space, and the number is written even while the badge
        // is hidden.
        messageNumberText.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        messageNumberText.setText(String.valueOf(number));
    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void checkHomeTab(int color) {
        homeIcon.setImageResource(R.drawable.icon_main_home_check);
        homeText.setTextColor(color);
    }

    @Override
    public void checkChatTab(int color) {
        chatIcon.setImageResource(R.drawable.icon_main_candidate_check);
        chatText.setTextColor(color);
    }

    @Override
    public void checkFindTab(int color) {
        findIcon.setImageResource(R.drawable.icon_main_find_check);
        findText.setTextColor(color);
    }

    @Override
    public void checkMineTab(int color) {
        mineIcon.setImageResource(R.drawable.icon_main_mine_check);
        mineText.setTextColor(color);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // The guide runs first because, when it is skipped, it calls checkCoinNotice before the other
        // presenter calls.
        showGuideIfFirstRun();
        presenter.loadTaskResult();
        presenter.showHomeTab();
        presenter.checkVersion();
        presenter.loadMessageCount();
        presenter.applyMenuWidth();
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        maskView = findViewById(R.id.view_mask);
        maskView.setOnClickListener(maskClickListener);
        //tab切换
        homeTab = findViewById(R.id.ll_main_home);
        chatTab = findViewById(R.id.ll_main_chat);
        findTab = findViewById(R.id.ll_main_find);
        mineTab = findViewById(R.id.ll_main_mine);
        //tab显示
        homeIcon = findViewById(R.id.iv_main_home);
        chatIcon = findViewById(R.id.iv_main_chat);
        findIcon = findViewById(R.id.iv_main_find);
        mineIcon = findViewById(R.id.iv_main_mine);
        //文字颜色
        homeText = findViewById(R.id.tv_main_home);
        chatText = findViewById(R.id.tv_main_chat);
        findText = findViewById(R.id.tv_main_find);
        mineText = findViewById(R.id.tv_main_mine);
        messageNumberText = findViewById(R.id.tv_message_number);
        homeTab.setOnClickListener(this);
        chatTab.setOnClickListener(this);
        findTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
    }

    /**
     * Receives the LoginEvent that LoginActivity posts on success, and reloads the task result.
     */
    @Subscribe
    public void onLogin(LoginEvent event) {
        presenter.loadTaskResult();
    }

    @Subscribe
    public void updateMessageBadge(ClearCacheEvent event) {
        // Events with isRead false leave the badge as it is.
        if (event.isRead) {
            // The badge shows the sum of the notice and message counters, and a total of 0 hides it.
            int count = MessageCounter.noticeCount + MessageCounter.messageCount;
            if (count == 0) {
                showMessageBadge(false, 0);
            } else {
                showMessageBadge(true, count);
            }
        }
    }

    @Override
    protected void newInstance() {
        // The presenter is created first, and then the activity registers on the bus, which it
        // leaves again in onDestroy.
        super.newInstance();
        new MainPresenter(this);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onClick(View view) {
        presenter.onTabClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //动态注册广播,用于监听视频下载状态
        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        //取消注册广播
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed here. A press more than 10000 ms after the recorded time shows
        // a toast and records the new time, and a press within that window finishes the activity.
        // For example, presses at 0 s and 4 s close the screen, while presses 12 s apart each show
        // the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 1000 * 10) {
                ToastUtils.showToast(this, getString(R.string.click_again_back));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                System.gc();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Also stops the presenter and clears image memory. onResume asks the presenter to handle
        // push messages on each return.
        super.onPause();
        MobclickAgent.onPause(this);
        // The null check covers the case where showCoinNotice never ran.
        if (subscription != null) subscription.unsubscribe();
        presenter.stop();
        ImageLoader.clearImageMemory(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        presenter.handlePushMessage();
    }

    @Override
    public void setPresenter(MainContract.MainView presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar translucent and turns off the swipe-back gesture, so the main
        // screen cannot be swiped away.
        com.jaeger.library.StatusBarUtil.setTranslucentForImageView(this, null);
        mSwipeBackLayout.setEnableGesture(false);
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void showToastMsg(String msg) {

    }

    /**
     * Reacts only to DownloadManager completion broadcasts. It shows a short toast naming the
     * download folder, whatever the finished download was.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //接收下载广播
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            {
                intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                //下载完成
                Toast.makeText(MainActivity.this, "视频下载完成,在/highya/video download/目录下", Toast.LENGTH_SHORT).show();
            }
        }
    };

}
