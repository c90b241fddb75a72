package brivotix.whotouchmyphone.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.RemoteControlClient;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import brivotix.whotouchmyphone.R;
import brivotix.whotouchmyphone.Service.NotificationBroadcast;
import brivotix.whotouchmyphone.Service.RecoredService;
import brivotix.whotouchmyphone.Subfile.Constant;
import brivotix.whotouchmyphone.Subfile.NotificationPanel;

/**
 * Menu screen: opens the other tools, toggles screen recording through MediaProjection and shows
 * interstitials from two ad networks. The recorder and the recording flag are static, so they
 * outlive this instance.
 */
public class Menu_Activity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout btn_1, btn_2,btn_3;
    int width, height;
    ImageView back,play_pause_btn;

    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private static boolean currentVersionSupportLockScreenControls = false;
    File file;
    public static final String NOTIFY_PAUSE = "com.screenrecorder.pause";
    public static final String NOTIFY_PLAY = "com.screenrecorder.play";
    public static MediaProjectionManager mMediaProjectionManager;
    public static RecorderScreen mRecorder;
    public static boolean recording = true;

    ServiceConnection mConnection;
    private ComponentName remoteComponentName;
    private RemoteControlClient remoteControlClient;
    RemoteViews remoteViews;
    NotificationPanel nPanel;
    Handler handler = new Handler();
    boolean fbshow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_);
        // The AdMob object must exist before loadAdmobAd(), which dereferences it without a null
        // check.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        // Views must be bound before the play_pause_btn call at the end of onCreate.
        bindview();

        // remoteViews, the service binding and mMediaProjectionManager are only set on API 21+.
        // The recording paths stay behind the same version check because these fields are null
        // below it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);
            currentVersionSupportLockScreenControls = currentVersionSupportLockScreenControls();
            if (currentVersionSupportLockScreenControls)
                RegisterRemoteClient();

            mConnection = new ServiceConnection() {
                // Starting the service as well as binding it keeps it running as a started service
                // after onDestroy unbinds.
                public void onServiceConnected(ComponentName className, IBinder binder) {
                    ((RecoredService.KillBinder) binder).service.startService(new Intent(Menu_Activity.this, RecoredService.class));
                }

                public void onServiceDisconnected(ComponentName className) {
                }
            };

            bindService(new Intent(this, RecoredService.class), mConnection, Context.BIND_AUTO_CREATE);
            mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        play_pause_btn.setImageResource(R.drawable.ic_play);
    }

    private void bindview() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        btn_1 = findViewById(R.id.btn_1);
        btn_1.setOnClickListener(this);
        btn_2 = findViewById(R.id.btn_2);
        btn_2.setOnClickListener(this);
        btn_3 = findViewById(R.id.btn_3);
        btn_3.setOnClickListener(this);


        play_pause_btn = findViewById(R.id.play_pause_btn);
    }

    @Override
    @SuppressLint("ResourceType")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.btn_1:
                startActivity(new Intent(Menu_Activity.this, MainActivity.class));
                showAdmobInterstitial();
                break;

            case R.id.btn_2:
                fbshow = true;
                // Each press schedules the Facebook interstitial 4 s later. fbshow is reset so the
                // runnable shows it unless the ad is dismissed first.
                handler.postDelayed(fbAdRunnable,4000);
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle("Oops!")
                            .setMessage("The Current version of our app Screen recording functionality, supports only android version of Lollipop and above.To get the recording screen functionality on your device, you have to upgrade your current OS version to lollipop and above.Sorry for inconvenience, but you can use our more features.Thank you")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
                else {
                    // A non-null mRecorder means a recording is in progress, so this press stops
                    // it. Otherwise it asks for capture permission.
                    if (mRecorder != null) {
                        mRecorder.quit();
                        mRecorder = null;
                        // Both flags are cleared together; onResume requires both to be false
                        // before it indexes the file.
                        Constant.recording = false;
                        recording = false;


                        // file was set when this recording started in onActivityResult. Inserting
                        // it into MediaStore makes the finished video visible to gallery apps; it is
                        // then cleared so onResume does not index it again.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Media.DATA, file.getPath());
                        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, file.lastModified());
                        getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        getApplication().getContentResolver().notifyChange(Uri.parse("file://" + file.getPath()), null);
                        file = null;
                        play_pause_btn.setImageResource(R.drawable.ic_play);

                        remoteViews.setViewVisibility(R.id.btnPlay, View.GONE);
                        remoteViews.setTextViewText(R.id.textSongName, "Stop");
                        NotificationPanel.nBuilder.contentView = remoteViews;
                        // Notification id 111 is shared with onActivityResult, so this replaces
                        // the "Recording" notification rather than adding one.
                        NotificationPanel.nManager.notify(NotificationPanel.NOTIFICATION_ID, NotificationPanel.nBuilder);
                    } else {
                        // The result comes back to onActivityResult, which does not check the
                        // request code. Any returned result is treated as a capture grant.
                        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), 1);
                    }
                }
                break;

            case R.id.btn_3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(new Intent(Menu_Activity.this, RecordVideoActivity.class));
                    showAdmobInterstitial();
                }
                else{
                    new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle("Oops!")
                            .setMessage("The Current version of our app Screen recording functionality, supports only android version of Lollipop and above.To get the recording screen functionality on your device, you have to upgrade your current OS version to lollipop and above.Sorry for inconvenience, but you can use our more features.Thank you")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
                break;
        }
    }

    /**
     * ICE_CREAM_SANDWICH is API 14, so this always returns true on the API 21+ path where it is
     * called.
     */
    public static boolean currentVersionSupportLockScreenControls() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return true;
        }
        return false;
    }


    @SuppressLint("NewApi")
    private void RegisterRemoteClient() {
        // Media button presses are routed to NotificationBroadcast through this component.
        remoteComponentName = new ComponentName(getApplicationContext(), new NotificationBroadcast().ComponentName());
        try {
            // The client is created once and then reused. Any exception is swallowed so onCreate
            // continues without lock-screen controls.
            if (remoteControlClient == null) {
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(remoteComponentName);
                remoteControlClient = new RemoteControlClient(PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0));
            }
            remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);
        } catch (Exception e) {
        }
    }


    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // getMediaProjection returns null when the user declines (result other than RESULT_OK).
        // Nothing is started in that case.
        MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
        if (mediaProjection == null) {
            Log.e("@@", "media projection is null");
            return;
        }
        // RecordPlayerActivity rebuilds paths from this same folder name, so the two must stay in
        // sync.
        File recordDir = new File(Environment.getExternalStorageDirectory().toString() + "/SScreenRecorder");
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }

        // The capture size is fixed at 500×900; the display size measured in onCreate is replaced
        // here.
        width = 500;
        height = 900;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh-mm-ss-a");
        String date = dateFormat.format(new Date());
        // Name pattern: Rec<yyyy-MM-dd>-<hh-mm-ss-AM/PM>-<epoch millis>.mp4. The millisecond
        // suffix keeps two starts within the same second distinct.
        file = new File(recordDir, "Rec" + date + "-" + timeFormat.format(new Date()) + "-" + System.currentTimeMillis() + ".mp4");
        mRecorder = new RecorderScreen(width, height, 6000000, 1, mediaProjection, file.getAbsolutePath());
        mRecorder.start();

        play_pause_btn.setImageResource(R.drawable.ic_pause);

        Toast.makeText(this, "Screen recorder is running...", Toast.LENGTH_SHORT).show();
        // Only the task goes to the background. The activity stays alive, so mRecorder and file
        // are still set when stop is pressed.
        moveTaskToBack(true);
        Constant.recording = true;
        recording = true;

        // The NotificationPanel is built before its static builder and manager are used below.
        nPanel = new NotificationPanel(this);

        remoteViews.setViewVisibility(R.id.btnPlay, View.VISIBLE);
        remoteViews.setTextViewText(R.id.textSongName, "Recording");
        NotificationPanel.nBuilder.contentView = remoteViews;
        NotificationPanel.nManager.notify(NotificationPanel.NOTIFICATION_ID, NotificationPanel.nBuilder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(fbAdRunnable);
        // This mirrors onCreate's API 21 guard. Destroying the screen stops any running recording
        // and releases the service binding.
        if (android.os.Build.VERSION.SDK_INT >=  android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (mRecorder != null) {
                mRecorder.quit();
                mRecorder = null;
            }
            if (mConnection != null) {
                unbindService(mConnection);
            }
            if (nPanel != null)
                nPanel.notificationCancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadFBInterstitialAd();
        // Every resume builds a fresh Facebook ad and schedules a show attempt 3 s later.
        handler.postDelayed(fbAdRunnable,3000);

        if (android.os.Build.VERSION.SDK_INT >=  android.os.Build.VERSION_CODES.LOLLIPOP) {
            // This runs only when a recording started earlier and is not indexed yet (file set) and
            // both flags are now false. It indexes the file once and resets the icon.
            if (mRecorder == null && Constant.recording == false && recording == false && file != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, file.getPath());
                values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, file.lastModified());
                getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                getApplication().getContentResolver().notifyChange(Uri.parse("file://" + file.getPath()), null);
                file = null;
                play_pause_btn.setImageResource(R.drawable.ic_play);
            }
        }
    }

    //===================================================Admob full screen ad===================================================================

    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {
        // The ad is only created here; loading happens in loadAdmobAd().
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading on close keeps a ready ad for the next navigation.
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }


    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null) {
            // If no ad has loaded yet, navigation proceeds without one.
            if (mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }
        }
    }

    //=========================================== FBAd Interestial ===========================================================================

    private void loadFBInterstitialAd() {

        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // fbshow=false stops a runnable that is already queued from showing a second ad.
                // removeCallbacks drops pending ones.
                fbshow = false;
                interstitialAdFB.loadAd();
                handler.removeCallbacks(fbAdRunnable);


            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }


            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAdFB.loadAd();
    }

    Runnable fbAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows only if no ad was dismissed since the last btn_2 press and an ad has finished
            // loading.
            if(fbshow)
            showFBInterstitial();

        }
    };

    private void showFBInterstitial() {
        if (interstitialAdFB != null) {
            if (interstitialAdFB.isAdLoaded()) {
                interstitialAdFB.show();
            }
        }
    }
}
