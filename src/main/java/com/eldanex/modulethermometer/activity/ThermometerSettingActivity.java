/*
 * Edits a stored device's temperature unit, saving each change to the database and returning it to
 * the caller. It also opens the compensation screen.
 */
package com.eldanex.modulethermometer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.eldanex.modulethermometer.R;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;

/**
 * 体温计设置：温度单位(存入设备并以 extra "unit" 返回 RESULT_OK)和温度补偿入口。
 * Extra "device_id".
 */
public class ThermometerSettingActivity extends BaseLanguageActivity {
    private Device mDevice;
    private int mUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermometer_setting);
        setTitle(R.string.thermometer_setting_title);
        // A missing extra defaults to -1, and when no device is found the screen closes at once.
        mDevice = DBHelper.getInstance().findDevice(getIntent().getLongExtra("device_id", -1));
        if (mDevice == null) {
            finish();
            return;
        }
        // A null unit1 counts as 0, which is Celsius.
        mUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
        RadioGroup rgUnit = findViewById(R.id.rg_thermometer_unit);
        // check runs before the listener is attached, so showing the saved unit writes nothing to
        // the database.
        rgUnit.check(mUnit == 0 ? R.id.rb_thermometer_c : R.id.rb_thermometer_f);
        rgUnit.setOnCheckedChangeListener((group, checkedId) -> {
            mUnit = checkedId == R.id.rb_thermometer_c ? 0 : 1;
            mDevice.setUnit1(mUnit);
            DBHelper.getInstance().updateDevice(mDevice);
            setUnitResult();
        });
        findViewById(R.id.tv_thermometer_compensation).setOnClickListener(v ->
                startActivity(new Intent(this, ThermometerCompensationActivity.class)));
        // Setting the result up front lets the caller get RESULT_OK with the current unit even
        // when nothing is changed.
        setUnitResult();
    }

    private void setUnitResult() {
        Intent data = new Intent();
        data.putExtra("unit", mUnit);
        setResult(Activity.RESULT_OK, data);
    }
}
