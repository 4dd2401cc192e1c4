/*
 * Plain page that shows only the body_fat_scale_data_vs title and an empty extras line.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 按日历对比历史数据；本源码中没有它的内容，只显示标题。
 */
public class HistoryCalendarShareActivity extends BodyFatPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.body_fat_scale_data_vs;
    }
}
