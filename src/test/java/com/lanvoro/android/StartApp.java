/*
 * A Robolectric test that walks the app's chain of screens twice from SplashActivity, with the
 * local server that TestSupport.serverUp starts. It follows each activity's next started intent
 * until none is left. For every screen it prints the visible texts and writes a PNG of the decor
 * view. The index counts screens across both runs, so file names stay unique.
 */
package com.lanvoro.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lanvoro.android.ui.activity.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): the replacement server up, the launcher
 * screen started, then each screen it opens; what each shows is printed and drawn to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started once and serves both runs.
        TestSupport.serverUp();
        // the first start shows the intro; a later start goes to the main screen
        int index = 0;
        for (int run = 1; run <= 2; run++) {
            Activity screen = TestSupport.launch(SplashActivity.class);
            while (screen != null) {
                show(screen, ++index);
                // Advances the main looper's clock by 3 s so delayed messages posted by the screen
                // run. The real 1.5 s sleep gives work on other threads time before
                // TestSupport.idle.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                Thread.sleep(1500);
                TestSupport.idle();
                // Only the next started activity is followed. A screen that starts none ends the
                // run, and the second run begins again at the splash screen.
                Intent next = shadowOf(screen).getNextStartedActivity();
                screen = next == null ? null : TestSupport.launch(next);
            }
        }
    }

    private static void show(Activity screen, int index) throws Exception {
        System.out.println("== screen " + index + ": " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        View root = screen.getWindow().getDecorView();
        // The minimum of 1 guards against a decor view of zero size, since createBitmap rejects a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must exist, or opening
        // the stream throws.
        File file = new File("target/screen-" + index + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    private static void print(View view, String indent) {
        // Any view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty TextView texts are printed, all at the same indent, because children are
        // not indented further.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
