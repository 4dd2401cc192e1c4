/*
 * Plain page titled body_fat_scale_me_title that shows the int extra AcToSFg, or 0 when the extra
 * is absent.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 用户管理；本源码中没有它的内容，只显示标题和 extra "AcToSFg" (404 = opened to add a user).
 */
public class MeActivity extends BodyFatPlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.body_fat_scale_me_title;
    }

    @Override
    protected String getExtrasText() {
        return "AcToSFg: " + getIntent().getIntExtra("AcToSFg", 0);
    }
}
