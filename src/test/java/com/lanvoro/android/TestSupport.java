/*
 * Shared helpers for Robolectric tests that drive screens against a local server. serverUp resets
 * the server and the app's event bus, launch builds screens and records their controllers, and
 * quiet pauses them after each test. settle, waitFor and idle keep screens and background threads
 * in step: a screen's network and Glide answers arrive on other threads and reach the main looper
 * only when it is idled. settle finds the OkHttp dispatcher behind the Retrofit proxy and Glide's
 * executors by reflection, so it depends on those libraries' private field names.
 */
package com.lanvoro.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.ui.data.repository.UserLoginService;
import com.lanvoro.android.util.Md5Utils;
import com.lanvoro.server.LocalServer;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What every test shares: the replacement server, screens launched, the main looper idled. */
public final class TestSupport {
    /**
     * Seed account's mobile; login signs in with it and PASSWORD, which is passed through
     * Md5Utils.md5 first, as the login screen does.
     */
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";

    /**
     * Controllers that launch built, in launch order; leaveAndReturn and close find screens here,
     * and quiet pauses and empties it. close does not remove a destroyed screen, which is why
     * quiet tolerates a failing pause.
     */
    private static final java.util.List<ActivityController<?>> OPEN = new java.util.ArrayList<>();

    private TestSupport() {
    }

    /** Starts the replacement server on the port that api_base_url names, with its seed data. */
    public static void serverUp() {
        try {
            // The port comes from the same resource the app's API client uses, so the app reaches
            // this server with no other setup.
            String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
            LocalServer.start(Uri.parse(url).getPort());
            // Restores the seed data, so one test's registrations or password changes never reach
            // the next.
            LocalServer.reset();
            // the app's bus outlives a test: the screens an earlier test left open leave it
            for (String map : new String[] {"handlersByType", "producersByType"}) {
                ((java.util.Map<?, ?>) field(com.squareup.otto.Bus.class, map).get(EventBus.getInstance())).clear();
            }
        } catch (java.io.IOException | ReflectiveOperationException e) {
            // Setup failures become assertion errors, so the test fails before its body runs.
            throw new AssertionError(e);
        }
    }

    /**
     * Ends a test's work before Robolectric sets up the next one ({@link QuietBetweenTests}): the
     * screens it left resumed are paused, so that their timers stop (MainActivity's coin notice),
     * and its calls and image loads answer now, while its application still stands. An answer that
     * reached the main looper later would run while Robolectric sets up the next application, when
     * there is none.
     */
    static void quiet() {
        for (ActivityController<?> controller : OPEN) {
            try {
                // A controller whose screen a test already finished or destroyed can throw here;
                // the catch lets the rest still pause.
                controller.pause();
            } catch (RuntimeException alreadyGone) {
                // the test finished it
            }
        }
        // Emptied before settle so a screen launched later in teardown is not paused by the next
        // test's quiet.
        OPEN.clear();
        settle();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and makes the window visible, so the
        // views are laid out and clickable on return.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        // Calls a screen fires in onCreate or onResume are answered before the caller looks at it.
        settle();
        return controller.get();
    }

    /** Leaves the screen and comes back to it, as opening another screen and returning does. */
    public static void leaveAndReturn(Activity screen) {
        for (ActivityController<?> c : OPEN) {
            // Only a screen that launch recorded goes through this; any other is left untouched.
            if (c.get() == screen) c.pause().stop().restart().start().resume();
        }
        // Only idles: answers to calls fired on resume still need waitFor or settle.
        idle();
    }

    /** Leaves the screen for good, as the back key does. */
    public static void close(Activity screen) {
        for (ActivityController<?> c : OPEN) {
            if (c.get() == screen) c.pause().stop().destroy();
        }
        idle();
    }

    /** Launches the screen that the given one started last. */
    public static Activity next(Activity from) {
        // Robolectric only records started intents; this takes the most recent one off that
        // record, so a second call returns the one before it or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", intent != null);
        // Building the recorded intent is what actually opens the screen in the test.
        return launch(intent);
    }

    public static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network answers arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second limit in wall-clock time; a condition that never holds fails the test with
        // "timed out".
        long deadline = System.currentTimeMillis() + 10_000;
        // Checked before any sleep, so a condition already true returns at once without idling.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling after each 10 ms sleep delivers whatever background threads posted in the
            // meantime.
            idle();
        }
    }

    /**
     * Waits until no call of the app's API and no image load has run for ten looks in a row (a call
     * subscribed a moment ago may not have reached the client yet) and their answers are delivered.
     */
    public static void settle() {
        okhttp3.Dispatcher calls = apiCalls();
        java.util.List<java.util.concurrent.ThreadPoolExecutor> images = imageThreads();
        int[] quiet = {0};
        // The counter grows by one on each look where nothing runs and resets to zero on any busy
        // look. Example: idle, idle, busy, then ten idle looks ends after the thirteenth check,
        // about 130 ms of 10 ms sleeps.
        waitFor(() -> (quiet[0] = calls.runningCallsCount() == 0
                && images.stream().allMatch(pool -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty())
                ? quiet[0] + 1 : 0) >= 10);
    }

    /** Glide's disk and source threads, whose answers reach the main looper as the API's do. */
    private static java.util.List<java.util.concurrent.ThreadPoolExecutor> imageThreads() {
        try {
            // Glide.get builds the singleton if needed; its engine's job factory owns the two
            // executors read below.
            Object glide = com.bumptech.glide.Glide.get(RuntimeEnvironment.getApplication());
            Object engine = field(com.bumptech.glide.Glide.class, "engine").get(glide);
            Object factory = field(com.bumptech.glide.load.engine.Engine.class, "engineJobFactory").get(engine);
            java.util.List<java.util.concurrent.ThreadPoolExecutor> pools = new java.util.ArrayList<>();
            for (String name : new String[] {"diskCacheService", "sourceService"}) {
                // A Glide whose factory lacks these field names fails here with an AssertionError.
                pools.add((java.util.concurrent.ThreadPoolExecutor) field(factory.getClass(), name).get(factory));
            }
            return pools;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static java.lang.reflect.Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField sees only fields declared on the type itself, not inherited ones, so
        // callers pass the declaring class.
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static okhttp3.Dispatcher apiCalls() {
        // The API service is a dynamic proxy; its invocation handler keeps the Retrofit instance
        // that built it.
        Object handler = java.lang.reflect.Proxy.getInvocationHandler(ApiClient.getApiService());
        try {
            for (java.lang.reflect.Field field : handler.getClass().getDeclaredFields()) {
                if (field.getType() == retrofit2.Retrofit.class) {
                    field.setAccessible(true);
                    // The call factory is cast to OkHttpClient; its dispatcher counts calls still
                    // in flight.
                    return ((okhttp3.OkHttpClient) ((retrofit2.Retrofit) field.get(handler)).callFactory()).dispatcher();
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no Retrofit behind the API");
    }

    /** Logs in as a seed user the way the login screen does: through the login repository into the session. */
    public static UserEntity login(String mobile) {
        AtomicReference<UserEntity> user = new AtomicReference<>();
        // Only the success callback is given, so the wait below ends only on a user; a refused
        // login runs into waitFor's timeout.
        new UserLoginService().loginByAccount(mobile, Md5Utils.md5(PASSWORD)).subscribe(user::set);
        waitFor(() -> user.get() != null);
        // The session is filled by hand after the call, so screens launched afterwards start
        // logged in.
        UserSession.saveUser(user.get());
        UserSession.saveMobile(mobile);
        return user.get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing or hidden view fails with its id, instead of a click silently doing nothing.
        assertTrue("no view " + id, view != null && view.isShown());
        view.performClick();
        // Idles so handlers the click posted run; answers from the network still need waitFor.
        idle();
    }
}
