/*
 * Every read and write goes through App's static context, so App.onCreate must have run before any
 * call. The two named readers are shortcuts for isEnabled with the matching key.
 */
package brivotix.whotouchmyphone.Utils;

import android.preference.PreferenceManager;

import brivotix.whotouchmyphone.Activity.App;

/**
 * The two settings of MainActivity, kept in the app's default SharedPreferences; both are off
 * until set.
 */
public class MonitoringUtils {
    public static final String KEY_SCREEN_MONITORING = "screen_monitoring";
    public static final String KEY_BOOT_RESTART = "boot_restart";

    public static boolean isScreenMonitoringEnabled() {
        return isEnabled(KEY_SCREEN_MONITORING);
    }

    public static boolean isBootRestartEnabled() {
        return isEnabled(KEY_BOOT_RESTART);
    }

    public static boolean isEnabled(String key) {
        // Any key that has never been written reads as false, including keys other than the two
        // constants.
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(key, false);
    }

    public static void setEnabled(String key, boolean enabled) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following isEnabled already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putBoolean(key, enabled).apply();
    }
}
