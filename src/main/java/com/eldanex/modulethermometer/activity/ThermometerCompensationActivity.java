/*
 * Lets the user turn temperature compensation on or off and choose its value in a
 * ThermometerDialog, and writes the choice to SPThermometer when Save is tapped. On open it reads
 * the current device's unit and the saved flag and value. The chosen value is held in mTemp in
 * stored form: with unit 0 the dialog value is kept as is, and for any other unit it goes through
 * getCByF. The dialog itself works in display units, converted with getFByC. If no device matches
 * the saved id, the screen closes at once.
 */
package com.eldanex.modulethermometer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;
import com.eldanex.modulethermometer.view.ThermometerDialog;

/**
 * 体温校准
 * <p>
 * Screen for turning temperature compensation on or off and picking its value. Nothing is
 * stored until Save is tapped; Back discards changes.
 */
public class ThermometerCompensationActivity extends BaseLanguageActivity implements View.OnClickListener {
    private Context mContext;
    private long mDeviceId;
    private Device mDevice;
    /**
     * 0 means values are shown exactly as stored; any other value makes the screen convert through
     * getFByC for display and getCByF on input.
     */
    private int mUnit;
    private ImageView mIvBack;
    private Switch mSwitchCompensation;
    private ConstraintLayout mConsTarget;
    private TextView mTvTarget;
    private TextView mTvSave;
    /**
     * Pending compensation in stored form. It starts as the saved value and is written back only
     * when Save is tapped with the switch on.
     */
    private float mTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermometer_compensation);
        this.mContext = this;

        mDeviceId = SPThermometer.getInstance().getDeviceId();
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        // Without a device record there is no unit to go by, so the screen finishes; the return
        // keeps onCreate from touching views that were never looked up.
        if (mDevice == null) {
            finish();
            return;
        }
        // A missing unit is treated as 0.
        mUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
        mTemp = SPThermometer.getInstance().getCompensation();
        mIvBack = findViewById(R.id.iv_back);
        mSwitchCompensation = findViewById(R.id.switch_compensation);
        mConsTarget = findViewById(R.id.constraint_target);
        mTvTarget = findViewById(R.id.tv_target);
        mTvSave = findViewById(R.id.tv_save);

        mIvBack.setOnClickListener(this);
        mSwitchCompensation.setOnClickListener(this);
        mConsTarget.setOnClickListener(this);
        mTvSave.setOnClickListener(this);

        // Uses INVISIBLE rather than GONE, so the target row keeps its space in the layout while
        // compensation is off.
        mSwitchCompensation.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mConsTarget.setVisibility(View.VISIBLE);
            } else {
                mConsTarget.setVisibility(View.INVISIBLE);
            }
        });

        if (SPThermometer.getInstance().getHasCompensation()) {
            mConsTarget.setVisibility(View.VISIBLE);
            mSwitchCompensation.setChecked(true);
        } else {
            mConsTarget.setVisibility(View.INVISIBLE);
            mSwitchCompensation.setChecked(false);
        }

        // Shows the saved value with one decimal through getPreFloat, converted with getFByC first
        // when the unit is not 0.
        if (mUnit == 0) {
            mTvTarget.setText(ThermometerUtil.getPreFloat(SPThermometer.getInstance().getCompensation(), 1) + "");
        } else {
            mTvTarget.setText(ThermometerUtil.getPreFloat(ThermometerUtil.getFByC(SPThermometer.getInstance().getCompensation()), 1) + "");
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_back == v.getId()) {
            finish();
        } else if (R.id.constraint_target == v.getId()) {
            //补偿
            ThermometerDialog.setOnTempListener(temp -> {
                // -1 is handled as no selection, so the label and mTemp stay as they were.
                if (temp == -1) {
                    return;
                }
                // The label shows the dialog value as returned, in display units, while mTemp
                // receives the stored form.
                mTvTarget.setText(temp + "");
                if (mUnit == 0) {
                    mTemp = temp;

                } else {
                    mTemp = ThermometerUtil.getCByF(temp);
                }
            });
            // The allowed range is 32 to 42.2 in stored form. For a non-zero unit, the start value
            // and both bounds go through getFByC, so the dialog stays in display units.
            if (mUnit == 0) {
                ThermometerDialog.showTempDialog(mContext, 1, getString(R.string.thermometer_temperature_compensation), mTemp, 32f, 42.2f);
            } else {
                ThermometerDialog.showTempDialog(mContext, 1, getString(R.string.thermometer_temperature_compensation), ThermometerUtil.getFByC(mTemp), ThermometerUtil.getFByC(32f), ThermometerUtil.getFByC(42.2f));
            }

        } else if (R.id.tv_save == v.getId()) {
            // When the switch is off, only the flag is cleared and the earlier compensation value
            // stays saved.
            if (!mSwitchCompensation.isChecked()) {
                SPThermometer.getInstance().setHasCompensation(false);
            } else {
                SPThermometer.getInstance().setHasCompensation(true);
                SPThermometer.getInstance().setCompensation(mTemp);
            }
            finish();

        }
    }

}
