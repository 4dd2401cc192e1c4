/*
 * Static helpers that start system screens (location settings, app details, notification-listener
 * access), the app module's add-family page and launcher pin shortcuts, plus two status checks.
 * Each launch catches ActivityNotFoundException and only logs it, so a caller waiting for
 * onActivityResult may get no result. The three createShortCut overloads turn their icon into an
 * IconCompat and meet in one private method that builds and pins the shortcut.
 */
package com.normevik.modulebase.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.List;

/**
 * 各模块共用的页面跳转:系统设置页、添加家人、桌面快捷方式
 */
public class AppStart {
    private static final String TAG = AppStart.class.getName();
    /**
     * 添加家人的页面(app模块),以subUserId=-1打开表示新建家人,完成后setResult(RESULT_OK)
     */
    private static final String ADD_FAMILY_PEOPLE_ACTIVITY = "com.normevik.elink.activity.user.FirstLoginActivity";

    /**
     * 打开系统定位设置,返回时回调onActivityResult(requestCode)
     */
    public static void startLocationActivity(Activity activity, int requestCode) {
        // If no activity handles this action, the error is only logged and onActivityResult is
        // never called for requestCode.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            L.e(TAG, "no location settings: " + e.getMessage());
        }
    }

    /**
     * 定位服务(GPS或网络定位)是否打开
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        // Returns true when either the GPS or the network provider is on. Other providers are not
        // checked.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 打开本app的系统设置页(权限被永久拒绝时让用户手动打开)
     */
    public static void startUseSetActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI selects this app's own details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK is required because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.e(TAG, "no app settings: " + e.getMessage());
        }
    }

    /**
     * 打开通知使用权设置页(读取手机通知推送到手表)
     */
    public static void startNotificationSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Where there is no notification-listener screen, the user gets the app details page
            // instead.
            startUseSetActivity(activity);
        }
    }

    /**
     * 本app是否已获得通知使用权
     */
    public static boolean isNotificationStatus(Context context) {
        // Access is granted exactly when this package appears in the system's list of enabled
        // listener packages.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * 手机上已安装的应用
     */
    public static List<PackageInfo> getAllInstallApps(Context context) {
        // Flags 0 request no extra package details. On Android 11 and later, the returned list is
        // limited by package visibility rules.
        return context.getPackageManager().getInstalledPackages(0);
    }

    /**
     * 打开添加家人页面,完成后回调onActivityResult(requestCode, RESULT_OK)
     */
    public static void addFamilyPeople(Activity activity, int requestCode) {
        Intent intent = new Intent();
        // The target is resolved by class name at run time, so a missing class shows up here only
        // as a logged ActivityNotFoundException.
        intent.setClassName(activity, ADD_FAMILY_PEOPLE_ACTIVITY);
        // The extra is put as a long, so the receiving page has to read it as a long.
        intent.putExtra("subUserId", -1L);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            L.e(TAG, "addFamilyPeople: " + e.getMessage());
        }
    }

    /**
     * 在桌面添加打开设备页面的快捷方式(extras: device_id, device_name)
     *
     * @param iconRes 图标资源
     */
    public static void createShortCut(Activity activity, Class<?> cls, long deviceId, int type, int iconRes, String name) {
        // Wraps the resource id into an IconCompat and delegates to the private overload.
        createShortCut(activity, cls, deviceId, type, IconCompat.createWithResource(activity, iconRes), name);
    }

    /**
     * @param icon 图标(网络下载的定制图标)
     */
    public static void createShortCut(Activity activity, Class<?> cls, long deviceId, int type, Bitmap icon, String name) {
        // Wraps the bitmap into an IconCompat and delegates to the private overload.
        createShortCut(activity, cls, deviceId, type, IconCompat.createWithBitmap(icon), name);
    }

    private static void createShortCut(Activity activity, Class<?> cls, long deviceId, int type, IconCompat icon, String name) {
        if (activity == null) {
            return;
        }
        // When the launcher cannot pin shortcuts, this logs and returns silently.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            L.e(TAG, "pin shortcut not supported");
            return;
        }
        Intent intent = new Intent(activity, cls);
        // Shortcut intents must have an action set, or building the shortcut fails.
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", name);
        // The short label must not be empty, so a missing name falls back to the type number.
        String label = name == null || name.isEmpty() ? String.valueOf(type) : name;
        // The id is derived from type and deviceId. For example, type 14 and device 123 give
        // "device_14_123", so pinning the same device again reuses the same id.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, "device_" + type + "_" + deviceId)
                .setShortLabel(label)
                .setIcon(icon)
                .setIntent(intent)
                .build();
        // With a null callback, the caller is never told whether the user accepted the pin.
        ShortcutManagerCompat.requestPinShortcut(activity, info, null);
    }
}
