/*
 * Shows a screen that switches between a login form and a register form, and sends submit and
 * third-party platform actions to a presenter. newInstance registers with the event bus and
 * creates a LoginPresenter2, and initTitleWidget binds the views. initDataRequest relies on those
 * bound views to attach the click, text and keyboard listeners. The presenter reads the forms back
 * through the getters and answers through callbacks such as setSubmitEnabled, openVerifyCode and
 * onLoginSuccess. Success comes either directly or as a RESULT_OK from the verify-code screen.
 * Either way, it posts a LoginEvent and closes the screen.
 */
package com.lanvoro.android.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.util.KeyboardUtils;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.LoginEvent;
import com.lanvoro.android.ui.contract.SharePlatformContract;
import com.lanvoro.android.ui.presenter.LoginPresenter2;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录Activity
 */

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, SharePlatformContract.SharePlatformPresenter {

    /**
     * Clicking this root layout only hides the soft keyboard.
     */
    private RelativeLayout rootLayout;
    private ImageView backButton;
    /**
     * The logo is hidden while the soft keyboard is open and shown again when it closes, together
     * with backButton and switchModeText.
     */
    private ImageView logoView;

    /**
     * 三方登录
     */
    private TextView qqButton;
    private TextView wechatButton;
    private TextView sinaButton;

    /**
     * 登录
     */
    private RelativeLayout loginLayout;
    private EditText mobileInput;
    private EditText passwordInput;
    private TextView forgetPasswordText;

    /**
     * This flag decides which form is visible, what the submit button calls, whether
     * setSubmitEnabled has any effect and which hint the keyboard listener shows.
     */
    private boolean isLoginMode = true;
    private TextView switchModeText;
    private EditText registerMobileInput;
    private EditText registerPasswordInput;
    private TextView agreementText;
    private RelativeLayout registerLayout;
    private Button submitButton;

    /**
     * This is set only through setPresenter. It is used by submit, the platform buttons, the
     * register mobile watcher, and the start and stop calls in onResume and onPause.
     */
    private SharePlatformContract.SharePlatformView presenter;

    /**
     * Switches to the register form and clears both register fields. It relabels the toggle and
     * the submit button, then slides the register layout in from the right while the login layout
     * slides out to the left. The button keeps its enabled state until the presenter calls
     * setSubmitEnabled.
     */
    private void showRegisterMode() {
        isLoginMode = false;
        registerLayout.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
        switchModeText.setText(R.string.has_account);
        submitButton.setText(R.string.register);
        registerMobileInput.setText("");
        registerPasswordInput.setText("");
        registerLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right));
        loginLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_left));
    }

    /**
     * Does the reverse of showRegisterMode, with the register layout sliding out to the right.
     * Only the register mobile field is cleared here.
     */
    private void showLoginMode() {
        isLoginMode = true;
        registerLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        switchModeText.setText(R.string.no_account);
        submitButton.setText(R.string.login);
        // Register mode may have disabled the button through setSubmitEnabled, and login mode never
        // enables it again, so it is enabled here.
        submitButton.setEnabled(true);
        registerMobileInput.setText("");
        registerLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right));
        loginLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left));
    }

    @Override
    public String getMobile() {
        // The view getters return form fields: getMobile is the login mobile, getPassword the login
        // password, getRegisterMobile the register mobile, and getRegisterPassword the register password.
        return mobileInput.getText().toString();
    }

    @Override
    public void openVerifyCode(Bundle bundle) {
        // Request code 0 is handled in onActivityResult, where RESULT_OK ends in onLoginSuccess.
        Navigator.openActivityWithBundleForResult(this, VerifyCodeActivity.class, bundle, 0);
    }

    public void attachPresenter(SharePlatformContract.SharePlatformView presenter) {
        this.presenter = presenter;
    }

    /**
     * Because this has no effect in login mode, the login button's enabled state never follows the
     * presenter's checks.
     */
    @Override
    public void setSubmitEnabled(boolean isClickable) {
        if (!isLoginMode)
            submitButton.setEnabled(isClickable);
    }

    /**
     * Only registerMobileInput has this watcher attached. So the presenter hears about edits to
     * the register mobile field and never about the login fields.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        presenter.onMobileChanged(editable);
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public String getRegisterMobile() {
        return registerMobileInput.getText().toString();
    }

    @Override
    public String getRegisterPassword() {
        return registerPasswordInput.getText().toString();
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    /**
     * Posts LoginEvent(true) before finishing. MainActivity's onLogin subscriber reacts to that
     * event by reloading the task result.
     */
    @Override
    public void onLoginSuccess() {
        EventBus.getInstance().post(new LoginEvent(true));
        finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    /**
     * Renders the agreement text from HTML and routes every clickable view to onClick. Only the
     * register mobile field gets the text watcher.
     */
    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        agreementText.setText(Html.fromHtml(getString(R.string.register_agree)));
        rootLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        switchModeText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        registerMobileInput.addTextChangedListener(this);
        //软键盘弹出监听
        final View decorView = getWindow().getDecorView();
        // This runs on every layout pass of the window. The keyboard counts as open when the
        // visible frame is less than 80% of the decor view's height. With a 1920 px decor view, a
        // 1000 px visible frame gives 0.52 and counts as open. A 1800 px frame gives 0.94 and
        // counts as closed.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                decorView.getWindowVisibleDisplayFrame(visibleFrame);
                double scale = (double) (visibleFrame.bottom - visibleFrame.top) / decorView.getHeight();
                boolean keyboardShown = scale < 0.80;
                // While the keyboard is open, the logo, back button and mode toggle are hidden,
                // and the hint for the current mode appears. That hint is the forgot-password link
                // in login mode and the agreement link in register mode. Closing the keyboard
                // hides both hints.
                if (keyboardShown) {
                    //软键盘弹出逻辑
                    logoView.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    switchModeText.setVisibility(View.GONE);
                    if (isLoginMode) {
                        forgetPasswordText.setVisibility(View.VISIBLE);
                    } else {
                        agreementText.setVisibility(View.VISIBLE);
                    }
                } else {
                    //软键盘消失逻辑
                    logoView.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                    switchModeText.setVisibility(View.VISIBLE);
                    forgetPasswordText.setVisibility(View.GONE);
                    agreementText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        rootLayout = findViewById(R.id.root_view);
        logoView = findViewById(R.id.iv_logo);
        backButton = findViewById(R.id.iv_back);
        qqButton = findViewById(R.id.iv_qq);
        wechatButton = findViewById(R.id.iv_wechat);
        sinaButton = findViewById(R.id.iv_sina);
        loginLayout = findViewById(R.id.ll_login);
        mobileInput = findViewById(R.id.et_mobile);
        passwordInput = findViewById(R.id.et_password);
        registerLayout = findViewById(R.id.ll_register);
        registerMobileInput = findViewById(R.id.et_register_mobile);
        registerPasswordInput = findViewById(R.id.et_register_password);
        switchModeText = findViewById(R.id.tv_login_register);
        forgetPasswordText = findViewById(R.id.tv_forget);
        agreementText = findViewById(R.id.tv_agreement);
        submitButton = findViewById(R.id.btn_submit);
    }

    /**
     * Registers on the event bus here, and onDestroy unregisters. The LoginPresenter2 receives
     * this activity but is not stored, and the presenter field is assigned only through
     * setPresenter.
     */
    @Override
    protected void newInstance() {
        super.newInstance();
        EventBus.getInstance().register(this);
        new LoginPresenter2(this);
    }

    /**
     * Only request code 0, which openVerifyCode uses, has a case here. The code 1 used to open
     * ForgetPasswordActivity falls through the switch, so that result changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK)
                    onLoginSuccess();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Hides the keyboard first. It then opens HtmlActivity with a title under "name" and
            // the fixed agreement page address under "url".
            case R.id.tv_agreement:
                KeyboardUtils.hideKeyboard(this);
                Bundle bundle = new Bundle();
                bundle.putString("name", getString(R.string.user_agreement));
                bundle.putString("url", "http://m.app-host.example/agreement.html");
                Navigator.openActivityWithBundle(this, HtmlActivity.class, bundle);
                break;
            case R.id.tv_login_register:
                if (isLoginMode) {
                    showRegisterMode();
                } else {
                    showLoginMode();
                }
                break;
            case R.id.tv_forget:
                Navigator.openActivityForResult(this, ForgetPasswordActivity.class, 1);
                break;
            case R.id.root_view:
                KeyboardUtils.hideKeyboard(LoginActivity.this);
                break;
            // Each platform button passes the matching ShareSDK platform object to
            // presenter.onPlatformSelect.
            case R.id.iv_qq:
                presenter.onPlatformSelect(ShareSDK.getPlatform(QZone.NAME));
                break;
            case R.id.iv_wechat:
                presenter.onPlatformSelect(ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.iv_sina:
                presenter.onPlatformSelect(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
            case R.id.btn_submit:
                // Login mode calls login and register mode calls register.
                if (isLoginMode)
                    presenter.login();
                else
                    presenter.register();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Ends the analytics page that onResume started, hides the keyboard and stops the presenter.
     * onResume starts the presenter again, so start and stop stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.login));
        KeyboardUtils.hideKeyboard(this);
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.login));
        presenter.start();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void setPresenter(SharePlatformContract.SharePlatformView presenter) {
        attachPresenter(presenter);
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
}
