/*
 * Settings screen that restores two switches from preferences and writes them back on each change.
 * NOTICE_SYSTEM starts or stops push through JPush, and SAVE_FLOW may show a notice dialog. Row
 * taps either open another screen or the store page, or go to the presenter for logout, version
 * check and cache clearing. Those results come back through onLoggedOut, showVersion and
 * showCacheSize. newInstance registers with the event bus and creates a SettingPresenter without
 * keeping it; the presenter field is filled only through setPresenter, and initDataRequest,
 * onResume and onStop all call into it.
 */
package com.lanvoro.android.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.kyleduo.switchbutton.SwitchButton;
import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.common.storage.PreferenceUtils;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.config.MessageCounter;
import com.lanvoro.android.util.AppUtils;
import com.lanvoro.android.util.LogUtils;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.entity.VersionEntity;
import com.lanvoro.android.tool.event.ClearCacheEvent;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.LogoutEvent;
import com.lanvoro.android.ui.dialog.NoticeDialogFragment;
import com.lanvoro.android.ui.dialog.VersionFragmentDialog;
import com.lanvoro.android.ui.contract.VersionContract;
import com.lanvoro.android.ui.presenter.SettingPresenter;
import com.lanvoro.android.widget.SettingItemLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, VersionContract.VersionPresenter {

    private SwitchButton systemSwitch, trafficSwitch;
    private RelativeLayout cleanCacheLayout, versionLayout;
    private TextView cleanCacheText, logoutText, versionText;
    private SettingItemLayout agreementItem, gradeItem, contactItem;

    /**
     * Set only by bindPresenter and null until setPresenter is called. Every row handled by the
     * presenter needs it.
     */
    private VersionContract.VersionView presenter;
    /**
     * Guards the traffic switch's notice dialog: the dialog opens only when the switch turns on
     * while this is false.
     */
    private boolean saveFlow = true;

    @Override
    protected int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        systemSwitch = findViewById(R.id.sb_system);
        trafficSwitch = findViewById(R.id.sb_traffic);
        systemSwitch.setOnCheckedChangeListener(this);
        trafficSwitch.setOnCheckedChangeListener(this);

        cleanCacheLayout = findViewById(R.id.ll_clean_cache);
        cleanCacheLayout.setOnClickListener(this);

        cleanCacheText = findViewById(R.id.tv_clean_cache);

        agreementItem = findViewById(R.id.tv_agreement);
        agreementItem.setOnClickListener(this);

        versionLayout = findViewById(R.id.ll_version);
        versionLayout.setOnClickListener(this);
        versionText = findViewById(R.id.tv_version);

        gradeItem = findViewById(R.id.tv_grage);
        gradeItem.setOnClickListener(this);

        contactItem = findViewById(R.id.tv_contact_us);
        contactItem.setOnClickListener(this);

        logoutText = findViewById(R.id.tv_logout);
        logoutText.setOnClickListener(this);

    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // Needs presenter to be set already; the size comes back through showCacheSize.
        presenter.loadCacheSize();

        // The logout row is shown only to a logged-in user.
        logoutText.setVisibility(UserSession.isLoggedIn() ? View.VISIBLE : View.GONE);
        versionText.setText(String.format("v%s", AppUtils.getVersionName(App.getInstance().getApplicationContext())));
        // Push notices default to on and traffic saving defaults to off. SplashActivity reads
        // NOTICE_SYSTEM with the same default.
        systemSwitch.setChecked(PreferenceUtils.getBoolean(this, "NOTICE_SYSTEM", true));
        trafficSwitch.setChecked(PreferenceUtils.getBoolean(this, "SAVE_FLOW", false));
        // Read after the switch is restored. If the stored value is true, setChecked(true) may
        // raise onCheckedChanged while this still holds its starting true, so no dialog opens;
        // that handler sets it false, and this line puts it back to true. Turning the switch off
        // and then on again later does open the dialog.
        saveFlow = PreferenceUtils.getBoolean(this, "SAVE_FLOW", false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        // Registered here and unregistered in onDestroy, so bus events reach the activity for its
        // whole lifetime.
        EventBus.getDefault().register(this);
        new SettingPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.setting));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.setting));
        // presenter.start on each resume pairs with presenter.stop in onStop.
        presenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stop();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sb_system:
                if (isChecked) {
                    // Alias and tags are set before push resumes. Turning the switch off only
                    // stops push.
                    setPushAlias();
                    JPushInterface.resumePush(this);
                } else {
                    JPushInterface.stopPush(this);
                }
                // The saved value is read again by initDataRequest here and by SplashActivity on
                // the next launch.
                PreferenceUtils.putBoolean(this, "NOTICE_SYSTEM", isChecked);
                break;

            case R.id.sb_traffic:
                if (isChecked && !saveFlow) {
                    NoticeDialogFragment.newInstance(getString(R.string.notice), getString(R.string.stat_notice)).show(getSupportFragmentManager(), null);
                }
                saveFlow = false;
                PreferenceUtils.putBoolean(SettingActivity.this, "SAVE_FLOW", isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_logout://注销
                presenter.logout();
                break;
            case R.id.tv_agreement:
                Navigator.openActivity(this, DealActivity.class);
                break;
            case R.id.ll_version://检查更新
                presenter.checkVersion();
                break;
            case R.id.tv_grage:
                // Opens this package's page in whatever app handles market links. If no app does,
                // ActivityNotFoundException is caught and a toast is shown instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_contact_us:
                Navigator.openActivity(this, AboutUsActivity.class);
                break;
            case R.id.ll_clean_cache:
                presenter.clearCache();
                break;
        }
    }

    //退出登录
    @Override
    public void onLoggedOut() {
        // Resets both unread counters, then posts clear-cache and logout events to other bus
        // subscribers before closing.
        MessageCounter.messageCount = 0;
        MessageCounter.noticeCount = 0;
        EventBus.getDefault().post(new ClearCacheEvent(true));
        EventBus.getDefault().post(new LogoutEvent(true));
        finish();
    }

    @Override
    public void showVersion(VersionEntity entity) {
        VersionFragmentDialog.newInstance(entity).show(getSupportFragmentManager(), null);
    }

    public void bindPresenter(VersionContract.VersionView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCacheSize(String msg) {
        cleanCacheText.setText(msg);
    }

    private void setPushAlias() {
        Set<String> set = new HashSet<>();
        // The device id is logged and then sent as the only tag, with alias and callback passed as
        // null.
        LogUtils.logInfo(AppUtils.getDeviceId(this));
        set.add(AppUtils.getDeviceId(this));
        JPushInterface.setAliasAndTags(this, null, set, null);
    }

    @Override
    public void setPresenter(VersionContract.VersionView presenter) {
        // The parameter type admits only a VersionContract.VersionView.
        bindPresenter(presenter);
    }

    @Override
    public void showLoadingDialog() {
        // Both loading-dialog methods forward to the base class's showDialog and dismissDialog.
        super.showDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void showErrorView() {

    }

}
