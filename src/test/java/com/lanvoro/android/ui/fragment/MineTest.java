/*
 * Robolectric tests drive the Mine tab of MainActivity against the test server started before each
 * test, checking the profile summary, the logged-out state, night mode and sharing the app. Each
 * test logs in through TestSupport when it needs a user, launches MainActivity, and reaches the
 * fragment through mineTab. Login and logout are simulated by changing UserSession first and then
 * posting LoginEvent or LogoutEvent on EventBus, after which TestSupport.idle lets the fragment
 * react. serverCopy reads the user back from AccountService, so a test can compare the server's
 * coin count before and after an action.
 */
package com.lanvoro.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.storage.PreferenceUtils;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.LoginEvent;
import com.lanvoro.android.tool.event.LogoutEvent;
import com.lanvoro.android.ui.activity.FeedBackActivity;
import com.lanvoro.android.ui.activity.LoginActivity;
import com.lanvoro.android.ui.activity.MainActivity;
import com.lanvoro.android.ui.data.repository.AccountService;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Mine tab's profile summary, night mode and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * The activity launched by the current test.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before every test, so AccountService calls and the fragment's own loading have a
        // server to reach.
        TestSupport.serverUp();
    }

    /** Opens the main screen on its Mine tab. */
    public static MineFragment mineTab(MainActivity main) {
        // The tab must be clicked first so the MineFragment is added. An AssertionError makes the
        // test fail here instead of with a null fragment later.
        TestSupport.click(main, R.id.ll_main_mine);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no Mine tab");
    }

    private static View view(Fragment fragment, int id) {
        // getView is null until the fragment's view exists, so this is only called after mineTab
        // has returned the fragment.
        return fragment.getView().findViewById(id);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    private static UserEntity serverCopy() {
        AtomicReference<UserEntity> user = new AtomicReference<>();
        // Uses the current session's token and uid, so a login must come first. waitFor blocks
        // until the subscription has delivered a user.
        AccountService.getInstance().getUserInfo(UserSession.getToken(), UserSession.getUid()).subscribe(user::set);
        TestSupport.waitFor(() -> user.get() != null);
        return user.get();
    }

    @Test
    public void theMineTabShowsMyNameIntroLikesCoinsAndUnreadCount() {
        TestSupport.login(TestSupport.MOBILE);
        main = TestSupport.launch(MainActivity.class);
        MineFragment mine = mineTab(main);
        // two comments on my post and one private message are unread
        TestSupport.waitFor(() -> view(mine, R.id.tv_message_number).getVisibility() == View.VISIBLE);
        assertEquals("3", text(mine, R.id.tv_message_number));
        assertEquals("小蓝", text(mine, R.id.tv_name));
        assertEquals("喜欢拍照和美食", text(mine, R.id.tv_describe));
        assertEquals("3", text(mine, R.id.tv_like));
        assertEquals("520", text(mine, R.id.tv_coin_number));
    }

    @Test
    public void loggedOutTheTabOffersLoginAndGatesItsPagesThenFollowsLoginAndLogout() {
        main = TestSupport.launch(MainActivity.class);
        MineFragment mine = mineTab(main);
        assertEquals(View.VISIBLE, view(mine, R.id.ll_logout).getVisibility());
        assertEquals(View.GONE, view(mine, R.id.ll_login).getVisibility());

        view(mine, R.id.ll_message).performClick();
        // getNextStartedActivity consumes each intent, so the next assertion sees only the intent
        // from the feedback click.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        view(mine, R.id.ll_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The session is switched before the event is posted, so the fragment reads the new user
        // when it reacts.
        TestSupport.login("13800000002");
        EventBus.getInstance().post(new LoginEvent(true));
        TestSupport.idle();
        assertEquals(View.VISIBLE, view(mine, R.id.ll_login).getVisibility());
        assertEquals("阿杰", text(mine, R.id.tv_name));
        assertEquals("段子手一枚", text(mine, R.id.tv_describe));

        // Clearing the session before LogoutEvent matches the login order above.
        UserSession.clear();
        EventBus.getInstance().post(new LogoutEvent(true));
        TestSupport.idle();
        assertEquals(View.VISIBLE, view(mine, R.id.ll_logout).getVisibility());
        assertEquals(View.GONE, view(mine, R.id.tv_coin_number).getVisibility());
    }

    @Test
    public void nightModeHalvesTheBrightnessAndIsKeptForTheNextStart() {
        main = TestSupport.launch(MainActivity.class);
        MineFragment mine = mineTab(main);
        view(mine, R.id.sb_night_model).performClick();
        // The default is false, so this passes only if true was actually stored.
        assertTrue(PreferenceUtils.getBoolean(main, "NIGHT_MODEL", false));
        // 127/255 is about 0.498, roughly half of the full brightness of 1f checked at the end.
        assertEquals(127 / 255f, main.getWindow().getAttributes().screenBrightness, 0.001f);

        // A fresh launch must restore both the switch and the brightness from the stored
        // NIGHT_MODEL preference.
        MainActivity again = TestSupport.launch(MainActivity.class);
        MineFragment mineAgain = mineTab(again);
        assertTrue(((CompoundButton) view(mineAgain, R.id.sb_night_model)).isChecked());
        assertEquals(127 / 255f, again.getWindow().getAttributes().screenBrightness, 0.001f);

        view(mineAgain, R.id.sb_night_model).performClick();
        // The default is true, so this passes only if false was written back.
        assertFalse(PreferenceUtils.getBoolean(again, "NIGHT_MODEL", true));
        assertEquals(1f, again.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void sharingTheAppToMomentsIsCountedByTheServer() {
        TestSupport.login(TestSupport.MOBILE);
        main = TestSupport.launch(MainActivity.class);
        MineFragment mine = mineTab(main);
        int before = Integer.parseInt(serverCopy().getPoint());
        view(mine, R.id.ll_share).performClick();
        // The share panel is started through the application context, so its intent is read from
        // the application's shadow rather than from main.
        Intent panel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity share = TestSupport.launch(panel);
        // The platform list is taken to be the first child of the panel's content view.
        ListView platforms = (ListView) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
        // the platforms: WeChat, Moments, QQ, QZone, Weibo
        platforms.performItemClick(null, 1, 1);
        // the first share to Moments earns 5 coins and the first-time bonus of 20
        TestSupport.waitFor(() -> Integer.parseInt(serverCopy().getPoint()) == before + 25);
    }
}
