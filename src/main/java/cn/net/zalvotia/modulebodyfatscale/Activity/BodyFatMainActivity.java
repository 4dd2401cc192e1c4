/*
 * Plain page titled body_fat_scale_title that shows the device_id and device_name extras it was
 * opened with. A missing id shows -1 and a missing name shows null.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 体脂秤(蓝牙，设备类型14)主界面；本源码中没有它的内容，只显示打开它的设备 (extras "device_id", "device_name").
 */
public class BodyFatMainActivity extends BodyFatPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.body_fat_scale_title;
    }

    @Override
    protected String getExtrasText() {
        return "device_id: " + getIntent().getLongExtra("device_id", -1) + "\n"
                + "device_name: " + getIntent().getStringExtra("device_name");
    }
}
