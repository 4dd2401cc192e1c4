/*
 * Plain page titled body_fat_scale_data_share that shows the long extra share_data_id, or -1 when
 * the opener did not set it.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 分享一条体脂记录；本源码中没有它的内容，只显示标题和 extra "share_data_id" (the record id of TestFragment.getRecordId).
 */
public class ShareActivity extends BodyFatPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.body_fat_scale_data_share;
    }

    @Override
    protected String getExtrasText() {
        return "share_data_id: " + getIntent().getLongExtra("share_data_id", -1);
    }
}
