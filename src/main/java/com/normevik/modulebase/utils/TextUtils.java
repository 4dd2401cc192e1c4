package com.normevik.modulebase.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * 两段不同样式拼接的文字
 */
public class TextUtils {

    /**
     * 标题(指定颜色和字号)换行后接内容
     *
     * @param titleSize 标题字号(sp)
     */
    public static CharSequence setTitleText(Context context, String title, int titleColor, int titleSize, String content) {
        return setTitleText(context, title, titleColor, titleSize, content, true, false);
    }

    /**
     * 标题和内容各自指定颜色和字号(sp),换行拼接
     */
    public static CharSequence setTitleText(Context context, String title, int titleColor, int titleSize, String content, int contentColor, int contentSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, title, titleColor, titleSize, false);
        builder.append("\n");
        append(builder, content, contentColor, contentSize, false);
        return builder;
    }

    /**
     * @param newLine 内容是否另起一行
     * @param bold    标题是否加粗
     */
    public static CharSequence setTitleText(Context context, String title, int titleColor, int titleSize, String content, boolean newLine, boolean bold) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, title, titleColor, titleSize, bold);
        if (newLine) {
            builder.append("\n");
        }
        builder.append(content == null ? "" : content);
        return builder;
    }

    /**
     * 大字号数值后接普通字号的单位,如血糖值和单位
     *
     * @param valueSize 数值字号(sp)
     */
    public static CharSequence setTextbignadsmall(Context context, String value, int color, int valueSize, String unit) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, value, color, valueSize, true);
        int start = builder.length();
        builder.append(unit == null ? "" : unit);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private static void append(SpannableStringBuilder builder, String text, int color, int sizeSp, boolean bold) {
        int start = builder.length();
        builder.append(text == null ? "" : text);
        int end = builder.length();
        if (end == start) {
            return;
        }
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
