/*
 * Screen where the user enters a mobile number and a password twice to bind the number; it acts as
 * the view side for a LoginPresenter. newInstance builds the presenter with the account service.
 * The presenter field is filled only through setPresenter, and the click, text-watch, onResume and
 * onPause handlers all call it without a null check. Edits to the mobile field and submit clicks
 * are forwarded to the presenter. The presenter calls back through the getters, setSubmitEnabled,
 * the dialog and toast methods, and openVerifyCode.
 */
package com.lanvoro.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvoro.android.R;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.ui.contract.TextInputContract;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.presenter.LoginPresenter;
import com.umeng.analytics.MobclickAgent;

public class BindMobileActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextInputContract.Presenter {

    /**
     * Holds whatever was passed to setPresenter and is null until then. Every forwarding method
     * dereferences it directly.
     */
    private TextInputContract.View2 presenter;

    private EditText mobileInput;
    private EditText passwordInput;
    private EditText passwordRepeatInput;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bindmobile;
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        mobileInput = findViewById(R.id.et_register_mobile);
        passwordInput = findViewById(R.id.et_password);
        passwordRepeatInput = findViewById(R.id.et_password_re);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // Only the mobile field is watched; edits to either password field do not reach
        // presenter.onMobileChanged.
        mobileInput.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        // The constructed presenter is not stored here. This screen holds it only once
        // setPresenter is called with it.
        new LoginPresenter(this, ServiceProvider.getAccountService());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the VerifyCodeActivity opened by openVerifyCode. On success this screen
        // reports RESULT_OK to its own caller and closes, which makes the account screen refresh.
        if (requestCode == 100 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                presenter.submit();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires after every edit of the mobile field and passes the whole current text, not just
        // the changed part.
        presenter.onMobileChanged(s);
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    /**
     * Contract accessors map to fields as follows: getPassword is the password, getConfirmPassword
     * the repeated password, and getMobile the mobile number.
     */
    @Override
    public String getPassword() {
        return passwordInput.getText().toString();//password
    }

    @Override
    public String getConfirmPassword() {
        return passwordRepeatInput.getText().toString();
    }

    @Override
    public String getMobile() {
        return mobileInput.getText().toString();
    }

    public void bindPresenter(TextInputContract.View2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    @Override
    public void openVerifyCode(Bundle bundle) {
        // Request 100 ties the verify screen to onActivityResult, which closes this screen when
        // verification returns RESULT_OK.
        Navigator.openActivityWithBundleForResult(this, VerifyCodeActivity.class, bundle, 100);
    }


    /**
     * Receives the presenter and stores it through bindPresenter.
     */
    @Override
    public void setPresenter(TextInputContract.View2 presenter) {
        bindPresenter((TextInputContract.View2) presenter);
    }

    @Override
    public void showToastMsg(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void showLoadingDialog() {
        super.showDialog();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.bind_mobile));
        // Pairs with start in onResume, so the presenter is stopped whenever this screen leaves
        // the foreground.
        presenter.stop();
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.bind_mobile));
        presenter.start();
    }
}
