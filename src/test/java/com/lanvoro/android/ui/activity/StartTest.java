/*
 * Checks where the splash screen routes after its delay and what the intro's exit button opens.
 * Time passes by advancing the main looper's clock rather than by waiting in real time.
 */
package com.lanvoro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.common.storage.PreferenceUtils;
import com.lanvoro.android.util.AppUtils;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash screen and the first-run intro. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    private static Intent afterSplash(SplashActivity splash) {
        // Two seconds of looper time let the splash's delayed step run. The splash must then be
        // finishing, and the returned intent is the screen it opened, or null if it opened none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheIntroAndStoresTheVersionThenLaterRunsGoToMain() {
        Intent next = afterSplash(TestSupport.launch(SplashActivity.class));
        assertEquals(NewGuideActivity.class.getName(), next.getComponent().getClassName());
        int current = AppUtils.getVersionCode(RuntimeEnvironment.getApplication());
        // The first run stores the app's version code under VERSION_CODE, and the default of 0
        // makes a missing key fail this check.
        assertEquals(current, PreferenceUtils.getInt(RuntimeEnvironment.getApplication(), "VERSION_CODE", 0));

        // A second launch in the same test sees the stored version code and goes straight to the
        // main screen.
        next = afterSplash(TestSupport.launch(SplashActivity.class));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backEndsTheSplashWithoutOpeningAScreen() {
        SplashActivity splash = TestSupport.launch(SplashActivity.class);
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling three seconds, longer than the splash delay, gives any pending launch time to
        // run, so a null next activity shows that back cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theIntroButtonOpensTheMainScreen() {
        Activity guide = TestSupport.launch(NewGuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
        TestSupport.idle();
        TestSupport.click(guide, R.id.see);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
