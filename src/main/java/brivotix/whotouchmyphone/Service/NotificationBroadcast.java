/*
 * onReceive acts only on the NOTIFY_PAUSE action and works on static state it shares with
 * Menu_Activity and Constant. It asks the running recorder to quit, drops the reference, clears
 * both recording flags and removes notification 111.
 */
package brivotix.whotouchmyphone.Service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brivotix.whotouchmyphone.Activity.Menu_Activity;
import brivotix.whotouchmyphone.Subfile.Constant;
import brivotix.whotouchmyphone.Subfile.NotificationPanel;

/**
 * Receives the recording notification's tap (NOTIFY_PAUSE) and stops the running recording. The
 * menu's onResume then indexes the file.
 */
public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Menu_Activity.NOTIFY_PAUSE.equals(intent.getAction())) {
            if (Menu_Activity.mRecorder != null) {
                // quit() only sets a flag, so this returns without waiting; the recorder thread
                // closes the file on its own.
                Menu_Activity.mRecorder.quit();
                Menu_Activity.mRecorder = null;
            }
            // Both flags are cleared even when there is no recorder, so a repeated tap ends in the
            // same state.
            Constant.recording = false;
            Menu_Activity.recording = false;
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NotificationPanel.NOTIFICATION_ID);
        }
    }

    public String ComponentName() {
        return NotificationBroadcast.class.getName();
    }
}
