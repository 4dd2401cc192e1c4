/*
 * Custom view that places scanned devices around its centre. Each device's angle comes from its
 * list index and its radius from its signal strength. addDevice and refreshBitmap change the
 * shared device list and invalidate. onDraw recomputes every item's hit rectangle from the current
 * size and rssi, and onTouchEvent tests those rectangles. A tap therefore hits only where the last
 * draw placed a device. A selection is reported as the index in insertion order.
 */
package com.normevik.elink.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近设备雷达: 设备按加入顺序分布在中心周围, 信号越强离中心越近;
 * 已绑定的设备右上角画绑定标记. 点中设备回调 onSelect(加入顺序的下标)
 */
public class ScanDeviceView extends View {

    /**
     * State for one device. rect is rewritten on every draw and read by touch handling.
     */
    private static class DeviceItem {
        String mac;
        int rssi;
        String name;
        Bitmap bitmap;
        boolean bound;
        RectF rect = new RectF();
    }

    private final List<DeviceItem> mList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBindBitmap, mUnbindBitmap;
    private OnSelectListener mListener;
    /**
     * Icon edge length in px (44dp). It also serves as the edge margin and as the basis of the
     * minimum radius.
     */
    private final float mIconSize;

    public ScanDeviceView(Context context) {
        this(context, null);
    }

    public ScanDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIconSize = dp(44);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    /**
     * @param bindRes   已绑定设备的标记图, -1 不画
     * @param unbindRes 未绑定设备的标记图, -1 不画
     */
    public void setBindImage(int bindRes, int unbindRes) {
        // Only positive resource ids are decoded. -1 or 0 leaves that marker undrawn.
        mBindBitmap = bindRes > 0 ? BitmapFactory.decodeResource(getResources(), bindRes) : null;
        mUnbindBitmap = unbindRes > 0 ? BitmapFactory.decodeResource(getResources(), unbindRes) : null;
        invalidate();
    }

    public void cleanDevice() {
        mList.clear();
        invalidate();
    }

    /**
     * 加入一个设备
     *
     * @return true 新加入; false 已在列表中(只更新信号强度)
     */
    public boolean addDevice(String mac, int rssi, String name, int imageRes, boolean bound) {
        for (DeviceItem item : mList) {
            // Devices are keyed by MAC, ignoring case. A repeat updates only rssi, so name, image
            // and bound flag keep their first values.
            if (item.mac.equalsIgnoreCase(mac)) {
                item.rssi = rssi;
                invalidate();
                return false;
            }
        }
        DeviceItem item = new DeviceItem();
        item.mac = mac;
        item.rssi = rssi;
        item.name = name;
        item.bound = bound;
        // Without an image the device is drawn as a light grey circle.
        item.bitmap = imageRes > 0 ? BitmapFactory.decodeResource(getResources(), imageRes) : null;
        mList.add(item);
        invalidate();
        return true;
    }

    /**
     * 用云端的名称和图标替换设备的显示
     */
    public void refreshBitmap(String mac, String name, Bitmap bitmap) {
        for (DeviceItem item : mList) {
            if (item.mac.equalsIgnoreCase(mac)) {
                // Bound devices keep their original name. The icon is replaced either way when a
                // bitmap is given.
                if (!item.bound && name != null) {
                    item.name = name;
                }
                if (bitmap != null) {
                    item.bitmap = bitmap;
                }
            }
        }
        invalidate();
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN has to be claimed for this view to receive the UP that follows.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < mList.size(); i++) {
                // The first rect in list order that contains the point wins, so where icons
                // overlap the earlier-added device is selected.
                if (mList.get(i).rect.contains(event.getX(), event.getY())) {
                    if (mListener != null) {
                        mListener.onSelect(i);
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // maxR leaves one icon size of margin to the nearer edge, and minR keeps icons off the
        // centre.
        float maxR = Math.min(cx, cy) - mIconSize;
        float minR = mIconSize * 1.2f;
        for (int i = 0; i < mList.size(); i++) {
            DeviceItem item = mList.get(i);
            // -30dBm 最近, -100dBm 最远
            float strength = Math.max(0, Math.min(1, (-30 - item.rssi) / 70f));
            // Math.max keeps the span from going negative when the view is too small for maxR to
            // exceed minR. All devices then sit at minR.
            float r = minR + (Math.max(maxR, minR) - minR) * strength;
            // Each next index turns 137.5° further, starting straight up at -90°, so successive
            // devices spread around the centre instead of lining up on one ray.
            double angle = Math.toRadians(-90 + i * 137.5);
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            item.rect.set(x - mIconSize / 2, y - mIconSize / 2, x + mIconSize / 2, y + mIconSize / 2);
            if (item.bitmap != null) {
                canvas.drawBitmap(item.bitmap, null, item.rect, mPaint);
            } else {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawCircle(x, y, mIconSize / 2, mPaint);
            }
            Bitmap mark = item.bound ? mBindBitmap : mUnbindBitmap;
            if (mark != null) {
                float s = mIconSize / 3;
                // The marker fills the top-right third of the icon square.
                canvas.drawBitmap(mark, null, new RectF(item.rect.right - s, item.rect.top, item.rect.right, item.rect.top + s), mPaint);
            }
            if (item.name != null) {
                // The name's baseline sits one text size plus 2dp below the icon.
                canvas.drawText(item.name, x, item.rect.bottom + mTextPaint.getTextSize() + dp(2), mTextPaint);
            }
        }
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
}
