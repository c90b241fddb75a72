/*
 * Tests the recordings list and the player. openSecondOfTwo creates Rec2.mp4 before Rec1.mp4,
 * opens the list and taps position 1, so every test that uses it also shows that the list is
 * sorted. The player tests step with next and pre and stop at both ends, toggle playback with
 * btnPlay, check the mm:ss labels and the seek bar maximum on prepare and completion, and check
 * the share chooser. The assertion on mkdirs relies on the folder not existing yet at the start of
 * each test.
 */
package brivotix.whotouchmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import brivotix.whotouchmyphone.Activity.RecordPlayerActivity;
import brivotix.whotouchmyphone.Activity.RecordVideoActivity;
import brivotix.whotouchmyphone.Subfile.Glob;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    private File dir;

    @Before
    public void setUp() {
        // The same path RecordVideoActivity lists; only the File is built here, and the folder is
        // made in openSecondOfTwo.
        dir = new File(Environment.getExternalStorageDirectory(), "SScreenRecorder");
    }

    @Test
    public void listTapOpensPlayerWithExtras() throws Exception {
        Intent player = openSecondOfTwo();
        assertEquals(RecordPlayerActivity.class.getName(), player.getComponent().getClassName());
        // Position 1 after sorting is Rec2.mp4, even though it was created first.
        assertEquals(new File(dir, "Rec2.mp4").getPath(), player.getStringExtra("file_dir"));
        assertEquals(1, player.getIntExtra("pos", -1));
        assertEquals(Arrays.asList("Rec1.mp4", "Rec2.mp4"), player.getStringArrayListExtra("list"));
    }

    @Test
    public void missingFolderListsNothing() {
        RecordVideoActivity list = Robolectric.setupActivity(RecordVideoActivity.class);
        // No folder is created in this test, so File.list gives null and the adapter holds
        // nothing.
        assertEquals(0, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void playerStepsThroughListAndStopsAtEnds() throws Exception {
        RecordPlayerActivity player = Robolectric.buildActivity(RecordPlayerActivity.class, openSecondOfTwo()).setup().get();
        VideoView video = player.findViewById(R.id.videoview);
        String second = new File(dir, "Rec2.mp4").getPath();
        String first = new File(dir, "Rec1.mp4").getPath();

        // The player starts on Rec2.mp4, the last item, so next stays there. pre moves to
        // Rec1.mp4, pre again stays at the first item, and next returns to Rec2.mp4.
        player.findViewById(R.id.next).performClick();
        assertEquals(second, shadowOf(video).getVideoPath());
        player.findViewById(R.id.pre).performClick();
        assertEquals(first, shadowOf(video).getVideoPath());
        player.findViewById(R.id.pre).performClick();
        assertEquals(first, shadowOf(video).getVideoPath());
        player.findViewById(R.id.next).performClick();
        assertEquals(second, shadowOf(video).getVideoPath());
    }

    @Test
    public void playerTogglesPlaybackAndShowsTimes() throws Exception {
        RecordPlayerActivity player = Robolectric.buildActivity(RecordPlayerActivity.class, openSecondOfTwo()).setup().get();
        VideoView video = player.findViewById(R.id.videoview);
        // Playback starts by itself when the player opens.
        assertTrue(video.isPlaying());
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(video.isPlaying());
        // Seeks to 65000 ms while paused. After resuming, the position updates run again within
        // 500 ms and show 65 s as 01:05.
        video.seekTo(65000);
        player.findViewById(R.id.btnPlay).performClick();
        assertTrue(video.isPlaying());
        // Playing again restarts the position updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("01:05", ((TextView) player.findViewById(R.id.lblCurrentPosition)).getText().toString());

        // 3725000 ms is 1 h 2 min 5 s. The expected label 02:05 drops the hour, and the expected
        // seek bar maximum is the duration minus one.
        shadowOf(video).setDuration(3725000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(3724999, ((SeekBar) player.findViewById(R.id.seekBar)).getMax());
        assertEquals("02:05", ((TextView) player.findViewById(R.id.lblDuration)).getText().toString());
        // On completion playback stops, and the current position label shows the same text as the
        // duration.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertFalse(video.isPlaying());
        assertEquals("02:05", ((TextView) player.findViewById(R.id.lblCurrentPosition)).getText().toString());
    }

    @Test
    public void shareSendsContentUriAndText() throws Exception {
        RecordPlayerActivity player = Robolectric.buildActivity(RecordPlayerActivity.class, openSecondOfTwo()).setup().get();
        player.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content URI under the app's provider authority and must end with
        // the file's path under SScreenRecorder.
        assertTrue(stream.toString(), stream.toString().startsWith("content://brivotix.whotouchmyphone.provider/"));
        assertTrue(stream.toString(), stream.toString().endsWith("/SScreenRecorder/Rec2.mp4"));
        // The share text is Glob.app_name, the words " Created By :" and then Glob.app_link.
        assertEquals(Glob.app_name + " Created By :" + Glob.app_link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Writes two recordings, opens the list and taps the second; returns the intent it starts.
    private Intent openSecondOfTwo() throws Exception {
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "Rec2.mp4").createNewFile());
        assertTrue(new File(dir, "Rec1.mp4").createNewFile());
        RecordVideoActivity list = Robolectric.setupActivity(RecordVideoActivity.class);
        ListView view = list.findViewById(R.id.list);
        // performItemClick(1) taps the second row, which runs the list's item click listener.
        shadowOf(view).performItemClick(1);
        return shadowOf(list).getNextStartedActivity();
    }
}
