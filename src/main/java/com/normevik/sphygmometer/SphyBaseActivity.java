/*
 * Base activity for the blood pressure module that removes the window title bar. The feature
 * request must come before super.onCreate, because AppCompat rejects it once content is installed.
 */
package com.normevik.sphygmometer;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 血压计模块的页面基类：页面用自己布局里的Toolbar，不用窗口标题栏
 */
public abstract class SphyBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
