/*
 * Shows a static about screen from activity_about_us and reports it to Umeng analytics. Session
 * and page timing start in onResume and end in onPause.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_about_us;
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The page name must be the same string passed to onPageStart in onResume so that Umeng
        // pairs the two calls.
        MobclickAgent.onPageEnd(getString(R.string.about_us));
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.about_us));
    }
}
