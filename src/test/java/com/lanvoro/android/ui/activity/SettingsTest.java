/*
 * Exercises the settings screen and the block list under Robolectric against the local test
 * server. Most tests launch SettingActivity, flip a switch or click a row through TestSupport, and
 * then check stored preferences, toasts, shown dialogs or the next activity. The block-list tests
 * share one setup, blockedUsers, which logs in two seed users and has the first block the second
 * through ShieldService. That setup leaves the me field holding the blocker for later server-side
 * checks. The row helper here matches rows by their name text, unlike the index-based row used by
 * other tests.
 */
package com.lanvoro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.common.storage.PreferenceUtils;
import com.lanvoro.android.entity.ShieldListEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.ui.data.repository.ShieldService;
import com.lanvoro.android.ui.dialog.NoticeDialogFragment;
import com.lanvoro.android.ui.dialog.VersionFragmentDialog;
import com.lanvoro.android.util.AppUtils;
import com.lanvoro.server.LocalServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** Settings, agreements, about, and the block list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application, used here for preferences, the cache directory, strings and the
     * push state.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set only by blockedUsers; null in tests that never call it.
     */
    private UserEntity me;

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    /**
     * Returns null when no fragment of the class is attached, so callers can assert that a dialog
     * is absent as well as present.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void pushNotificationsTurnOffAndOnAndTheChoiceIsStored() {
        SettingActivity settings = TestSupport.launch(SettingActivity.class);
        CompoundButton push = settings.findViewById(R.id.sb_system);
        assertTrue(push.isChecked());
        push.setChecked(false);
        assertTrue(JPushInterface.isPushStopped(app));
        // Each preference read uses a default opposite to the expected value, so a missing key
        // fails the check instead of passing by default.
        assertFalse(PreferenceUtils.getBoolean(app, "NOTICE_SYSTEM", true));

        push.setChecked(true);
        assertFalse(JPushInterface.isPushStopped(app));
        assertTrue(PreferenceUtils.getBoolean(app, "NOTICE_SYSTEM", false));
        // Turning push back on must also leave the device id among the stored push tags.
        assertTrue(app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE)
                .getStringSet("tags", null).contains(AppUtils.getDeviceId(app)));
    }

    @Test
    public void theTrafficSaverTurnsOnWithItsNotice() {
        SettingActivity settings = TestSupport.launch(SettingActivity.class);
        ((CompoundButton) settings.findViewById(R.id.sb_traffic)).setChecked(true);
        TestSupport.idle();
        // Turning the saver on must both show its notice dialog and store SAVE_FLOW as true.
        assertTrue(shown(settings, NoticeDialogFragment.class) != null);
        assertTrue(PreferenceUtils.getBoolean(app, "SAVE_FLOW", false));

        // A fresh launch reads the stored value into the switch without showing the notice again.
        SettingActivity again = TestSupport.launch(SettingActivity.class);
        assertTrue(((CompoundButton) again.findViewById(R.id.sb_traffic)).isChecked());
        assertNull(shown(again, NoticeDialogFragment.class));
    }

    @Test
    public void theCacheIsShownAndCleared() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "cached.bin"))) {
            // 3 × 1024 = 3072 bytes, which the screen must show as 3.00KB. After clearing it shows
            // 0KB, written without decimals.
            out.write(new byte[3 * 1024]);
        }
        SettingActivity settings = TestSupport.launch(SettingActivity.class);
        assertEquals("3.00KB", TestSupport.text(settings, R.id.tv_clean_cache));
        TestSupport.click(settings, R.id.ll_clean_cache);
        assertEquals(app.getString(R.string.cache_clean_success), ShadowToast.getTextOfLatestToast());
        assertEquals("0KB", TestSupport.text(settings, R.id.tv_clean_cache));
    }

    @Test
    public void checkingForAnUpdateTellsUpToDateOrOffersTheNewVersion() {
        SettingActivity settings = TestSupport.launch(SettingActivity.class);
        assertEquals("v1.0.0", TestSupport.text(settings, R.id.tv_version));
        TestSupport.click(settings, R.id.ll_version);
        // At first the local server offers no newer release, so a toast reports that the current
        // version is the latest and no update dialog is shown.
        TestSupport.waitFor(() -> app.getString(R.string.current_version_is_latest).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(settings, VersionFragmentDialog.class));

        // Publishes a newer release on the local server. After the screen is left and resumed, a
        // second check must show the update dialog.
        LocalServer.release("2", "1.1.0", "修复问题");
        TestSupport.leaveAndReturn(settings);
        TestSupport.click(settings, R.id.ll_version);
        TestSupport.waitFor(() -> shown(settings, VersionFragmentDialog.class) != null);
    }

    @Test
    public void theAgreementsOpenAsWebPages() {
        SettingActivity settings = TestSupport.launch(SettingActivity.class);
        TestSupport.click(settings, R.id.tv_agreement);
        Activity deal = TestSupport.next(settings);
        assertEquals(DealActivity.class, deal.getClass());
        TestSupport.click(deal, R.id.tv_privacy);
        Activity page = TestSupport.next(deal);
        assertEquals(HtmlActivity.class, page.getClass());
        // The web view is added as the first child of the ll_webview container rather than
        // declared by id, so it is reached by position.
        WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.ll_webview)).getChildAt(0);
        assertEquals("http://m.app.example/pages/ysiquan.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void ratingWithoutAStoreAppIsTold() {
        SettingActivity settings = TestSupport.launch(SettingActivity.class);
        // With activity checking on, Robolectric throws when no activity resolves a started
        // intent. The rating click therefore finds no store app and must report that in a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestSupport.click(settings, R.id.tv_grage);
        assertEquals("Couldn't launch the market !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactOpensAboutUs() {
        SettingActivity settings = TestSupport.launch(SettingActivity.class);
        TestSupport.click(settings, R.id.tv_contact_us);
        assertEquals(AboutUsActivity.class, TestSupport.next(settings).getClass());
    }

    /** The first seed user blocks the seed user of that mobile and opens the block list's users tab on that row. */
    private RecyclerView blockedUsers(String mobile, String name, AtomicReference<String> sid) {
        // The blocked user's uid is read first. Logging in as the main seed user last leaves that
        // account as the session and in me.
        String blocked = TestSupport.login(mobile).getUid();
        me = TestSupport.login(TestSupport.MOBILE);
        // Blocking emits the new block record's id, which is kept in sid so a caller can act on
        // that record later.
        ShieldService.getInstance().updateShieldStatus(me.getUid(), blocked, 1).subscribe(sid::set);
        TestSupport.waitFor(() -> sid.get() != null);
        MineShieldMainActivity shields = TestSupport.launch(MineShieldMainActivity.class);
        ((ViewPager) shields.findViewById(R.id.vp_content)).setCurrentItem(2);
        RecyclerView users = (RecyclerView) shields.getSupportFragmentManager().getFragments().get(2)
                .getView().findViewById(R.id.rv_recycler_view);
        // Waits until the blocked user's row is laid out, so callers can tap it at once.
        TestSupport.waitFor(() -> row(users, name) != null);
        return users;
    }

    @Test
    public void theBlockListShowsAnAuthorAndUnblocksIt() {
        RecyclerView users = blockedUsers("13800000002", "阿杰", new AtomicReference<>());
        row(users, "阿杰").findViewById(R.id.btn_cancel).performClick();
        TestSupport.waitFor(() -> row(users, "阿杰") == null);
        // The server's list of type-1 blocks must now be empty, which shows the unblock reached
        // the server and not just the screen.
        assertTrue(blockList(me, 1).isEmpty());
    }

    @Test
    public void unblockingAnEntryGoneMeanwhileTellsTheServerAndKeepsTheRow() {
        AtomicReference<String> sid = new AtomicReference<>();
        RecyclerView users = blockedUsers("13800000003", "木木", sid);
        AtomicReference<String> gone = new AtomicReference<>();
        // The test expects this report on the block record's id to leave the server without that
        // record before the unblock tap.
        ShieldService.getInstance().submitShieldReport(me.getUid(), me.getToken(), sid.get(), "1").subscribe(gone::set);
        TestSupport.waitFor(() -> gone.get() != null);
        row(users, "木木").findViewById(R.id.btn_cancel).performClick();
        // The server's error text appears as a toast, and the row stays in the list.
        TestSupport.waitFor(() -> "屏蔽记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(row(users, "木木") != null);
    }

    /** The laid-out row whose name is the given text, or null. */
    private static View row(RecyclerView list, String name) {
        // The list is measured and laid out at exactly 1080 by 1920 pixels so that it creates
        // child views. Only rows that fit in that area are searched, and rows without a name view
        // are skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_name);
            if (text != null && name.equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static List<ShieldListEntity> blockList(UserEntity me, int type) {
        AtomicReference<List<ShieldListEntity>> list = new AtomicReference<>();
        // Loads page 1, with up to 20 entries of the given block type, and waits for the first
        // emission.
        ShieldService.getInstance().loadShieldList(me.getUid(), type, 1, 20).subscribe(list::set);
        TestSupport.waitFor(() -> list.get() != null);
        return list.get();
    }
}
