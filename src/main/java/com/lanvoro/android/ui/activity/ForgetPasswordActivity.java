/*
 * Takes a mobile number and a new password and forwards submission to a PhoneRegisterPresenter
 * created in newInstance, which talks back through the FeedbackContract methods. Every edit of the
 * mobile field is passed to the presenter, which can toggle the submit button through
 * setSubmitEnabled. When the presenter calls openVerifyCode, a code screen opens with request code
 * 1, and a RESULT_OK from it is passed up to this screen's caller before closing. The presenter is
 * started in onResume and stopped in onPause.
 */
package com.lanvoro.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.ui.contract.FeedbackContract;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.presenter.PhoneRegisterPresenter;
import com.lanvoro.android.util.KeyboardUtils;
import com.lanvoro.android.util.Navigator;
import com.umeng.analytics.MobclickAgent;

public class ForgetPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener, FeedbackContract.FeedbackPresenter {

    private ImageView          backView;
    private Button             submitButton;
    private EditText           mobileEdit, passwordEdit;
    /**
     * Filled only by setPresenter; afterTextChanged, onClick, onResume and onPause all call it
     * without a null check, so it must be bound before the screen resumes.
     */
    private FeedbackContract.FeedbackView presenter;

    @Override
    public String getMobile() {
        return mobileEdit.getText().toString();
    }

    /**
     * The bundle from the presenter is passed through unchanged; request code 1 is what
     * onActivityResult checks for.
     */
    @Override
    public void openVerifyCode(Bundle args) {
        // 跳往验证码界面
        Navigator.openActivityWithBundleForResult(this,VerifyCodeActivity.class,args,1);
    }


    public void bindPresenter(FeedbackContract.FeedbackView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    /**
     * Only the mobile field registers this watcher, so edits to the password box never reach
     * onMobileChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
        presenter.onMobileChanged(s);
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    @Override
    public void setPresenter(FeedbackContract.FeedbackView presenter) {
        this.bindPresenter(presenter);
    }

    @Override
    public void showErrorView() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_forget_password;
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
    protected void initTitleWidget() {
        super.initTitleWidget();
        backView = findViewById(R.id.iv_back);
        mobileEdit = findViewById(R.id.et_mobile);
        passwordEdit = findViewById(R.id.et_password);
        submitButton = findViewById(R.id.btn_submit);

        backView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        mobileEdit.addTextChangedListener(this);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        // The presenter object is not stored here; it gets this activity as its view and the
        // account service as its data source.
        new PhoneRegisterPresenter(this, ServiceProvider.getAccountService());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the verify-code screen. On success, the OK result is relayed to the
        // caller and this screen closes, so a completed reset returns past both screens. Any other
        // result, such as the user backing out, leaves this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                presenter.submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.forget_password));
        // Hides the keyboard on leaving, then stops the presenter to pair with the start call in
        // onResume.
        KeyboardUtils.hideKeyboard(this);
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.forget_password));
        presenter.start();
    }

}
