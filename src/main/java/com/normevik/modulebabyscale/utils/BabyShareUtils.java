/*
 * Renders the whole content of a ScrollView, including the part scrolled off screen, into a
 * white-backed bitmap for sharing screenshots.
 */
package com.normevik.modulebabyscale.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

/**
 * 分享截图
 */
public class BabyShareUtils {

    /**
     * 截取 ScrollView 的全部内容(包括滚出屏幕的部分)
     */
    public static Bitmap shotScrollView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // Both sizes are kept at 1 or more because createBitmap rejects a zero width or height, as
        // happens before layout.
        int width = Math.max(scrollView.getWidth(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }
}
