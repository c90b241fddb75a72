/*
 * Binds two settings checkboxes to boolean preferences in MonitoringUtils. onCreate inflates the
 * layout and calls bindSetting once for each pair of view id and key. bindSetting loads the stored
 * value into the box before it attaches the listener, so that first setChecked writes nothing back
 * and starts nothing.
 */
package brivotix.whotouchmyphone.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import brivotix.whotouchmyphone.R;
import brivotix.whotouchmyphone.Utils.MonitoringUtils;

/**
 * Settings screen: screen monitoring and restart on boot, the two values MonitoringUtils reads.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindSetting(R.id.screen_monitoring, MonitoringUtils.KEY_SCREEN_MONITORING);
        bindSetting(R.id.boot_restart, MonitoringUtils.KEY_BOOT_RESTART);
    }

    /**
     * Every toggle is written straight to preferences. Only switching screen monitoring on also
     * starts RecoredService; switching it off, or toggling boot restart, just stores the value.
     */
    private void bindSetting(int id, final String key) {
        CheckBox box = findViewById(id);
        box.setChecked(MonitoringUtils.isEnabled(key));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MonitoringUtils.setEnabled(key, isChecked);
                // Turning monitoring on starts the service now rather than at the next boot.
                if (isChecked && key.equals(MonitoringUtils.KEY_SCREEN_MONITORING)) {
                    App.getServiceController().startService();
                }
            }
        });
    }
}
