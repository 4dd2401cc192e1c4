/*
 * Opens Android screens for web pages and for device modules, choosing the Activity class from a
 * numeric device type. The web methods hand a title, a URL and an int flag to WebViewActivity.
 * startModuleActivity opens a device's main screen with its id and name, and
 * startAddModuleActivity opens the adding, scanning or binding flow for a type. All methods are
 * static, keep no state and launch through the Context they are given.
 */
package com.normevik.elink.utils;

import zalvotia.net.eightscale.Activity.EightBodyFatScaleMainActivity;
import zalvotia.net.modulebloodglucose.Activity.BloodGlucoseMainActivity;
import zalvotia.net.modulebroadcastscale.Activity.BroadCastBodyFatMainActivity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.net.zalvotia.modulebodyfatscale.Activity.BodyFatMainActivity;
import cn.net.zalvotia.modulebodyfatscale.Wifi.BodyFatMainWifiBleActivity;
import cn.net.zalvotia.moudleAnemometer.activity.AneMainActivity;
import cn.net.zalvotia.wifibodyfatscale.Activity.WifiBodyFatMainActivity;

import com.elink.moduleblebloodoxygen.activity.BleBloodOxygenMainActivity;
import com.normevik.elink.R;
import com.normevik.elink.activity.WebViewActivity;
import com.normevik.elink.activity.device.AddDeviceNextActivity;
import com.normevik.elink.activity.device.AddDeviceNextLockActivity;
import com.normevik.elink.activity.device.BindDeviceActivity;
import com.normevik.elink.activity.device.ScanDeviceActivity;
import com.normevik.elink.activity.main.ScanCodeActivity;
import com.normevik.modulebabyscale.activity.user.BabyUnitSetActivity;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.L;
import com.normevik.moduleforeheadthermometer.activity.home.TempGunNewActivity;
import com.normevik.moduleheightmeter.activity.HeightMeterStartActivity;
import com.normevik.modulelock.activity.LockMainActivity;
import com.normevik.sphygmometer.SphyMainNewActivity;
import com.eldanex.modulethermometer.activity.ThermometerHomeActivity;

/**
 * 启动个模块的工具类
 */

public class AppStart {
    /**
     * Used only for the log line when a type has no module screen.
     */
    private static String TAG = "AppStart";

    /**
     * 开始web页面
     *
     * @param context
     * @param title
     * @param url
     */
    public static void startWebPrivacy(Context context, String title, String url) {
        // Differs from the two-argument startWeb only in passing jsCode 1 instead of 0.
        startWeb(context, title, url, 1);
    }

    /**
     * 开始web页面
     *
     * @param context
     * @param title
     * @param url
     */
    public static void startWeb(Context context, String title, String url) {
        startWeb(context, title, url, 0);
    }

    /**
     * The extras use the keys "title", "url" and "jsCode"; the receiving screen must read the same
     * names.
     */
    public static void startWeb(Context context, String title, String url, int jsCode) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("jsCode", jsCode);
        context.startActivity(intent);
    }

    /**
     * 获取添加设备是否可连接的
     *
     * @param type
     * @return
     */
    @Deprecated
    public static boolean getAddModuleIsConnect(int type) {
        // Returns false only for types 29, 33, 65536 and 65557 and true for every other value,
        // including types this class never opens.
        switch (type) {
            case 29:
            case 33:
            case 65536:
            case 65557:
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * 开始各个类型Activity
     *
     * @param context
     * @param type
     * @param deviceId
     * @param deviceName
     */
    public static void startModuleActivity(Context context, int type, long deviceId, String deviceName) {
        // intent stays null for any type without a case, which leads to the toast below instead of
        // a launch.
        Intent intent = null;
        switch (type) {
            case 2:
                intent = new Intent(context, TempGunNewActivity.class);
                break;
            case 4:
                intent = new Intent(context, BabyUnitSetActivity.class);
                break;
            case 14:
                intent = new Intent(context, BodyFatMainActivity.class);
                break;
            case 19:
                intent = new Intent(context, EightBodyFatScaleMainActivity.class);
                break;
            case 28://血糖
                intent = new Intent(context, BloodGlucoseMainActivity.class);
                break;
            case 1://血压计
                intent = new Intent(context, SphyMainNewActivity.class);
                break;
            case 3:
                intent = new Intent(context, ThermometerHomeActivity.class);
                break;
            // Two type codes share one screen.
            case 65536:
            case 65557:
                intent = new Intent(context, BroadCastBodyFatMainActivity.class);
                break;
            case 5:
                intent = new Intent(context, HeightMeterStartActivity.class);
                break;
            case 11:
                intent = new Intent(context, LockMainActivity.class);
                break;
            case 25:
                intent = new Intent(context, WifiBodyFatMainActivity.class);
                break;
            case 33:
                intent = new Intent(context, BleBloodOxygenMainActivity.class);
                break;
            case 20:
                intent = new Intent(context, AneMainActivity.class);
                break;
            case 17:
                intent = new Intent(context, BodyFatMainWifiBleActivity.class);
                break;
            default:
                L.e(TAG, "进入模块,intent==null");
                break;
        }

        // The "device_id" and "device_name" extras are added only when a screen matched.
        if (intent != null) {
            intent.putExtra("device_id", deviceId);
            intent.putExtra("device_name", deviceName);
            context.startActivity(intent);
        } else {
            // An unknown type gives only a short toast with the cant_find_module text and starts
            // nothing.
            MyToast.makeText(context, context.getString(R.string.cant_find_module), Toast.LENGTH_SHORT);
        }

    }

    /**
     * 开始添加设备
     *
     * @param context
     * @param type
     */
    public static void startAddModuleActivity(Context context, int type) {
        // Every branch, including the default, sends the type under the "deviceType" key; only the
        // target Activity differs.
        Intent intent;
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 13:
                // Types 1 to 5, 8 and 13 share one next-step screen.
                intent = new Intent(context, AddDeviceNextActivity.class);
                intent.putExtra("deviceType", type);
                context.startActivity(intent);

                break;
            case 11:
                intent = new Intent(context, AddDeviceNextLockActivity.class);
                intent.putExtra("deviceType", type);
                context.startActivity(intent);
                break;
            case 14:
            case 17:
            case 18:
            case 19:
            case 21:
            case 28:
            case 33:
            case 34:
            case 65536:
            case 65557:
                // These ten types start with a device scan.
                intent = new Intent(context, ScanDeviceActivity.class);
                intent.putExtra("deviceType", type);
                context.startActivity(intent);
                break;
            case 25:
                // Type 25 opens the code scanner instead of the device scan.
                intent = new Intent(context, ScanCodeActivity.class);
                intent.putExtra("deviceType", type);
                context.startActivity(intent);
                break;
            case 29://跳转手表
                // Type 29 reaches the same scan screen as the group above through its own case.
                intent = new Intent(context, ScanDeviceActivity.class);
                intent.putExtra("deviceType", type);
                context.startActivity(intent);
                break;
            default:
                // Any type not listed, such as 0 or a negative value, falls back to the binding
                // screen.
                intent = new Intent(context, BindDeviceActivity.class);
                intent.putExtra("deviceType", type);
                context.startActivity(intent);

                break;
        }
    }


}
