package brivotix.whotouchmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import brivotix.whotouchmyphone.Activity.MainActivity;
import brivotix.whotouchmyphone.Service.RecoredService;
import brivotix.whotouchmyphone.Utils.MonitoringUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void checkboxesWriteSettingsAndMonitoringStartsService() {
        MainActivity settings = Robolectric.setupActivity(MainActivity.class);
        CheckBox monitoring = settings.findViewById(R.id.screen_monitoring);
        CheckBox boot = settings.findViewById(R.id.boot_restart);
        assertFalse(monitoring.isChecked() || boot.isChecked());

        boot.performClick();
        assertTrue(MonitoringUtils.isBootRestartEnabled());
        assertFalse(MonitoringUtils.isScreenMonitoringEnabled());
        assertNull(shadowOf(app).getNextStartedService());

        monitoring.performClick();
        assertTrue(MonitoringUtils.isScreenMonitoringEnabled());
        assertStartedService();

        assertTrue(((CheckBox) Robolectric.setupActivity(MainActivity.class).findViewById(R.id.screen_monitoring)).isChecked());
    }

    @Test
    public void bootRestartsServiceWhenBothSettingsOnUpToApi25() {
        enable(true, true);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        boot();
        assertStartedService();
    }

    @Test
    public void bootStartsNothingWithOneSettingOffOrAboveApi25() {
        enable(true, false);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        boot();
        assertNull(shadowOf(app).getNextStartedService());

        enable(true, true);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        boot();
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void enable(boolean monitoring, boolean bootRestart) {
        MonitoringUtils.setEnabled(MonitoringUtils.KEY_SCREEN_MONITORING, monitoring);
        MonitoringUtils.setEnabled(MonitoringUtils.KEY_BOOT_RESTART, bootRestart);
    }

    // Delivers BOOT_COMPLETED to the receivers the manifest registers.
    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertStartedService() {
        assertEquals(RecoredService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
