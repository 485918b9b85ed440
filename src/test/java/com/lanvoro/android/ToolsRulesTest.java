/*
 * Exercises shared app components directly rather than through one screen's flow: the voice player
 * singleton, how the traffic-saver preference and the connection type decide image loading and
 * video opening, and how an update download that gets no file cleans up. wifi fakes the active
 * network through Robolectric's ConnectivityManager shadow, and a bare AboutUsActivity only serves
 * as a host context or fragment manager.
 */
package com.lanvoro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import com.lanvoro.android.common.storage.PreferenceUtils;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.service.UpdateDownloadTask;
import com.lanvoro.android.tool.media.VoicePlayer;
import com.lanvoro.android.ui.activity.AboutUsActivity;
import com.lanvoro.android.ui.activity.VideoPlayActivity;
import com.lanvoro.android.ui.adapter.ImageAdapter;
import com.lanvoro.android.util.Navigator;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Rules of the shared classes that the screens rest on: one voice clip at a time, the Wi-Fi checks, a failed update download. */
@RunWith(RobolectricTestRunner.class)
public class ToolsRulesTest {

    /**
     * Robolectric's application for the current test; preferences and system services are read
     * from it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    private void wifi(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Always a connected network; only its type changes, Wi-Fi for true and mobile data for
        // false.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aNewVoiceClipStopsTheOneBefore() {
        String first = "http://files.cdn.example/a.amr", second = "http://files.cdn.example/b.amr";
        for (String url : new String[]{first, second}) {
            // ShadowMediaPlayer prepares only sources registered this way; 5000 ms is the clip's
            // length and 0 the preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        AtomicReference<MediaPlayer> firstReady = new AtomicReference<>(), secondReady = new AtomicReference<>();
        VoicePlayer player = VoicePlayer.getInstance();
        player.play(first, null, null, firstReady::set);
        player.play(second, null, null, secondReady::set);
        // Preparation completes on the main looper, so both ready callbacks could fire only after
        // this idle.
        TestSupport.idle();
        player.start();
        // The first clip's ready callback never ran, because the second play replaced it before it
        // prepared.
        assertNull(firstReady.get());
        assertTrue(secondReady.get().isPlaying());
        // The player is a singleton, so a clip left playing would carry into later tests.
        player.stop();
    }

    @Test
    public void theTrafficSaverKeepsImagesFromLoadingOffWifiOnly() {
        // With traffic saving on, the connection type alone decides whether the real image loads.
        PreferenceUtils.putBoolean(app, "SAVE_FLOW", true);
        wifi(false);
        assertEquals(R.drawable.default_square_image, imageShown());
        wifi(true);
        // imageShown returns 0 when the view has no drawable, which also differs from the
        // placeholder.
        assertNotEquals(R.drawable.default_square_image, imageShown());
    }

    /** The resource a one-image grid shows, as a feed item binds it. */
    private int imageShown() {
        FragmentActivity host = TestSupport.launch(AboutUsActivity.class);
        // The grid is built in code and measured by hand, since the host screen does not contain
        // one.
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new LinearLayoutManager(host));
        grid.setAdapter(new ImageAdapter(R.layout.view_item_multi_image, Collections.singletonList("http://static.demo.example/seed/cat.jpg")));
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // An exact 1080 by 1920 measure and layout make the RecyclerView create and bind its first
        // item without a window.
        grid.layout(0, 0, 1080, 1920);
        ImageView image = grid.getChildAt(0).findViewById(R.id.iv_image);
        // getCreatedFromResId gives the resource id a drawable was inflated from, which identifies
        // the placeholder.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Off Wi-Fi a video asks first (HomeFeedTest#playAVideoPostCountsThePlay); on Wi-Fi it opens at once. */
    @Test
    public void onWifiAVideoOpensWithoutAsking() {
        FragmentActivity host = TestSupport.launch(AboutUsActivity.class);
        // Set after launch, so the check that decides whether to ask reads the connection at the
        // moment of the call.
        wifi(true);
        // An empty entity is enough: the choice between asking and opening does not depend on its
        // fields here.
        Navigator.showVideoPlayer(host, host.getSupportFragmentManager(), new CircleListEntity());
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedUpdateDownloadClosesTheProgressAndTells() {
        FragmentActivity host = TestSupport.launch(AboutUsActivity.class);
        Uri api = Uri.parse(app.getString(R.string.api_base_url));
        // Run on its own thread, as its blocking download would stall the test thread; the path is
        // one the local server has no file for.
        new Thread(new UpdateDownloadTask("http://127.0.0.1:" + api.getPort() + "/files/app/missing.apk", host)).start();
        TestSupport.waitFor(() -> app.getString(R.string.network_unavailable).equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog is gone once the failure toast shows, and no follow-up screen was
        // started.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("update_progress"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
