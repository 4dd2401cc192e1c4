/*
 * Lets the user pick a weight unit from four radio buttons built at runtime, then closes. initView
 * creates the buttons and checks the stored unit. initListener, which the base class runs
 * afterwards, attaches the change listener, so that initial check neither saves nor finishes.
 * Service callbacks, clicks and handler messages are ignored.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.app.Activity;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

/**
 * 选择体重单位：选中后存入 SPbodyfat 并返回 RESULT_OK。
 * Extra "DevicesType" is the scale type (0x11 offers kg, jin, lb and st:lb).
 */
public class SetUnitActivity extends BodyFatBleWifiBaseActivity {
    private static final int[] UNITS = {UnitUtil.WEIGHT_KG, UnitUtil.WEIGHT_JIN, UnitUtil.WEIGHT_LB, UnitUtil.WEIGHT_ST_LB};
    private RadioGroup mRgUnit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bodyfat_set_unit;
    }

    @Override
    protected void initView() {
        setTopTitle(getString(R.string.body_fat_scale_unit_title));
        mRgUnit = findViewById(R.id.bf_unit_group);
        int current = SPbodyfat.getInstance().getWeightUnit();
        for (int unit : UNITS) {
            RadioButton rb = new RadioButton(this);
            // Ids are unit + 1 and the listener subtracts 1. For example, a unit value of 2 gets
            // id 3 and is saved back as 3 - 1 = 2.
            rb.setId(unit + 1);
            rb.setText(UnitUtil.weightUnitToString(unit));
            // If the stored unit matches none of the four, no button starts checked.
            rb.setChecked(unit == current);
            mRgUnit.addView(rb);
        }
    }

    @Override
    protected void initListener() {
        mRgUnit.setOnCheckedChangeListener((group, checkedId) -> {
            SPbodyfat.getInstance().setWeightUnit(checkedId - 1);
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initfragment() {
    }

    @Override
    protected void onClick(int id) {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    public void onServiceSuccess() {
    }

    @Override
    public void onServiceErr() {
    }
}
