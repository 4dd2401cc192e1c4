/*
 * Feedback screen that only sets its title; onCreate sets no content view.
 */
package cn.net.zalvotia.modulecustomize;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 问题与建议（反馈）。这个页面的内容不在本源码中，只显示标题。
 */
public class CustomizeProblemAndSuggestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.frame_feedback_title);
    }
}
