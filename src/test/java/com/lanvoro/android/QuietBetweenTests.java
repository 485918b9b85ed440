/*
 * A Robolectric lifecycle plugin that calls TestSupport.quiet() at the start of each test's setup.
 * It is skipped while no application exists yet, as before the first test.
 */
package com.lanvoro.android;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric calls this (META-INF/services) as it begins to set up each test, while the earlier
 * test's application still stands: that test's work ends here, not inside the next setup.
 */
public class QuietBetweenTests implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if (RuntimeEnvironment.getApplication() != null) {
            TestSupport.quiet();
        }
    }
}
