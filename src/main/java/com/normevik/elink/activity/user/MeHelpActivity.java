/*
 * Placeholder help screen that shows only a title, given to the base class as a string resource.
 */
package com.normevik.elink.activity.user;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.PlaceholderActivity;

/**
 * 帮助
 * (占位界面: 只显示标题)
 */
public class MeHelpActivity extends PlaceholderActivity {

    @Override
    protected int getTitleRes() {
        return R.string.help_txt;
    }
}
