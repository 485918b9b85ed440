package com.lanvoro.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.InputValidator;
import com.lanvoro.android.common.config.MessageCounter;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.tool.event.AppEventBus;
import com.lanvoro.android.tool.event.BusProvider;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.EventDispatcher;
import com.lanvoro.android.tool.event.LoginEvent;
import com.lanvoro.android.ui.activity.MainActivity;
import com.lanvoro.android.ui.fragment.MineFragment;
import com.squareup.otto.Subscribe;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** F3: the rules of the shared classes that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    @Test
    public void theLoginIsKeptThroughAProfileRefreshAndClearedOnLogout() {
        UserEntity user = TestSupport.login(TestSupport.MOBILE);
        assertTrue(UserSession.isLoggedIn());
        assertEquals(user.getToken(), UserSession.getToken());

        UserEntity refreshed = new UserEntity();
        refreshed.setNick_name("新昵称");
        UserSession.saveUser(refreshed);
        assertTrue(UserSession.isLoggedIn());
        assertEquals(user.getUid(), UserSession.getUid());
        assertEquals(user.getToken(), UserSession.getToken());
        assertEquals("新昵称", UserSession.getUser().getNick_name());

        UserSession.clear();
        assertFalse(UserSession.isLoggedIn());
        assertNull(UserSession.getToken());
        assertNull(UserSession.getUser());
    }

    @Test
    public void theUnreadCountersWrittenByOneScreenAreWhatTheOthersShow() {
        TestSupport.login(TestSupport.MOBILE);
        MainActivity main = TestSupport.launch(MainActivity.class);
        TestSupport.waitFor(() -> MessageCounter.messageCount + MessageCounter.noticeCount > 0);
        String sum = String.valueOf(MessageCounter.messageCount + MessageCounter.noticeCount);
        assertEquals(sum, TestSupport.text(main, R.id.tv_message_number));

        TestSupport.click(main, R.id.ll_main_mine);
        TestSupport.waitFor(() -> sum.equals(mineBadge(main)));
    }

    private static String mineBadge(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment && fragment.getView() != null) {
                return ((TextView) fragment.getView().findViewById(R.id.tv_message_number)).getText().toString();
            }
        }
        return null;
    }

    public static class Listener {
        final List<LoginEvent> got = new ArrayList<>();

        @Subscribe
        public void login(LoginEvent event) {
            got.add(event);
        }
    }

    @Test
    public void anEventPostedUnderAnyBusNameReachesASubscriberOfAnother() {
        Listener listener = new Listener();
        BusProvider.getInstance().register(listener);
        EventBus.getInstance().post(new LoginEvent(true));
        EventBus.getDefault().post(new LoginEvent(true));
        AppEventBus.getInstance().post(new LoginEvent(true));
        EventDispatcher.getInstance().post(new LoginEvent(true));
        BusProvider.getInstance().unregister(listener);
        assertEquals(4, listener.got.size());
    }

    @Test
    public void theInputChecksSayWhatIsWrong() {
        assertFalse(InputValidator.checkLogin("", "123456"));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.checkLogin("2380000000", "123456"));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.checkRegister(TestSupport.MOBILE, "12345"));
        assertEquals("密码长度为6-16位", ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.checkRegister(TestSupport.MOBILE, "123456", "123457"));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.checkChangePassword("", "123456", "123456"));
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.isValid(" "));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(InputValidator.checkRegister(TestSupport.MOBILE, "123456", "123456"));
    }
}
