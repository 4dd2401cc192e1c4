/*
 * Shows and edits the infrared thermometer's alarm settings: whether alarms are on, whether they
 * sound, and a high and a low temperature threshold. onCreate first initialises the SPInfraredTemp
 * store and selects the device. It then reads the four saved values into fields and mirrors them
 * on two switches, two labels and two seek bars. Tapping a label toggles its flag and saves it at
 * once. Dragging a seek bar updates its label live; on release it saves that threshold and sends
 * both thresholds through the HpInfraredTempBleDeviceData singleton.
 */
package zalvotia.net.moduleinfraredtemp.Activity;

import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils;
import zalvotia.net.moduleinfraredtemp.Ble.HpInfraredTempBleDeviceData;
import zalvotia.net.moduleinfraredtemp.R;
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

public class AlarmActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView mTvtitle;
    private HpInfraredTempBleDeviceData hpInfraredTempBleDeviceData;

    private TextView tv_alarm, tv_alarm_sound, tv_alarmH, tv_alarmL;
    private Switch sw_alarm, sw_alarm_sound;
    private SeekBar sb_alarmH, sb_alarmL;

    private Boolean isWarm, isWarmSound;
    /**
     * Working copy of the thresholds in seek bar progress units; changed on every drag step but
     * only saved and sent when a drag ends.
     */
    int warmH, warmL;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the language id held by SP before any resource loads, so every
        // getString here resolves in that language.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrare_temp_alarm);
        mToolbar = findViewById(R.id.tb_public_title);
        mTvtitle = findViewById(R.id.tv_public_title);
        sw_alarm = findViewById(R.id.sw_alarm);
        sw_alarm_sound = findViewById(R.id.sw_alarm_sound);
        tv_alarm = findViewById(R.id.tv_alarm);
        tv_alarm_sound = findViewById(R.id.tv_alarm_sound);

        tv_alarmH = findViewById(R.id.tv_alarmH);
        tv_alarmL = findViewById(R.id.tv_alarmL);
        sb_alarmH = findViewById(R.id.sb_alarmH);
        sb_alarmL = findViewById(R.id.sb_alarmL);

        //初始化顶部，视图绑定完成后进行
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(getResources().getColor(R.color.public_white));
            if (mToolbar.getMenu().findItem(R.id.img_public_right) != null) {
                mToolbar.getMenu().findItem(R.id.img_public_right).setVisible(true);
            }
            mToolbar.setNavigationIcon(R.drawable.back);
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }
        mTvtitle.setText(getResources().getString(R.string.hp_infrared_temp_alarm_set));

        // Opened by an Intent on its own, the store is not initialised yet; its device_id extra picks the device.
        SPInfraredTemp.Companion.getInstance().initSPInfraredTemp(this);
        // Without a device_id extra the currently stored id is saved back, so the previously
        // selected device stays selected.
        SPInfraredTemp.Companion.getInstance().saveDeviceId(getIntent().getLongExtra("device_id", SPInfraredTemp.Companion.getInstance().getDeviceId()));
        isWarm = SPInfraredTemp.Companion.getInstance().isOpenWarmStatus();
        isWarmSound = SPInfraredTemp.Companion.getInstance().isOpenWarmSoundStatus();
        warmH = SPInfraredTemp.Companion.getInstance().getWarmH();
        warmL = SPInfraredTemp.Companion.getInstance().getWarmL();

        sw_alarm.setChecked(isWarm);
        // With alarms off, the sound label is disabled and its switch shown off whatever the saved
        // sound flag says; that flag is kept so it can be shown again when alarms come back on.
        if (isWarm) {
            sw_alarm_sound.setChecked(isWarmSound);
        } else {
            tv_alarm_sound.setEnabled(false);
            sw_alarm_sound.setChecked(false);
        }

        tv_alarmH.setText(getResources().getString(R.string.hp_infrared_temp_temp_unit, warmH + ""));
        tv_alarmL.setText(getResources().getString(R.string.hp_infrared_temp_temp_unit, warmL + ""));

        sb_alarmH.setProgress(warmH);
        sb_alarmL.setProgress(warmL);

        hpInfraredTempBleDeviceData = HpInfraredTempBleDeviceData.getInstance();

        tv_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch only shows state; the label is the tap target, and turning alarms
                // back on restores the remembered sound flag on the sound switch.
                isWarm = !isWarm;
                sw_alarm.setChecked(isWarm);
                if (!isWarm) {
                    tv_alarm_sound.setEnabled(false);
                    sw_alarm_sound.setChecked(false);
                } else {
                    tv_alarm_sound.setEnabled(true);
                    sw_alarm_sound.setChecked(isWarmSound);
                }
                SPInfraredTemp.Companion.getInstance().saveWarmStatus(isWarm);
            }
        });

        tv_alarm_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reachable while alarms are on, because the label is disabled otherwise.
                isWarmSound = !isWarmSound;
                sw_alarm_sound.setChecked(isWarmSound);
                SPInfraredTemp.Companion.getInstance().saveWarmSoundStatus(isWarmSound);
            }
        });

        sb_alarmH.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every progress step, including the setProgress calls in onCreate, so the
                // label always tracks the bar; nothing is saved here.
                warmH = progress;
                tv_alarmH.setText(getResources().getString(R.string.hp_infrared_temp_temp_unit, warmH + ""));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Both thresholds go out together, so releasing this bar also resends the current
                // low value; each sign argument is 0 for a non-negative threshold and 1 for a
                // negative one, e.g. high 38 and low 20 give setWarm(0, 0, 0, 38, 20).
                SPInfraredTemp.Companion.getInstance().saveWarmH(warmH);
                if (hpInfraredTempBleDeviceData != null) {
                    hpInfraredTempBleDeviceData.sendData(BleDataCmdUtils.setWarm(0, warmH >= 0 ? 0 : 1, warmL >= 0 ? 0 : 1, warmH, warmL));
                }
            }
        });

        sb_alarmL.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                warmL = progress;
                tv_alarmL.setText(getResources().getString(R.string.hp_infrared_temp_temp_unit, warmL + ""));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves only the low value but sends the full pair with the same sign flags as the
                // high bar.
                SPInfraredTemp.Companion.getInstance().saveWarmL(warmL);
                if (hpInfraredTempBleDeviceData != null) {
                    hpInfraredTempBleDeviceData.sendData(BleDataCmdUtils.setWarm(0, warmH >= 0 ? 0 : 1, warmL >= 0 ? 0 : 1, warmH, warmL));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow finishes the screen; every item counts as handled because true is
        // returned in all cases.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
