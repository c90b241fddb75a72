/*
 * Restarts the monitoring service when the device finishes booting, provided screen monitoring and
 * boot restart are both enabled and the device runs Android 7.1 (API 25) or older.
 */
package brivotix.whotouchmyphone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import brivotix.whotouchmyphone.Activity.App;
import brivotix.whotouchmyphone.Utils.LogUtils;
import brivotix.whotouchmyphone.Utils.MonitoringUtils;

public class BootBroadcastReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("wtmp", "start wtmp on boot");

        // On newer Android versions this receiver logs the boot and does nothing else.
        if(MonitoringUtils.isScreenMonitoringEnabled()
                && MonitoringUtils.isBootRestartEnabled() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
            App.getServiceController().startService();
    }
}
