package com.normevik.elink.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevik.elink.MyApplication;
import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.http.BabyUploadDownloadRecord;
import com.normevik.modulebase.utils.SP;
import com.normevik.stubble.StubBleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app under Robolectric from its launcher, or from the activity named
 * by -Dscreen=CLASS with extras from -Dextras="key=value,...", with the stand-in server on this machine. It
 * follows the screens the app starts, then prints the visible text of the last one and saves a PNG of it.
 * -Dble="cid:vid:pid:MAC:name;..." switches Bluetooth on, grants the scan permissions and puts these stand-in
 * BLE devices (com.normevik.stubble.StubBleDevice) in range; the screens' scans then run for two seconds.
 * -Dbind="type:vid:pid:MAC:name" first logs in -Daccount (registered on the stand-in server) and binds this
 * device in its home through the bind screen; without -Dscreen the device's row in the home list is then
 * tapped, with it "{device_id}" in -Dextras stands for the bound device's id. -Dconnect=true connects the app's
 * BLE service to the -Dble devices first, as a module's main screen would.
 * Not a test: surefire runs it only when it is named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns.start();
        // sounds play as on a phone (Robolectric's MediaPlayer.create gives null for media it knows nothing of)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        try {
            String screen = System.getProperty("screen", "");
            String extras = System.getProperty("extras", "");
            String bind = System.getProperty("bind", "");
            if (!screen.isEmpty() || !bind.isEmpty()) {
                // a named screen runs in an app whose user agreed to the privacy policy earlier
                if (!SP.getInstance().isAgreePolicy()) {
                    SP.getInstance().putAgreePolicy(true);
                    MyApplication.getInstance().init();
                }
            }
            Intent intent;
            String tap = null;
            if (!bind.isEmpty()) {
                // an account logged in with this device bound in its home, as adding a device leaves it
                String[] f = bind.split(":", 10);
                Device device = Devices.bound(System.getProperty("account", "user@example.com"), Integer.parseInt(f[0]),
                        Integer.parseInt(f[1]), Integer.parseInt(f[2]), String.join(":", Arrays.copyOfRange(f, 3, 9)),
                        f.length > 9 ? f[9] : "");
                extras = extras.replace("{device_id}", String.valueOf(device.getDeviceId()));
                tap = device.getDeviceName();
                seedBabyRecords(device, System.getProperty("baby", ""));
            }
            bleInRange();
            if (tap != null && screen.isEmpty()) {
                intent = Devices.tapInHome(tap);
            } else if (screen.isEmpty()) {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
                List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
                intent.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
            } else {
                intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(screen));
            }
            putExtras(intent, extras);
            String ble = System.getProperty("ble", "");
            Activity activity = run(intent);
            if (!ble.isEmpty()) {
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                settle();
                // what the devices' answers scheduled a little later (a refresh after a record came in)
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                settle();
            }
            System.out.println("=== screen: " + activity.getClass().getName());
            StringBuilder text = new StringBuilder();
            visibleText(activity.getWindow().getDecorView(), text);
            System.out.println(text);
            File png = new File(System.getProperty("png", "target/screen.png")).getAbsoluteFile();
            savePng(activity.getWindow().getDecorView(), png);
            System.out.println("=== picture: " + png);
        } finally {
            StandIns.stop();
        }
    }

    /**
     * Puts the -Dble devices in range; -Dreply=NAME gives each the replies of com.normevik.stubble.NAME, made
     * from -Dvalues (the values the device measures, as that class reads them).
     */
    private static void bleInRange() throws Exception {
        String ble = System.getProperty("ble", "");
        if (ble.isEmpty()) {
            return;
        }
        String reply = System.getProperty("reply", "");
        for (String device : ble.split(";")) {
            String[] f = device.split(":", 10);
            StubBleDevice stub = new StubBleDevice(String.join(":", Arrays.copyOfRange(f, 3, 9)), f.length > 9 ? f[9] : "",
                    Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
            if (!reply.isEmpty()) {
                stub.setReply((StubBleDevice.Reply) Class.forName("com.normevik.stubble." + reply)
                        .getConstructor(String.class).newInstance(System.getProperty("values", "")));
            }
            Devices.inRange(stub);
            if (Boolean.getBoolean("connect")) {
                Devices.connect(stub.getMac());
            }
        }
    }

    /**
     * -Dbaby="kg,cm,head;..." : the baby scale's weighings of the main user, a month apart up to now, stored and
     * uploaded through the module's record calls (the scale's own main screen, which takes them, is not in this
     * source).
     */
    private static void seedBabyRecords(Device device, String baby) throws InterruptedException {
        if (baby.isEmpty()) {
            return;
        }
        long user = DBHelper.getInstance().findUserMain().getSubUserId();
        device.setSubUserId(user);
        DBHelper.getInstance().updateDevice(device);
        String[] records = baby.split(";");
        for (int i = 0; i < records.length; i++) {
            String[] v = records[i].split(",");
            BabyUploadDownloadRecord.getInstance().uploadRecord(new BabyRecord(System.currentTimeMillis()
                    - (records.length - 1 - i) * 30 * 86400000L, null, 0, user, device.getDeviceId(), v[0], 0, 2,
                    v[1], 0, 1, v[2], 0, 1), user, user);
        }
        Accounts.await(() -> DBHelper.getInstance().getBaby().getLocalData(SP.getInstance().getAppUserId()).isEmpty());
    }

    /** Starts the activity, then each one it starts in turn (at most 5, or -Dhops), and returns the last. */
    public static Activity run(Intent intent) throws Exception {
        Activity activity = null;
        for (int hop = 0; hop < Integer.getInteger("hops", 5) && intent != null; hop++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            activity = controller.get();
            settle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return activity;
    }

    /** Lets the main looper run what the stand-ins' answers posted, for a short while. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if (value.matches("-?\\d+L?")) {
                // whole numbers travel as long (device_id, subUserId); an int is written with an i: deviceType=i4
                intent.putExtra(key, Long.parseLong(value.replace("L", "")));
            } else if (value.matches("i-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value.substring(1)));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    public static void visibleText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleText(group.getChildAt(i), out);
            }
        }
    }

    static void savePng(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
