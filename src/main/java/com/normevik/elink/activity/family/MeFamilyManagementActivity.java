/*
 * Family management screen that only supplies a title string resource to its placeholder base
 * class.
 */
package com.normevik.elink.activity.family;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.PlaceholderActivity;

/**
 * 家庭管理
 * (占位界面: 只显示标题)
 */
public class MeFamilyManagementActivity extends PlaceholderActivity {

    @Override
    protected int getTitleRes() {
        return R.string.home_managemnet_txt;
    }
}
