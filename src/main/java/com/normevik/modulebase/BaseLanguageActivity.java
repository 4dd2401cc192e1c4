/*
 * Before the activity attaches its base context, wraps that context with the language id saved in
 * SP, so resources load in that language.
 */
package com.normevik.modulebase;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

/**
 * 使用本地保存的语言设置的Activity基类
 */
public class BaseLanguageActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }
}
