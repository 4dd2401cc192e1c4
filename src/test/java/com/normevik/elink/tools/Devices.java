package com.normevik.elink.tools;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.elink.R;
import com.normevik.elink.activity.device.BindDeviceActivity;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.stubble.StubBleDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * For the device modules' tests and the start command: an account logged in with the device bound in its home
 * as adding a device leaves it (through BindDeviceActivity), the module opened from the home list as a user
 * opens it, and a stand-in device in range.
 */
public final class Devices {

    private Devices() {
    }

    /**
     * Registers and logs in the account (its home with the room "Bedroom"), then binds the device on the bind
     * screen. Returns the device as the app stored it, null when the bind failed.
     */
    public static Device bound(String account, int type, int vid, int pid, String mac, String name) throws Exception {
        Accounts.register(account, "123456");
        Accounts.loggedIn(account, "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindDeviceActivity.class)
                .putExtra("deviceType", type).putExtra("deviceMac", mac).putExtra("deviceVid", vid)
                .putExtra("devicePid", pid).putExtra("device_name", name);
        Activity bind = Robolectric.buildActivity(BindDeviceActivity.class, intent).setup().get();
        StartApp.settle();
        bind.findViewById(R.id.tv_bind_device_ok).performClick();
        Accounts.await(() -> bind.isFinishing());
        // the bind screen opens the module once; the user comes back to it from the home list
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        for (Device device : DBHelper.getInstance().findFamilyDeviceListSQL(SP.getInstance().getSelectedHomeId())) {
            if (mac.equalsIgnoreCase(device.getMac())) {
                return device;
            }
        }
        return null;
    }

    /** The intent that tapping this device's row in the home list starts (null when the row opens nothing). */
    public static Intent tapInHome(String deviceName) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
        RecyclerView list = main.findViewById(R.id.rv_home_device);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            StartApp.visibleText(list.getChildAt(i), text);
            if (text.toString().contains(deviceName)) {
                list.getChildAt(i).performClick();
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        return null;
    }

    /** Switches Bluetooth on, grants the scan permissions and puts this stand-in device in range. */
    public static StubBleDevice inRange(StubBleDevice device) {
        StubBleDevice.enableBluetooth();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        device.advertise();
        return device;
    }

    /**
     * Connects the app's BLE service to the device in range, as a module's main screen does before its other
     * screens use the link (the watch's main screen is not in this source).
     */
    public static void connect(String mac) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, ELinkBleServer.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((ELinkBleServer.BluetoothBinder) service).getService().connectDevice(mac);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        StartApp.settle();
    }
}
