/*
 * Collects a current, new and confirmation password and hands the change to a
 * ChangePasswordPresenter built with the account service. The three getters expose the fields'
 * current text to the presenter, and the submit button calls changePassword. Results come back
 * through the loading, toast and onPasswordChanged callbacks, and onPasswordChanged closes the
 * screen. onResume and onPause start and stop the presenter and record the page with Umeng
 * analytics.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.ui.contract.ShareContract;
import com.lanvoro.android.ui.presenter.ChangePasswordPresenter;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.umeng.analytics.MobclickAgent;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, ShareContract.SharePresenter {

    private EditText currentPasswordInput;              // 当前密码
    private EditText newPasswordInput;                  // 新密码
    private EditText confirmPasswordInput;              // 确认密码
    private Button submitButton;                        // 提交按钮
    /**
     * Set only through setPresenter; onClick, onPause and onResume all dereference it.
     */
    private ShareContract.ShareView presenter;          // 修改密码 presenter

    @Override
    protected int getLayout() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        // The new presenter is not stored here; the field above is filled only when setPresenter
        // is called.
        new ChangePasswordPresenter(ServiceProvider.getAccountService(), this);
    }

    /**
     * 初始化标题栏
     */
    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        currentPasswordInput = findViewById(R.id.et_current_password);
        newPasswordInput = findViewById(R.id.et_new_password);
        confirmPasswordInput = findViewById(R.id.et_new_password_second);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public String getCurrentPassword() {
        // Each getter reads its field at call time, so the presenter sees whatever is typed when
        // it asks; empty input gives an empty string, not null.
        return currentPasswordInput.getText().toString();
    }

    @Override
    public String getNewPassword() {
        return newPasswordInput.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return confirmPasswordInput.getText().toString();
    }

    @Override
    public void onPasswordChanged() {
        // Closing the screen is this class's only response to a completed change.
        finish();
    }

    public void bindPresenter(ShareContract.ShareView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPresenter(ShareContract.ShareView presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void showErrorView() {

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
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // This class passes no values and only triggers the call; what happens with the
                // three fields is up to the presenter.
                presenter.changePassword();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics page name is the update_password string, the same one used in onResume, so
        // the start and end calls pair up.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.update_password));
        // Stopping the presenter on pause pairs with starting it in onResume.
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.update_password));
        // Requires setPresenter to have run before the first onResume.
        presenter.start();
    }
}
