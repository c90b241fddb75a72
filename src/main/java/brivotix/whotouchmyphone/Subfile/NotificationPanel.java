/*
 * Builds the app's single recording notification and keeps it, together with the
 * NotificationManager, in static fields, so each construction replaces both. The constructor
 * creates the channel where one is required. It then wraps an explicit NOTIFY_PAUSE broadcast in a
 * PendingIntent and builds the notification. Posting it is left to the caller.
 */
package brivotix.whotouchmyphone.Subfile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import brivotix.whotouchmyphone.Activity.Menu_Activity;
import brivotix.whotouchmyphone.R;
import brivotix.whotouchmyphone.Service.NotificationBroadcast;

/**
 * The recording notification. Menu_Activity sets its content view and posts it as id 111; tapping
 * it sends NOTIFY_PAUSE to NotificationBroadcast, which stops the recording.
 */
public class NotificationPanel {
    private static final String CHANNEL_ID = "recorder";
    public static final int NOTIFICATION_ID = 111;

    public static Notification nBuilder;
    public static NotificationManager nManager;

    public NotificationPanel(Context parent) {
        nManager = (NotificationManager) parent.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. There, a notification must belong to a channel that
        // has been created, so the channel is made before building; creating it again with the
        // same id adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    parent.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }

        Intent pause = new Intent(Menu_Activity.NOTIFY_PAUSE);
        // setClass makes the broadcast explicit, so only NotificationBroadcast receives it.
        pause.setClass(parent, NotificationBroadcast.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent across
        // constructions and refreshes its extras.
        nBuilder = new NotificationCompat.Builder(parent, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_pause)
                .setContentTitle(parent.getString(R.string.app_name))
                .setContentIntent(PendingIntent.getBroadcast(parent, 0, pause, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
    }

    /**
     * nManager is static and is set only by the constructor, so a panel must be built first.
     */
    public void notificationCancel() {
        nManager.cancel(NOTIFICATION_ID);
    }
}
