/*
 * Returns tinted drawables. The resource variant builds a fresh drawable from the constant state
 * before tinting, and both variants mutate before wrapping.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 给图标/背景着色
 */
public class ChangeIconColorUtil {

    /**
     * 返回着色后的副本,原Drawable(及共享它的其它View)不受影响
     */
    public static Drawable getTintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate() gives this drawable its own state, so setTint does not reach other drawables
        // built from the same resource.
        Drawable wrap = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrap, color);
        return wrap;
    }

    public static Drawable getTintDrawable(Context context, int drawableRes, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        // newDrawable() gives a separate instance when a constant state exists; otherwise the
        // loaded drawable itself is tinted.
        return getTintDrawable(drawable.getConstantState() != null ? drawable.getConstantState().newDrawable() : drawable, color);
    }
}
