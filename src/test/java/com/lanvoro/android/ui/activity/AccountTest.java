/*
 * End-to-end account flows driven through real screens against the local server. Screens are
 * launched through TestSupport, and the next screen is opened from the intent the previous one
 * recorded. Results are handed back by returnTo, since Robolectric never returns them itself.
 * Steps that wait on the network use waitFor, while form checks answer after a plain click. Each
 * flow is confirmed by the session state and by canLogIn, which asks the server directly. The
 * countdown test swaps RxJava's computation scheduler for a TestScheduler, which tearDown undoes.
 */
package com.lanvoro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.common.account.CoinHelper;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.config.MessageCounter;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.ui.data.repository.UserLoginService;
import com.lanvoro.android.ui.dialog.ComfirmDialogFragment;
import com.lanvoro.android.ui.dialog.NoticeDialogFragment;
import com.lanvoro.android.ui.fragment.MineFragment;
import com.lanvoro.android.util.Md5Utils;
import com.lanvoro.server.LocalServer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Log in, register, SMS codes, passwords, the mobile, log out, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A mobile the seed data does not register: registration and binding succeed with it, and
     * password reset refuses it.
     */
    private static final String NEW_MOBILE = "13900000009";

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    @After
    public void tearDown() {
        // Undoes the TestScheduler hook the countdown test installs; left in place, later tests'
        // timers would never advance.
        RxJavaHooks.reset();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        TestSupport.idle();
    }

    /** Waits for the code the server sent to the phone, types it and submits. */
    private static void enterCode(Activity verify, String mobile) {
        // The code exists only after the screen's request reaches the server, so it is polled
        // rather than read at once.
        TestSupport.waitFor(() -> LocalServer.smsCode(mobile) != null);
        type(verify, R.id.kv_verify, LocalServer.smsCode(mobile));
        TestSupport.click(verify, R.id.btn_submit);
        // Submission goes to the server, so finishing is awaited; RESULT_OK then marks the code as
        // accepted.
        TestSupport.waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnTo(Activity caller, Activity done) {
        // The started intent lets Robolectric find the request code, so the caller's
        // onActivityResult runs with the finished screen's result code and no data.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), null);
        TestSupport.idle();
    }

    private static boolean canLogIn(String mobile, String password) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Success and error land in the same reference so either ends the wait; only a UserEntity
        // counts as a login.
        new UserLoginService().loginByAccount(mobile, Md5Utils.md5(password)).subscribe(answer::set, answer::set);
        TestSupport.waitFor(() -> answer.get() != null);
        return answer.get() instanceof UserEntity;
    }

    @Test
    public void logInFromTheMineTabWithMobileAndPassword() {
        Activity main = TestSupport.launch(MainActivity.class);
        TestSupport.click(main, R.id.ll_main_mine);
        // While logged out the tab's login row opens the login screen.
        clickMine(main, R.id.ll_logout);
        Activity login = TestSupport.next(main);
        type(login, R.id.et_mobile, TestSupport.MOBILE);
        type(login, R.id.et_password, TestSupport.PASSWORD);
        TestSupport.click(login, R.id.btn_submit);
        TestSupport.waitFor(login::isFinishing);

        assertTrue(UserSession.isLoggedIn());
        assertEquals(TestSupport.MOBILE, UserSession.getMobile());
        // Logging in also fills the coin count.
        assertTrue(CoinHelper.getCoins() > 0);
        // The tab refreshes the profile asynchronously, so the seed user's nick name is awaited,
        // not asserted at once.
        TestSupport.waitFor(() -> "小蓝".equals(((TextView) mine(main).findViewById(R.id.tv_name)).getText().toString()));
        assertEquals(View.GONE, mine(main).findViewById(R.id.ll_logout).getVisibility());
    }

    @Test
    public void logInChecksTheFormThenShowsTheServersMessage() {
        LoginActivity login = TestSupport.launch(LoginActivity.class);
        type(login, R.id.et_mobile, TestSupport.MOBILE);
        // The empty password is caught by the form check before any request, so the toast is there
        // right after the click.
        TestSupport.click(login, R.id.btn_submit);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password, "wrong1");
        TestSupport.click(login, R.id.btn_submit);
        // The wrong password reaches the server, and its refusal message comes back as the toast.
        TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void logInWithWechatSignsInThePlatformUser() {
        LoginActivity login = TestSupport.launch(LoginActivity.class);
        TestSupport.click(login, R.id.iv_wechat);
        TestSupport.waitFor(login::isFinishing);

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        assertTrue(UserSession.isLoggedIn());
        // The session's nick name is the one the platform's stored account holds.
        assertEquals(wechat.getDb().getUserName(), UserSession.getUser().getNick_name());
    }

    @Test
    public void aCancelledOrFailedSignInIsToldAndNothingIsSaved() {
        LoginActivity login = TestSupport.launch(LoginActivity.class);
        // The screen's presenter is its platform listener; setting its platform field makes these
        // callbacks refer to the platform passed in.
        PlatformActionListener listener = ReflectionHelpers.getField(login, "presenter");
        Platform qq = ShareSDK.getPlatform(cn.sharesdk.tencent.qzone.QZone.NAME);
        ReflectionHelpers.setField(listener, "platform", qq);

        listener.onCancel(qq, Platform.ACTION_USER_INFOR);
        // Each callback is followed by an idle so whatever it posted to the main looper runs
        // before the toast is read.
        TestSupport.idle();
        assertEquals(login.getString(R.string.auth_cancel), ShadowToast.getTextOfLatestToast());
        listener.onError(qq, Platform.ACTION_USER_INFOR, new RuntimeException("no client"));
        TestSupport.idle();
        assertEquals(login.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void registerWithMobilePasswordAndSmsCode() {
        LoginActivity login = TestSupport.launch(LoginActivity.class);
        // Switches the login screen into register mode, where the register fields and submit take
        // over.
        TestSupport.click(login, R.id.tv_login_register);
        type(login, R.id.et_register_mobile, NEW_MOBILE);
        // Submit stays disabled until the server answers that the mobile is free.
        TestSupport.waitFor(() -> login.findViewById(R.id.btn_submit).isEnabled());
        type(login, R.id.et_register_password, "abcdef");
        TestSupport.click(login, R.id.btn_submit);

        Activity verify = TestSupport.next(login);
        enterCode(verify, NEW_MOBILE);
        assertEquals(login.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(UserSession.isLoggedIn());
        // The verify screen's OK result is what finishes the login screen.
        returnTo(login, verify);
        assertTrue(login.isFinishing());
        // The server itself now accepts the new account with the chosen password.
        assertTrue(canLogIn(NEW_MOBILE, "abcdef"));
    }

    @Test
    public void aRegisteredMobileCannotRegisterAgain() {
        LoginActivity login = TestSupport.launch(LoginActivity.class);
        TestSupport.click(login, R.id.tv_login_register);
        type(login, R.id.et_register_mobile, TestSupport.MOBILE);
        // The check runs as the mobile is typed; the server's answer disables submit.
        TestSupport.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void theCodeCountsDownThenCanBeResentOrExplainedAndBackAsksFirst() {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler timer now moves only when this clock is advanced or
        // triggered.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        Intent intent = new Intent().setClass(org.robolectric.RuntimeEnvironment.getApplication(), VerifyCodeActivity.class)
                .putExtra("mobile", NEW_MOBILE).putExtra("password", "abcdef").putExtra("tag", 0);
        VerifyCodeActivity verify = TestSupport.launch(VerifyCodeActivity.class, intent);
        TestSupport.waitFor(() -> {
            // Runs actions due at the clock's current time, which starts the countdown, until the
            // view shows its first value.
            clock.triggerActions();
            return TestSupport.text(verify, R.id.tv_time).contains("30秒");
        });
        assertEquals(View.VISIBLE, verify.findViewById(R.id.tv_time).getVisibility());

        // The lifecycle round trip must not restart or stop the countdown.
        TestSupport.leaveAndReturn(verify);  // the countdown goes on meanwhile
        for (int second = 0; second < 30; second++) {
            // One virtual second per step, each followed by an idle so the tick's main-thread
            // update runs; thirty steps end the countdown.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            TestSupport.idle();
        }
        // Once the countdown ends, the panel offering resend and an explanation appears.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.ll_fail).getVisibility());
        TestSupport.click(verify, R.id.tv_why);
        CoinsTest.dialog(verify, NoticeDialogFragment.class).dismiss();
        TestSupport.idle();
        String first = LocalServer.smsCode(NEW_MOBILE);
        TestSupport.click(verify, R.id.tv_resend);
        // The wait ends only once the server holds a code different from the first one.
        TestSupport.waitFor(() -> !first.equals(LocalServer.smsCode(NEW_MOBILE)));
        TestSupport.waitFor(() -> verify.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);

        // Back on this screen asks for confirmation instead of finishing.
        verify.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
        ComfirmDialogFragment confirm = CoinsTest.dialog(verify, ComfirmDialogFragment.class);
        ((android.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(verify.isFinishing());
    }

    /** The view of the main screen's mine tab. */
    private static View mine(Activity main) {
        // Searches the main screen's fragments for the Mine tab; fails the test if the tab was
        // never created.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    private static void clickMine(Activity main, int id) {
        mine(main).findViewById(id).performClick();
        TestSupport.idle();
    }

    @Test
    public void resetAForgottenPasswordBySms() {
        Activity forget = TestSupport.launch(ForgetPasswordActivity.class);
        type(forget, R.id.et_mobile, TestSupport.MOBILE);
        // Reset is allowed only after the server confirms the mobile is registered.
        TestSupport.waitFor(() -> forget.findViewById(R.id.btn_submit).isEnabled());
        type(forget, R.id.et_password, "654321");
        TestSupport.click(forget, R.id.btn_submit);

        Activity verify = TestSupport.next(forget);
        enterCode(verify, TestSupport.MOBILE);
        assertEquals(forget.getString(R.string.password_update_success), ShadowToast.getTextOfLatestToast());
        returnTo(forget, verify);
        assertTrue(forget.isFinishing());
        assertTrue(canLogIn(TestSupport.MOBILE, "654321"));
        // The old password no longer logs in once the reset succeeds.
        assertFalse(canLogIn(TestSupport.MOBILE, TestSupport.PASSWORD));
    }

    @Test
    public void anUnregisteredMobileCannotResetAndAWrongCodeIsRefused() {
        Activity forget = TestSupport.launch(ForgetPasswordActivity.class);
        type(forget, R.id.et_mobile, NEW_MOBILE);
        TestSupport.waitFor(() -> forget.getString(R.string.this_mobile_not_register).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.findViewById(R.id.btn_submit).isEnabled());

        // The verify screen is opened directly for the seed mobile, bypassing the form that
        // refused NEW_MOBILE.
        Intent intent = new Intent().setClass(forget, VerifyCodeActivity.class)
                .putExtra("mobile", TestSupport.MOBILE).putExtra("password", "654321").putExtra("tag", 1);
        Activity verify = TestSupport.launch(VerifyCodeActivity.class, intent);
        TestSupport.click(verify, R.id.btn_submit);
        // An empty code is refused locally, before any request.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> LocalServer.smsCode(TestSupport.MOBILE) != null);
        // Types a code certain to differ from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        type(verify, R.id.kv_verify, "000000".equals(LocalServer.smsCode(TestSupport.MOBILE)) ? "111111" : "000000");
        TestSupport.click(verify, R.id.btn_submit);
        // The server refuses the code and the screen stays open.
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
    }

    @Test
    public void changeTheAccountsMobileWithACode() {
        TestSupport.login(TestSupport.MOBILE);
        Activity main = TestSupport.launch(MainActivity.class);
        TestSupport.click(main, R.id.ll_main_mine);
        // The Mine tab's number row opens the account screen when logged in.
        clickMine(main, R.id.ll_number);
        Activity account = TestSupport.next(main);
        TestSupport.click(account, R.id.tv_mobile);
        Activity bind = TestSupport.next(account);
        type(bind, R.id.et_register_mobile, NEW_MOBILE);
        TestSupport.waitFor(() -> bind.findViewById(R.id.btn_submit).isEnabled());
        type(bind, R.id.et_password, "abcdef");
        type(bind, R.id.et_password_re, "abcdef");
        TestSupport.click(bind, R.id.btn_submit);

        Activity verify = TestSupport.next(bind);
        enterCode(verify, NEW_MOBILE);
        // Results are handed back in order: verify to bind, which finishes bind, then bind to
        // account, which shows the new mobile.
        returnTo(bind, verify);
        assertTrue(bind.isFinishing());
        returnTo(account, bind);
        assertEquals(NEW_MOBILE, TestSupport.text(account, R.id.tv_mobile));
        assertEquals(NEW_MOBILE, UserSession.getMobile());
        // The rebound mobile now logs in with the password set while binding.
        assertTrue(canLogIn(NEW_MOBILE, "abcdef"));
    }

    @Test
    public void aMobileInUseCannotBeBound() {
        TestSupport.login(TestSupport.MOBILE);
        Activity account = TestSupport.launch(AccoutManageActivity.class);
        TestSupport.click(account, R.id.tv_mobile);
        // Built without TestSupport.launch, so this screen is not in its open list and quiet never
        // pauses it.
        ActivityController<BindMobileActivity> screen = Robolectric.buildActivity(BindMobileActivity.class,
                shadowOf(account).getNextStartedActivity()).setup();
        screen.pause().resume();  // as when the user comes back from the code screen
        Activity bind = screen.get();
        // A second mobile the server already holds as bound, answered with the bound-mobile toast.
        type(bind, R.id.et_register_mobile, "13800000002");
        TestSupport.waitFor(() -> bind.getString(R.string.this_mobile_is_bind).equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.et_password, "abcdef");
        type(bind, R.id.et_password_re, "abcdeg");
        TestSupport.click(bind, R.id.btn_submit);
        // Mismatched passwords are caught locally, so the code screen is never started.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void theAccountScreenShowsWhetherAMobileIsBound() {
        Activity unbound = TestSupport.launch(AccoutManageActivity.class);
        assertEquals(unbound.getString(R.string.account_is_unbind), TestSupport.text(unbound, R.id.tv_bind_info));
        assertEquals(unbound.getString(R.string.bind_mobile), TestSupport.text(unbound, R.id.tv_mobile));
        // With no mobile bound, the password row is hidden.
        assertEquals(View.GONE, unbound.findViewById(R.id.ll_password).getVisibility());

        TestSupport.login(TestSupport.MOBILE);
        Activity bound = TestSupport.launch(AccoutManageActivity.class);
        assertEquals(bound.getString(R.string.account_is_bind), TestSupport.text(bound, R.id.tv_bind_info));
        assertEquals(TestSupport.MOBILE, TestSupport.text(bound, R.id.tv_mobile));
        assertEquals(View.VISIBLE, bound.findViewById(R.id.ll_password).getVisibility());
    }

    @Test
    public void changeThePasswordFromTheAccountScreen() {
        TestSupport.login(TestSupport.MOBILE);
        Activity account = TestSupport.launch(AccoutManageActivity.class);
        TestSupport.click(account, R.id.tv_update_password);
        Activity reset = TestSupport.next(account);
        type(reset, R.id.et_current_password, TestSupport.PASSWORD);
        type(reset, R.id.et_new_password, "qwerty1");
        type(reset, R.id.et_new_password_second, "qwerty2");
        TestSupport.click(reset, R.id.btn_submit);
        // The mismatch is caught before any request, so the toast is there after the click.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.et_new_password_second, "qwerty1");
        TestSupport.click(reset, R.id.btn_submit);
        // Only the second submit reaches the server; finishing signals its success.
        TestSupport.waitFor(reset::isFinishing);
        assertEquals("修改密码成功!!", ShadowToast.getTextOfLatestToast());
        // The server now accepts the changed password.
        assertTrue(canLogIn(TestSupport.MOBILE, "qwerty1"));
    }

    @Test
    public void logOutClearsTheSessionCoinsAndCounters() {
        TestSupport.login(TestSupport.MOBILE);
        // Sets the coin balance so that clearing it on logout can be observed.
        CoinHelper.savePoint("520");
        Activity main = TestSupport.launch(MainActivity.class);
        // the counters may still hold an earlier screen's numbers: wait for this screen's badge
        TestSupport.waitFor(() -> main.findViewById(R.id.tv_message_number).getVisibility() == View.VISIBLE);

        TestSupport.click(main, R.id.ll_main_mine);
        // the Mine tab's own count answers before the logout
        TestSupport.settle();
        clickMine(main, R.id.iv_setting);
        Activity setting = TestSupport.next(main);
        TestSupport.click(setting, R.id.tv_logout);
        // Logout finishes the settings screen at once, with no wait on the network.
        assertTrue(setting.isFinishing());
        assertFalse(UserSession.isLoggedIn());
        assertNull(UserSession.getToken());
        assertEquals(0, CoinHelper.getCoins());
        // Both counters are static fields and must be zero after logout.
        assertEquals(0, MessageCounter.messageCount + MessageCounter.noticeCount);
        // The main screen's badge view is read from its field, since it is the view that screen
        // itself updates.
        assertTrue(((View) ReflectionHelpers.getField(main, "messageNumberText")).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, mine(main).findViewById(R.id.tv_message_number).getVisibility());
        assertEquals(View.VISIBLE, mine(main).findViewById(R.id.ll_logout).getVisibility());
        // A freshly opened settings screen hides logout once nobody is logged in.
        assertEquals(View.GONE, TestSupport.launch(SettingActivity.class).findViewById(R.id.tv_logout).getVisibility());
    }

    @Test
    public void theLoginScreenOpensTheUserAgreement() {
        LoginActivity login = TestSupport.launch(LoginActivity.class);
        TestSupport.click(login, R.id.tv_login_register);
        // in register mode the link shows while the keyboard is up; there is no keyboard here
        login.findViewById(R.id.tv_agreement).performClick();
        Activity page = TestSupport.next(login);
        assertTrue(page instanceof HtmlActivity);
        // The screen adds its WebView as the first child of the ll_webview container.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.ll_webview)).getChildAt(0);
        assertEquals("http://m.app-host.example/agreement.html", shadowOf(web).getLastLoadedUrl());
    }
}
