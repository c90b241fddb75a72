/*
 * run() sets up the encoder, opens the muxer, attaches the virtual display and then blocks in
 * drain(). quit() only sets a volatile flag, which the loop checks after every poll. run() then
 * falls through to release() in finally, so a caller that joins the thread knows the file has been
 * closed.
 */
package brivotix.whotouchmyphone.Activity;

import android.annotation.TargetApi;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records a MediaProjection into an MP4 file: the screen is mirrored onto a virtual display whose
 * surface feeds an H.264 encoder, and the encoded frames go through a MediaMuxer. The thread runs
 * until quit() and then releases everything, the projection included.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RecorderScreen extends Thread {
    private static final String TAG = "RecorderScreen";
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL = 10;
    /**
     * Dequeue wait in microseconds: 10000 µs is 10 ms, so the loop sees quit() within about one
     * poll.
     */
    private static final long TIMEOUT_US = 10000;

    private final int width, height, bitRate, dpi;
    private final MediaProjection mediaProjection;
    private final String path;
    /**
     * Volatile so that the write made by quit() on another thread is seen by the drain loop.
     */
    private volatile boolean quit = false;

    private MediaCodec encoder;
    private Surface surface;
    private VirtualDisplay virtualDisplay;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the encoder reports its output format; release() uses it to tell whether the
     * muxer was ever started.
     */
    private int trackIndex = -1;

    public RecorderScreen(int width, int height, int bitRate, int dpi, MediaProjection mediaProjection, String path) {
        super(TAG);
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.dpi = dpi;
        this.mediaProjection = mediaProjection;
        this.path = path;
    }

    public final void quit() {
        quit = true;
    }

    @Override
    public void run() {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            // The surface colour format makes the encoder take its frames from the input surface
            // instead of from queued byte buffers.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            encoder = MediaCodec.createEncoderByType(MIME_TYPE);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface must be created after configure and before start.
            surface = encoder.createInputSurface();
            encoder.start();

            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // A projection must have a callback before it may create a virtual display.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
            }, new Handler(Looper.getMainLooper()));
            virtualDisplay = mediaProjection.createVirtualDisplay(TAG + "-display", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);

            // Blocks this thread until quit(); a runtime exception from the codec or muxer also
            // passes through finally.
            drain();
        } catch (IOException e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            release();
        }
    }

    // Moves encoded frames into the muxer until quit() is called.
    private void drain() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!quit) {
            int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can get its track only once the encoder knows its real output format,
                // and it must be started before the first sample is written.
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Codec config data is already in the output format given to the muxer.
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Buffers that arrive before the track exists, config buffers and empty buffers
                // are dropped. Every index is still released, so the codec keeps free output
                // buffers.
                if (trackIndex >= 0 && !config && info.size > 0) {
                    ByteBuffer data = encoder.getOutputBuffer(index);
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(trackIndex, data, info);
                }
                encoder.releaseOutputBuffer(index, false);
            }
        }
    }

    private void release() {
        if (encoder != null) {
            // Teardown runs in this order: the encoder, then the display and surface that fed it,
            // then the projection, which this thread stops itself.
            encoder.stop();
            encoder.release();
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (surface != null) {
            surface.release();
        }
        mediaProjection.stop();
        if (muxer != null) {
            // MediaMuxer.stop throws if start was never called, so it is stopped only after a
            // track was added.
            if (trackIndex >= 0) {
                muxer.stop();
            }
            muxer.release();
        }
    }
}
