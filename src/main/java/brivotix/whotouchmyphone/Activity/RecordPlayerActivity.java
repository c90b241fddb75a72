package brivotix.whotouchmyphone.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import brivotix.whotouchmyphone.R;
import brivotix.whotouchmyphone.Subfile.Glob;

/**
 * Plays one recording and steps through the others named in the "list" extra, with a custom seek
 * bar and play/pause controls.
 */
public class RecordPlayerActivity extends AppCompatActivity implements View.OnClickListener {


    ImageView back, share,next,pre,btnPlay;
    VideoView videoView;
    Uri uri;
    TextView lblCurrentPosition, lblDuration;
    SeekBar seekBar;

    Intent intent;
    String root;
    int lastIndex;
    ArrayList<String> fileNames;
    String path;
    int time,position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_player);
        bindview();
    }

    private void bindview() {
        intent = getIntent();
        // The extras are "file_dir" (full path of the first video), "pos" (its index in the list)
        // and "list" (file names in SScreenRecorder).
        path = intent.getStringExtra("file_dir");
        position = intent.getIntExtra("pos",0);

        root=Environment.getExternalStorageDirectory().toString();
        fileNames = intent.getStringArrayListExtra("list");
        // "list" must be present or this throws. lastIndex is the last valid index, and -1 for
        // an empty list.
        lastIndex = fileNames.size()-1;

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        share = findViewById(R.id.share);
        share.setOnClickListener(this);

        videoView = findViewById(R.id.videoview);

        // The controller is anchored but never attached; setMediaController(null) leaves playback
        // to this screen's own buttons.
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);

        uri = Uri.parse(path);
        videoView.setMediaController(null);
        videoView.setVideoPath(path);
        videoView.requestFocus();
        videoView.start();

        pre = findViewById(R.id.pre);
        pre.setOnClickListener(this);

        btnPlay = findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);

        next = findViewById(R.id.next);
        next.setOnClickListener(this);

        lblCurrentPosition = findViewById(R.id.lblCurrentPosition);
        lblDuration = findViewById(R.id.lblDuration);
        seekBar = findViewById(R.id.seekBar);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.pause();
                // Time is shown as mm:ss with hours dropped. For example, 3,725,000 ms gives 62
                // min % 60 = 2 and 3725 s % 60 = 5, shown as "02:05".
                lblCurrentPosition.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(videoView.getDuration()) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(videoView.getDuration()) % TimeUnit.MINUTES.toSeconds(1)));
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // Progress units are milliseconds, so a drag position can be passed straight to
                // seekTo.
                seekBar.setMax(videoView.getDuration() - 1);
                seekBar.postDelayed(onEverySecond, 500);
                lblDuration.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(videoView.getDuration()) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(videoView.getDuration()) % TimeUnit.MINUTES.toSeconds(1)));
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags seek. The poller's own setProgress calls would otherwise cause a
                // seek on every tick.
                if (b) {
                    videoView.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.share:
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/mp4");
                    // The authority is the package name plus ".provider" and must match the
                    // provider declared for this app.
                    Uri videoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(path));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By :" + Glob.app_link);
                    intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    startActivity(Intent.createChooser(intent, "Share"));
                    break;
                } catch (Exception e) {
                    break;
                }
            case R.id.btnPlay:
                if (videoView.isPlaying()){
                    btnPlay.setBackgroundResource(R.drawable.ic_play);
                    videoView.pause();
                }
                else{
                    btnPlay.setBackgroundResource(R.drawable.ic_pause);
                    videoView.start();
                    // A tick still pending from before the pause is dropped, so only one poller runs.
                    seekBar.removeCallbacks(onEverySecond);
                    seekBar.postDelayed(onEverySecond, 500);
                }

                break;

            case R.id.next:
                // At the last index the press does nothing except reset the icons.
                if(position == lastIndex){
                    next.setBackgroundResource(R.drawable.ic_forward);
                    pre.setBackgroundResource(R.drawable.ic_previous);
                    break;
                }

                position++;
                // The next file's path is built from the storage root and folder, not from
                // "file_dir", so it depends on the recorder's folder name.
                String nextPath = root+"/SScreenRecorder/"+fileNames.get(position);

                uri = Uri.parse(nextPath);
                videoView.setVideoPath(nextPath);
                videoView.start();
                pre.setBackgroundResource(R.drawable.ic_previous);

                break;

            case R.id.pre:
                if(position <= 0){
                    pre.setBackgroundResource(R.drawable.ic_previous);
                    next.setBackgroundResource(R.drawable.ic_forward);
                    break;
                }

                // The guard above keeps the index at 0 or above before it is decremented here.
                position--;
                String previousPath = root+"/SScreenRecorder/"+fileNames.get(position);

                uri = Uri.parse(previousPath);
                videoView.setVideoPath(previousPath);
                videoView.start();
                next.setBackgroundResource(R.drawable.ic_forward);

                break;
        }
    }

    private Runnable onEverySecond = new Runnable() {
        @Override
        @SuppressLint({"NewApi", "DefaultLocale"})
        public void run() {
            if (seekBar != null) {
                seekBar.setProgress(videoView.getCurrentPosition());
                time = (videoView.getCurrentPosition()) * 1000;
                lblCurrentPosition.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(videoView.getCurrentPosition()) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(videoView.getCurrentPosition()) % TimeUnit.MINUTES.toSeconds(1)));
            }
            // Polling stops once playback pauses or ends. onPrepared restarts it for each newly
            // loaded file, and the play button when playback resumes.
            if (videoView.isPlaying()) {
                seekBar.postDelayed(onEverySecond, 500);
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        if (position == 0) {
            pre.setBackgroundResource(R.drawable.ic_previous);
        }
        else {
            pre.setBackgroundResource(R.drawable.ic_previous);
        }
        if (position == lastIndex) {
            next.setBackgroundResource(R.drawable.ic_forward);
        }
        else {
            next.setBackgroundResource(R.drawable.ic_forward);
        }
        if (videoView.isPlaying()){
            btnPlay.setBackgroundResource(R.drawable.ic_play);
        }
        else{
            btnPlay.setBackgroundResource(R.drawable.ic_pause);
        }
    }
}
