/*
 * Confirms a mobile number with a verification code for one of three flows chosen by the "tag"
 * extra: registration, password reset or binding a mobile. At start it reads mobile, password and
 * tag from the intent extras, shows the number and asks the presenter to send a code. When the
 * presenter reports onCodeSent, a 30-second countdown runs, and when it ends the failure layout
 * replaces the timer. Submit passes mobile, password and the stored code to the matching presenter
 * call, and each success callback returns RESULT_OK and closes. Leaving by the back key or the
 * back icon first asks for confirmation.
 */
package com.lanvoro.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.ui.callback.ActionCallback;
import com.lanvoro.android.ui.dialog.ComfirmDialogFragment;
import com.lanvoro.android.ui.dialog.NoticeDialogFragment;
import com.lanvoro.android.ui.contract.SettingsContract;
import com.lanvoro.android.ui.presenter.AccountPresenter;
import com.lanvoro.android.widget.verify.KurtEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener,
        SettingsContract.SettingsPresenter, KurtEditText.KurtListener {

    private ImageView backView;
    private TextView describeView;

    private KurtEditText verifyCodeView;
    private Button submitButton;
    private TextView timeView;
    private LinearLayout failLayout;

    private TextView resendView;
    private TextView whyView;

    /**
     * mobile and password come only from the intent extras and stay null if none were passed.
     */
    private String mobile;
    private String password;
    /**
     * Last value given to setVerifyCode. It is null until that call, and it is submitted exactly
     * as stored.
     */
    private String code;
    /**
     * 0, 1 and 2 route to register, resetPassword and bindMobile. A missing extra gives
     * 0, and any other value makes submit only clear the field.
     */
    private int tag;

    /**
     * Assigned only through setPresenter, because newInstance builds an AccountPresenter without
     * keeping the reference.
     */
    private SettingsContract.SettingsView presenter;
    /**
     * Handle of the most recent countdown, overwritten on each startCountdown call.
     */
    private Subscription countdownSubscription;
    /**
     * Starting number shown and also the number of ticks taken, so it sets the countdown's length.
     */
    private int countdownSeconds = 30;


    private void showExitConfirm() {
        // The entered code is cleared before the dialog appears. finish is called only from the
        // dialog's action callback, so leaving the dialog any other way keeps the user on this
        // screen.
        verifyCodeView.clear();
        ComfirmDialogFragment fragment = ComfirmDialogFragment.newInstance(
                getString(R.string.message_code_delay), getString(R.string.ok));
        fragment.show(getSupportFragmentManager(), null);
        fragment.setActionCallback(new ActionCallback() {
            @Override
            public void onAction() {
                finish();
            }
        });
    }

    // Counts down once per second on the main thread, then shows the resend option
    private void startCountdown() {
        // interval emits 0, 1, 2, ... starting at once; map turns tick t into countdownSeconds -
        // t, and take stops after countdownSeconds items. With 30 the view shows 30, 29, ..., 1,
        // and onCompleted follows the 1, about 29 seconds after the start.
        countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long t) {
                        return countdownSeconds - t.intValue();
                    }
                })
                .take(countdownSeconds)
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        timeView.setVisibility(View.VISIBLE);
                        failLayout.setVisibility(View.GONE);
                    }
                })
                .doOnUnsubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        cancelCountdown();
                    }
                })
                .subscribe(new Subscriber<Integer>() {
                    public void showSecondsLeft(Integer seconds) {
                        // verify_code_time takes one format argument, filled with the seconds and
                        // "秒" inside a coloured font span. For example, 12 is shown as "12秒" in
                        // that colour.
                        timeView.setText(Html.fromHtml(String.format(getResources().getString(R.string.verify_code_time),
                                "<font color=\"#3d9bf5\">" + seconds + "秒</font>")));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer seconds) {
                        showSecondsLeft(seconds);
                    }

                    @Override
                    public void onCompleted() {
                        timeView.setVisibility(View.GONE);
                        failLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * The null check covers a screen closed before any countdown has started.
     */
    private void cancelCountdown() {
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
    }

    @Override
    public void onRegistered() {
        // onRegistered, onPasswordReset and onMobileBound all report RESULT_OK to the caller and close.
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void attachPresenter(SettingsContract.SettingsView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setVerifyCode(String code) {
        this.code = code;
    }

    /**
     * Each code the presenter reports as sent, including one after a resend, starts a fresh
     * countdown and overwrites countdownSubscription.
     */
    @Override
    public void onCodeSent() {
        startCountdown();
    }

    @Override
    public void onPasswordReset() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onMobileBound() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // With no extras at all, mobile and password stay null and tag keeps 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tag = bundle.getInt("tag", 0);
            mobile = bundle.getString("mobile");
            password = bundle.getString("password");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_verify_code;
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // Needs mobile from getIntentData, describeView from initTitleWidget and a presenter set
        // through setPresenter; without the presenter, sendCode throws a NullPointerException.
        describeView.setText(String.format(getString(R.string.verify_code_describe), mobile));
        presenter.sendCode(mobile);
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        backView = findViewById(R.id.iv_back);
        describeView = findViewById(R.id.tv_describe);
        verifyCodeView = findViewById(R.id.kv_verify);
        submitButton = findViewById(R.id.btn_submit);
        timeView = findViewById(R.id.tv_time);
        failLayout = findViewById(R.id.ll_fail);
        resendView = findViewById(R.id.tv_resend);
        whyView = findViewById(R.id.tv_why);

        verifyCodeView.setKurtListener(this);
        backView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        resendView.setOnClickListener(this);
        whyView.setOnClickListener(this);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        new AccountPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                showExitConfirm();
                break;
            // Resending only asks the presenter again. The countdown restarts when onCodeSent
            // comes back, not on this click.
            case R.id.tv_resend:
                presenter.sendCode(mobile);
                break;
            case R.id.btn_submit:
                // The input box is cleared before dispatch. The value submitted comes from the
                // code field, not from the box.
                verifyCodeView.clear();
                if (tag == 0) {
                    presenter.register(mobile, password, code);
                } else if (tag == 1) {
                    presenter.resetPassword(mobile, password, code);
                } else if (tag == 2) {
                    presenter.bindMobile(mobile, password, code);
                }
                break;
            case R.id.tv_why:
                NoticeDialogFragment.newInstance(getString(R.string.message_code_fail_title),
                        getString(R.string.message_code_fail_msg)).show(getSupportFragmentManager(), null);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed, so the default back handling never finishes the activity; it goes
        // to the same confirmation as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            // the confirm dialog finishes the activity
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.message_verify));
        // onPageEnd and the presenter stop pair with the calls in onResume. The countdown is not
        // touched here.
        presenter.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown goes on while the screen is away and ends with the screen.
        cancelCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.message_verify));
        presenter.start();
        // The code view is resumed on every return to the screen, after the presenter restarts.
        verifyCodeView.resume();
    }

    @Override
    public void setPresenter(SettingsContract.SettingsView presenter) {
        // The parameter type admits only a SettingsView presenter.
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
