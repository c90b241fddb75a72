/*
 * Drives Menu_Activity through its buttons, the screen capture result and its lifecycle. The tests
 * check the started service and activities, the play or pause icon, notification 111, the files in
 * SScreenRecorder and the MediaStore inserts. setUp makes binding RecoredService return its real
 * binder and then builds the menu. tearDown stops any recorder thread still running and sets the
 * static recorder and flags to fixed values. This matters because those fields are static and
 * would otherwise carry over into the next test.
 */
package brivotix.whotouchmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import brivotix.whotouchmyphone.Activity.MainActivity;
import brivotix.whotouchmyphone.Activity.Menu_Activity;
import brivotix.whotouchmyphone.Activity.RecordVideoActivity;
import brivotix.whotouchmyphone.Activity.RecorderScreen;
import brivotix.whotouchmyphone.Service.RecoredService;
import brivotix.whotouchmyphone.Subfile.Constant;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private Application app;
    private ActivityController<Menu_Activity> controller;
    private Menu_Activity menu;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Android's part: the bound service answers with its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecoredService.class),
                Robolectric.setupService(RecoredService.class).onBind(null));
        // The menu's MediaStore inserts are read back later from the shadow resolver's insert
        // statements in onlyInsertedPath.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        // setup runs create, start and resume, so each test begins with the menu visible and its
        // service already started.
        controller = Robolectric.buildActivity(Menu_Activity.class).setup();
        menu = controller.get();
    }

    @After
    public void tearDown() throws InterruptedException {
        RecorderScreen recorder = Menu_Activity.mRecorder;
        if (recorder != null) {
            recorder.quit();
            // The join is bounded at 5000 ms, so a thread that does not stop cannot hang the run.
            recorder.join(5000);
        }
        Menu_Activity.mRecorder = null;
        Menu_Activity.recording = true;
        Constant.recording = false;
    }

    @Test
    public void startShowsMenuAndStartsService() {
        for (int id : new int[]{R.id.back, R.id.btn_1, R.id.btn_2, R.id.btn_3}) {
            assertTrue(menu.findViewById(id).isShown());
        }
        assertIcon(R.drawable.ic_play);
        // Takes the first start request recorded since setUp, which must be for RecoredService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RecoredService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void backFinishes() {
        menu.findViewById(R.id.back).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void settingsButtonOpensSettingsAndSkipsAds() {
        menu.findViewById(R.id.btn_1).performClick();
        // Runs the delayed interstitial attempts too: no ad loads, so nothing is shown.
        shadowOf(menu.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Opening settings must leave the menu open.
        assertFalse(menu.isFinishing());
    }

    @Test
    public void recordingsButtonOpensList() {
        menu.findViewById(R.id.btn_3).performClick();
        assertEquals(RecordVideoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordThenStopWritesIndexesAndUpdatesNotification() throws InterruptedException {
        // After grant the recorder thread is already running and its output file exists.
        grant();
        RecorderScreen recorder = Menu_Activity.mRecorder;
        assertNotNull(recorder);
        assertIcon(R.drawable.ic_pause);
        assertEquals("Screen recorder is running...", ShadowToast.getTextOfLatestToast());
        assertEquals("Recording", notificationText());
        File[] files = new File(Environment.getExternalStorageDirectory(), "SScreenRecorder").listFiles();
        assertEquals(1, files.length);
        // The expected name is Rec, six date and time fields, an AM or PM marker in either case, a
        // number and .mp4.
        assertTrue(files[0].getName(), files[0].getName().matches("Rec\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-(AM|PM|am|pm)-\\d+\\.mp4"));

        // A second press of btn_2 stops the recording. The thread must end within 5 s, mRecorder
        // must be cleared and the notification must switch to Stop.
        menu.findViewById(R.id.btn_2).performClick();
        recorder.join(5000);
        assertFalse(recorder.isAlive());
        assertNull(Menu_Activity.mRecorder);
        assertEquals("Stop", notificationText());
        assertIcon(R.drawable.ic_play);
        // Stopping from the menu indexes the file right away, before any resume.
        assertEquals(files[0].getPath(), onlyInsertedPath());
        // Coming back to the menu later must not index the same file again.
        controller.pause().resume();
        assertEquals(files[0].getPath(), onlyInsertedPath());
    }

    @Test
    public void declinedGrantStartsNothing() {
        menu.findViewById(R.id.btn_2).performClick();
        Intent capture = shadowOf(menu).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED with no data must leave no recorder, the play icon and no notification
        // posted.
        shadowOf(menu).receiveResult(capture, Menu_Activity.RESULT_CANCELED, null);
        assertNull(Menu_Activity.mRecorder);
        assertIcon(R.drawable.ic_play);
        assertNull(shadowOf(notificationManager()).getNotification(111));
    }

    @Test
    public void notificationTapStopsRecordingAndResumeIndexesFile() throws Exception {
        grant();
        RecorderScreen recorder = Menu_Activity.mRecorder;
        // Sending the notification's content intent delivers NOTIFY_PAUSE to
        // NotificationBroadcast; idle runs the queued work on the main looper.
        shadowOf(notificationManager()).getNotification(111).contentIntent.send();
        shadowOf(menu.getMainLooper()).idle();
        recorder.join(5000);
        assertFalse(recorder.isAlive());
        assertNull(Menu_Activity.mRecorder);
        assertFalse(Menu_Activity.recording);
        assertFalse(Constant.recording);
        assertNull(shadowOf(notificationManager()).getNotification(111));

        // On this path the file is indexed only at the next resume. The second pause and resume
        // checks that it is still a single insert.
        controller.pause().resume();
        assertIcon(R.drawable.ic_play);
        assertTrue(onlyInsertedPath().matches(".*/SScreenRecorder/Rec.*\\.mp4"));
        controller.pause().resume();
        assertTrue(onlyInsertedPath().matches(".*/SScreenRecorder/Rec.*\\.mp4"));
    }

    @Test
    public void closingMenuStopsRecordingUnbindsAndCancelsNotification() throws InterruptedException {
        grant();
        RecorderScreen recorder = Menu_Activity.mRecorder;
        // Pausing, stopping and destroying the menu must stop the recorder, unbind the service
        // once and cancel notification 111.
        controller.pause().stop().destroy();
        recorder.join(5000);
        assertFalse(recorder.isAlive());
        assertNull(Menu_Activity.mRecorder);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertNull(shadowOf(notificationManager()).getNotification(111));
    }

    // Presses btn_2 and answers the capture request as a user who allows it.
    private void grant() {
        menu.findViewById(R.id.btn_2).performClick();
        Intent capture = shadowOf(menu).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
        data.putExtras(extras);
        shadowOf(menu).receiveResult(capture, Menu_Activity.RESULT_OK, data);
    }

    private void assertIcon(int drawable) {
        ImageView icon = menu.findViewById(R.id.play_pause_btn);
        // getCreatedFromResId identifies the icon by the resource it was made from, not by its
        // pixels.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String notificationText() {
        Notification notification = shadowOf(notificationManager()).getNotification(111);
        // The notification carries custom RemoteViews; applying them inflates real views so the
        // textSongName label can be read.
        TextView text = notification.contentView.apply(app, null).findViewById(R.id.textSongName);
        return text.getText().toString();
    }

    // The recording is indexed once, as a video.
    private String onlyInsertedPath() {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Exactly one insert is expected, into the external video table; its DATA column holds the
        // file path.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        return values.getAsString(MediaStore.Video.Media.DATA);
    }
}
