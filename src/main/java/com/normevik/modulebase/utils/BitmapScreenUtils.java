/*
 * Renders a list of already laid-out views into one bitmap, stacked top to bottom on a white
 * background. The first pass measures the views and the second draws them, both skipping null or
 * zero-sized views.
 */
package com.normevik.modulebase.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.util.List;

/**
 * 把多个View从上到下画成一张图(用于分享)
 */
public class BitmapScreenUtils {

    /**
     * @return 没有可画的View(都未布局)时为null
     */
    public static Bitmap getScreenBitmap(List<View> views) {
        if (views == null) {
            return null;
        }
        int width = 0;
        int height = 0;
        for (View view : views) {
            // Views that are null or not laid out are skipped here, and the same test is repeated
            // in the drawing loop so both passes agree.
            if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
                continue;
            }
            // The bitmap is as wide as the widest view and as tall as all the views together. For
            // widths 1080 and 900 with heights 200 and 300, the result is 1080×500.
            width = Math.max(width, view.getWidth());
            height += view.getHeight();
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill shows to the right of narrower views and behind transparent areas.
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (View view : views) {
            if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
                continue;
            }
            canvas.save();
            // Each view is drawn at its own y offset; save and restore stop the translation from
            // building up.
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
            top += view.getHeight();
        }
        return bitmap;
    }
}
