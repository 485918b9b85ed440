/*
 * Account management screen that shows whether a mobile number is bound, and lets the user bind or
 * change it or update the password. initTitleWidget finds the views, then initDataRequest attaches
 * the click handlers and draws the bind state from UserSession.getMobile. Tapping the mobile opens
 * BindMobileActivity with request 100, and a RESULT_OK for that request redraws the state. The
 * password screen uses request 200, and its result is not acted on here. Umeng page timing runs in
 * onResume and onPause.
 */
package com.lanvoro.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class AccoutManageActivity extends BaseActivity implements View.OnClickListener {

    private TextView mobileText;
    private TextView passwordText;
    private ImageView bindIcon;
    private TextView bindStatusText;
    private LinearLayout passwordLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_account_manage;
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        mobileText = findViewById(R.id.tv_mobile);
        bindIcon = findViewById(R.id.iv_bind_info);
        bindStatusText = findViewById(R.id.tv_bind_info);
        passwordLayout = findViewById(R.id.ll_password);
        passwordText = findViewById(R.id.tv_update_password);
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        mobileText.setOnClickListener(this);
        passwordText.setOnClickListener(this);
        // Uses the views found in initTitleWidget, so those must already be assigned. The state is
        // read once here and again only after a successful bind.
        refreshBindState();
    }

    /**
     * 刷新绑定移动手机的视图
     */
    private void refreshBindState() {
        // A null or empty mobile counts as unbound: the no-bind icon, the unbound text in red, the
        // bind prompt in place of a number, and a hidden password row. Otherwise the number is
        // shown in green status with the password row visible.
        String mobile = UserSession.getMobile();
        bindIcon.setImageResource(TextUtils.isEmpty(mobile) ? R.drawable.ic_bind_none : R.drawable.ic_bind_already);
        bindStatusText.setText(TextUtils.isEmpty(mobile) ? R.string.account_is_unbind : R.string.account_is_bind);
        bindStatusText.setTextColor(TextUtils.isEmpty(mobile) ? 0xFFFE4C5C : 0xFF4FCA50);
        mobileText.setText(TextUtils.isEmpty(mobile) ? getString(R.string.bind_mobile) : mobile);
        passwordLayout.setVisibility(TextUtils.isEmpty(mobile) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request 100, the bind screen, triggers a redraw. Request
        // 200 from the password screen falls through.
        if (resultCode == RESULT_OK && requestCode == 100) {
            refreshBindState();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mobile:
                String mobile = UserSession.getMobile();
                Bundle bundle = new Bundle();
                // Tag 1 goes out when no number is bound. Otherwise tag 2 goes out together with
                // the current number under the mobile key.
                if (TextUtils.isEmpty(mobile)) {
                    bundle.putInt("tag", 1);
                } else {
                    bundle.putInt("tag", 2);
                    bundle.putString("mobile", mobile);
                }
                Navigator.openActivityWithBundleForResult(this, BindMobileActivity.class, bundle, 100);
                break;
            case R.id.tv_update_password:
                Navigator.openActivityForResult(this, ResetPasswordActivity.class, 200);
                break;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.my_account));
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.my_account));
    }
}
