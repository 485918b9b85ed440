/*
 * Launch screen that stores the base context in ContextHolder, applies the saved push setting, and
 * starts a two-second timer on the main thread. When the timer fires it opens the guide or the
 * main screen and finishes; the stored VERSION_CODE decides which. Pressing back cancels the
 * timer, so no screen opens after the splash has closed.
 */
package com.lanvoro.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.appcontext.ContextHolder;
import com.jaeger.library.StatusBarUtil;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.common.storage.PreferenceUtils;
import com.lanvoro.android.util.AppUtils;
import com.lanvoro.android.util.Navigator;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * APP启动页
 */
public class SplashActivity extends BaseActivity {

    private Subscription subscription;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Stored as soon as the base context is attached, ahead of onCreate.
        ContextHolder.setContext(newBase);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparent(this);
        // Swipe-back is turned off, so a gesture cannot dismiss the splash.
        mSwipeBackLayout.setEnableGesture(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();

        // Same key and default as SettingActivity, so push stays on until the user turns it off
        // there.
        if (PreferenceUtils.getBoolean(this, "NOTICE_SYSTEM", true)) {
            setPushAlias();
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.stopPush(this);
        }

        // after two seconds open the guide on first launch or after an update, else the main screen
        subscription = Observable.timer(2L, TimeUnit.SECONDS,
                AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // Example: nothing stored reads as 0 and opens the guide. Stored 5 with current 6
                // stores 6 and opens the guide. Stored 6 with current 6 opens MainActivity.
                // Writing before navigating means the guide shows once per new version code.
                int cacheVersion = PreferenceUtils.getInt(SplashActivity.this, "VERSION_CODE", 0);
                int currentVersion = AppUtils.getVersionCode(SplashActivity.this);
                if (cacheVersion == 0 || currentVersion > cacheVersion) {
                    PreferenceUtils.putInt(SplashActivity.this, "VERSION_CODE", currentVersion);
                    Navigator.openActivity(SplashActivity.this, NewGuideActivity.class);
                    finish();
                } else {
                    Navigator.openActivity(SplashActivity.this, MainActivity.class);
                    finish();
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.splash));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.splash));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The subscription is null if back is pressed before initDataRequest has set the
            // timer. Unsubscribing stops the pending callback from opening the next screen.
            if (subscription != null) subscription.unsubscribe();
            System.gc();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the device id as the only push tag, as SettingActivity does when its switch turns on.
     */
    private void setPushAlias() {
        Set<String> set = new HashSet<>();
        set.add(AppUtils.getDeviceId(this));
        JPushInterface.setAliasAndTags(this, null, set, null);
    }

}
