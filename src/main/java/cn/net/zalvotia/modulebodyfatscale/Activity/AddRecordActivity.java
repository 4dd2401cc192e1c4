/*
 * Plain page that shows only the body_fat_scale_add_create_record title and an empty extras line.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 手动添加记录；本源码中没有它的内容，只显示标题 (started for result 120).
 */
public class AddRecordActivity extends BodyFatPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.body_fat_scale_add_create_record;
    }
}
