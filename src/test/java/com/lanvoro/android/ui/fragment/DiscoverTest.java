/*
 * Robolectric tests of the main screen's Find tab. openFind launches the main screen, switches to
 * the tab and keeps the FindFragment, and the tests then tap its banner and its loaded event list.
 * Each tap is checked through the intent that the main screen queues, by target class and extras.
 */
package com.lanvoro.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.entity.EventEntity;
import com.lanvoro.android.ui.activity.CoinExChangeActivity;
import com.lanvoro.android.ui.activity.CoinsTest;
import com.lanvoro.android.ui.activity.HtmlActivity;
import com.lanvoro.android.ui.activity.LoginActivity;
import com.lanvoro.android.ui.activity.MainActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Find tab's event banner and event list. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Both fields are set by openFind, which every test calls first because tapEvent and the
     * assertions read them.
     */
    private MainActivity main;
    private FindFragment find;

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    private void openFind() {
        main = TestSupport.launch(MainActivity.class);
        TestSupport.click(main, R.id.ll_main_find);
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) find = (FindFragment) f;
        }
    }

    private Intent tapEvent(String title) {
        // Matches the event by exact title and taps the row at the same index of the loaded list.
        List<?> events = CoinsTest.loaded(find.getView());
        for (int i = 0; i < events.size(); i++) {
            if (title.equals(((EventEntity) events.get(i)).getEvent_title())) {
                CoinsTest.row(find.getView(), i).performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no event " + title);
    }

    @Test
    public void theBannerShowsTheBannerEventsAndOpensOne() {
        openFind();
        ViewGroup banner = find.getView().findViewById(R.id.bv_banner);
        // The banner's first child is its ViewPager, which is ready once its adapter has at least
        // one page.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Lays the pager out at a fixed 1080 x 600, so that its first page exists as a child that
        // can be clicked.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 600);
        pager.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        // A banner event opens the HTML screen, with the name and the URL prefix that the
        // assertions check.
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("活动", page.getStringExtra("name"));
        assertTrue(page.getStringExtra("url").startsWith("http://m.app.example/pages/"));
    }

    @Test
    public void theEventListOpensTheCoinScreensAndTheEventPages() {
        openFind();
        // The server lists three events.
        assertEquals(3, CoinsTest.loaded(find.getView()).size());
        assertEquals(CoinExChangeActivity.class.getName(), tapEvent("海币兑换").getComponent().getClassName());
        // a page that needs a login asks for it first
        assertEquals(LoginActivity.class.getName(), tapEvent("摄影大赛：秋天的颜色").getComponent().getClassName());

        TestSupport.login(TestSupport.MOBILE);
        Intent page = tapEvent("摄影大赛：秋天的颜色");
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        // The extras tell the HTML screen that the user is logged in and that the page may be
        // shared, with the event title as the share title.
        assertTrue(page.getBooleanExtra("is_login", false));
        assertTrue(page.getBooleanExtra("is_share", false));
        assertEquals("摄影大赛：秋天的颜色", page.getStringExtra("share_title"));
    }
}
