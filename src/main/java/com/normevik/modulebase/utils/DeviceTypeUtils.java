/*
 * Maps the numeric device type to a default bind name, a list icon and a larger bind-page image.
 * The three switches cover the same types, so adding a type means editing all three. Codes 14,
 * 65536 and 65557 share the body-fat-scale entries. Codes 17 and 25 have their own Wi-Fi name but
 * reuse the plain body-fat-scale images. Unknown types get a generic name that includes the
 * number, and 0 from both image methods.
 */
package com.normevik.modulebase.utils;

import android.content.Context;

import com.normevik.modulebase.R;

/**
 * 设备类型(cid)对应的默认名称和图片;没有本地图片的类型返回0,不在列表中显示
 */
public class DeviceTypeUtils {

    /**
     * 绑定时默认的设备名称
     */
    public static String getDeviceBindName(Context context, int type) {
        int res;
        // Each case only picks a string resource; the lookup happens once after the switch.
        switch (type) {
            case 1:
                res = R.string.basecore_device_sphygmometer;
                break;
            case 2:
                res = R.string.basecore_device_forehead_thermometer;
                break;
            case 3:
                res = R.string.basecore_device_thermometer;
                break;
            case 4:
                res = R.string.basecore_device_baby_scale;
                break;
            case 5:
                res = R.string.basecore_device_height_meter;
                break;
            case 11:
                res = R.string.basecore_device_lock;
                break;
            case 14:
            // These three codes all use the same body-fat-scale name.
            case 65536:
            case 65557:
                res = R.string.basecore_device_body_fat_scale;
                break;
            // Only the name differs for 17 and 25; both image methods group them with 14.
            case 17:
            case 25:
                res = R.string.basecore_device_wifi_body_fat_scale;
                break;
            case 18:
                res = R.string.basecore_device_toothbrush;
                break;
            case 19:
                res = R.string.basecore_device_eight_body_fat_scale;
                break;
            case 20:
                res = R.string.basecore_device_anemometer;
                break;
            case 28:
                res = R.string.basecore_device_blood_glucose;
                break;
            case 29:
                res = R.string.basecore_device_watch;
                break;
            case 33:
                res = R.string.basecore_device_blood_oxygen;
                break;
            default:
                // The generic string is formatted with the type, so type 99 yields the "other"
                // text filled in with 99.
                return context.getString(R.string.basecore_device_other, type);
        }
        return context.getString(res);
    }

    /**
     * 设备列表中的小图,未知类型为0
     */
    public static int getDeviceImage(int type) {
        // Covers the same set of types as getDeviceBindName.
        switch (type) {
            case 1:
                return R.drawable.basecore_device_sphygmometer;
            case 2:
                return R.drawable.basecore_device_forehead_thermometer;
            case 3:
                return R.drawable.basecore_device_thermometer;
            case 4:
                return R.drawable.basecore_device_baby_scale;
            case 5:
                return R.drawable.basecore_device_height_meter;
            case 11:
                return R.drawable.basecore_device_lock;
            case 14:
            case 17:
            case 25:
            case 65536:
            case 65557:
                return R.drawable.basecore_device_body_fat_scale;
            case 18:
                return R.drawable.basecore_device_toothbrush;
            case 19:
                return R.drawable.basecore_device_eight_body_fat_scale;
            case 20:
                return R.drawable.basecore_device_anemometer;
            case 28:
                return R.drawable.basecore_device_blood_glucose;
            case 29:
                return R.drawable.basecore_device_watch;
            case 33:
                return R.drawable.basecore_device_blood_oxygen;
            default:
                // 0 is never a valid resource id, so it means there is no image for this type.
                return 0;
        }
    }

    /**
     * 绑定/配网页面的大图,未知类型为0
     */
    public static int getDeviceBindImage(int type) {
        // Uses the same grouping as getDeviceImage, but with the larger bind drawables.
        switch (type) {
            case 1:
                return R.drawable.basecore_bind_sphygmometer;
            case 2:
                return R.drawable.basecore_bind_forehead_thermometer;
            case 3:
                return R.drawable.basecore_bind_thermometer;
            case 4:
                return R.drawable.basecore_bind_baby_scale;
            case 5:
                return R.drawable.basecore_bind_height_meter;
            case 11:
                return R.drawable.basecore_bind_lock;
            case 14:
            case 17:
            case 25:
            case 65536:
            case 65557:
                return R.drawable.basecore_bind_body_fat_scale;
            case 18:
                return R.drawable.basecore_bind_toothbrush;
            case 19:
                return R.drawable.basecore_bind_eight_body_fat_scale;
            case 20:
                return R.drawable.basecore_bind_anemometer;
            case 28:
                return R.drawable.basecore_bind_blood_glucose;
            case 29:
                return R.drawable.basecore_bind_watch;
            case 33:
                return R.drawable.basecore_bind_blood_oxygen;
            default:
                // Unknown types have no bind image either.
                return 0;
        }
    }
}
