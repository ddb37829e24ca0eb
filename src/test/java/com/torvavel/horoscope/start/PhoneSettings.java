package com.torvavel.horoscope.start;

import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test's Application is created: automatic date and time is on, as on a phone. The
 * start-up's time check then trusts the clock instead of reading the Date header of public
 * sites, so no test calls a fixed outside address.
 */
public class PhoneSettings implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // The settings store is the process's; no context exists yet.
        Settings.Global.putInt(null, Settings.Global.AUTO_TIME, 1);
    }
}
