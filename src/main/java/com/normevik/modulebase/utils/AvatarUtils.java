/*
 * Fills a RoundBgTextView with a user's avatar. When a photo URL is present, it loads it through
 * Glide as a circle-cropped drawable set as the view's background. Otherwise it shows either the
 * name's first character on the plain avatar background or a default image chosen by sex and age.
 * All three public methods share the private load and the whitespace-aware isEmpty test.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.normevik.modulebase.R;
import com.normevik.modulebase.widget.RoundBgTextView;

/**
 * 显示用户头像:有头像地址时显示圆形图片,否则显示名字首字或按性别年龄的默认头像
 */
public class AvatarUtils {
    /**
     * 未满该年龄显示儿童默认头像
     */
    private static final int CHILD_AGE = 12;

    /**
     * 有头像显示头像,没有则显示名字的第一个字
     *
     * @param size 头像大小(dp)
     */
    public static void showAvatar(Context context, RoundBgTextView view, int size, String photo, String name) {
        // A null, empty or whitespace-only photo counts as no photo.
        if (isEmpty(photo)) {
            view.setBackground(ContextCompat.getDrawable(context, R.drawable.basecore_avatar_bg));
            view.setTextColor(ContextCompat.getColor(context, R.color.basecore_avatar_text));
            view.setText(firstChar(name));
            return;
        }
        // The text is cleared and the plain background reset before the asynchronous load, so a
        // previous avatar or letter does not show while loading or after a failed load.
        view.setText("");
        view.setBackground(ContextCompat.getDrawable(context, R.drawable.basecore_avatar_bg));
        load(context, view, size, photo);
    }

    /**
     * 同showAvatar,但加载完成前保留原来的显示,避免刷新时闪烁
     */
    public static void showAvatarNoFlash(Context context, RoundBgTextView view, int size, String photo, String name) {
        if (isEmpty(photo)) {
            view.setBackground(ContextCompat.getDrawable(context, R.drawable.basecore_avatar_bg));
            view.setTextColor(ContextCompat.getColor(context, R.color.basecore_avatar_text));
            view.setText(firstChar(name));
            return;
        }
        // Nothing is reset here, so the old text and background stay until onResourceReady
        // replaces them.
        load(context, view, size, photo);
    }

    /**
     * 有头像显示头像,没有则按性别(1男)和年龄显示默认头像
     *
     * @return 显示的头像地址,显示默认头像时为null
     */
    public static String showAvatar(Context context, RoundBgTextView view, int size, String photo, int sex, int age) {
        view.setText("");
        int def;
        // Age below 12 picks the child image whatever the sex. Otherwise only sex 1 is male, and
        // any other value gets the female image; for example, age 30 with sex 2 is female.
        if (age < CHILD_AGE) {
            def = R.drawable.basecore_avatar_child;
        } else {
            def = sex == 1 ? R.drawable.basecore_avatar_male : R.drawable.basecore_avatar_female;
        }
        // The default image is set first, so it stays visible while loading and if the load fails.
        view.setBackground(ContextCompat.getDrawable(context, def));
        if (isEmpty(photo)) {
            return null;
        }
        load(context, view, size, photo);
        return photo;
    }

    private static void load(Context context, final RoundBgTextView view, int size, String photo) {
        // Converts dp to pixels for the override size; 40 dp at density 3 is 120 px. The signature
        // from GlideShowImgUtil.key makes cached results for the same URL distinct whenever that
        // key changes.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
        // 用Application的Context加载,页面已关闭时不会抛异常;结果只设置到这个View上
        Glide.with(context.getApplicationContext()).load(photo)
                .signature(new ObjectKey(GlideShowImgUtil.key))
                .override(px, px)
                .circleCrop()
                .into(new CustomTarget<Drawable>() {
                    // Clears any letter so that only the loaded image shows.
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setText("");
                        view.setBackground(resource);
                    }

                    // Nothing is released here, so the view keeps its last drawable after the
                    // request is cleared.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Whitespace-only strings count as empty, the same as null.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Takes the first code point, not the first char, so a character outside the BMP is not split.
     * For example, "  anna" gives "A".
     */
    private static String firstChar(String name) {
        if (isEmpty(name)) {
            return "";
        }
        String n = name.trim();
        return n.substring(0, n.offsetByCodePoints(0, 1)).toUpperCase();
    }
}
