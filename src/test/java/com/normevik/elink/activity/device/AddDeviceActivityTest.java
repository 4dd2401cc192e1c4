/*
 * Drives the add-device screens under Robolectric. Tests advertise scales through StubBleDevice,
 * seed StandInServer or DBHelper, launch an activity and then follow each started Intent by hand
 * with startNext, so every hop in the flow is asserted before the next screen is built. Time only
 * moves when a test idles the main looper or calls StartApp.settle, so every click that starts a
 * scan or a request is followed by one of them before its result is checked. The static helpers
 * logIn, scanFor2s, startNext and text are shared with the other device tests in this package.
 */
package com.normevik.elink.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.MyApplication;
import com.normevik.elink.R;
import com.normevik.elink.activity.WebViewActivity;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.http.LoginDataUtils;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.RegisteredBean;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.httplib.app.user.RegisteredHttpUtils;
import com.normevik.modulebabyscale.activity.user.BabyUnitSetActivity;
import com.normevik.modulebase.utils.SP;
import com.normevik.stubble.StubBleDevice;
import com.normevik.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The add-device screen opened from the home list: nearby scan (AddDeviceScanFragment), the type tabs
 * (AddDeviceTypeFragment) and the bind screen it hands a device to.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    /**
     * The same MAC is used for the advertised scale and, in the second test, for the Device stored
     * in the database, so the scan result and the stored row refer to one scale.
     */
    private static final String MAC = "C0:FF:EE:00:00:04";

    @Before
    public void setUp() throws Exception {
        // StandIns.start runs first, and the policy flag is written before MyApplication init, so
        // init runs with the flag already stored.
        StandIns.start();
        // the user agreed to the privacy policy at an earlier start
        SP.getInstance().putAgreePolicy(true);
        MyApplication.getInstance().init();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void nearbyBabyScaleIsFoundBoundAndListedAtHome() throws Exception {
        // The room name given here is the one the bind screen is later expected to show.
        logIn("scan@example.com", "Bedroom");
        // The server is given the same type 4, vid 7 and pid 9 that the scale below advertises, so
        // the server's answer matches the scanned device; png() supplies the two images as real
        // PNG bytes.
        StandInServer.customize(4, 7, 9, "Babyfit BS-1", png(), png());
        StubBleDevice.enableBluetooth();
        // The RSSI of -30 is the value that the tap offset in tapFirstNearbyDevice is worked out
        // for.
        new StubBleDevice(MAC, "BS-1", 4, 7, 9).setRssi(-30).advertise();

        Activity main = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.img_home_add).performClick();
        // The home screen's add button must have started AddDeviceActivity; startNext checks that
        // and builds the activity from that same Intent.
        Activity add = startNext(AddDeviceActivity.class);
        scanFor2s();

        tapFirstNearbyDevice(add);
        Activity bind = startNext(BindDeviceActivity.class);
        assertTrue(text(bind).contains("Babyfit BS-1"));
        assertTrue(text(bind).contains("Bedroom"));
        bind.findViewById(R.id.tv_bind_device_ok).performClick();
        // Settle lets the bind request finish before the next started activity is read.
        StartApp.settle();

        Activity module = startNext(BabyUnitSetActivity.class);
        // The first device of the selected home is taken, which relies on the bind having stored
        // exactly this scale as that home's only device.
        Device device = DBHelper.getInstance().findFamilyDeviceListSQL(SP.getInstance().getSelectedHomeId()).get(0);
        assertEquals(MAC, device.getMac());
        assertTrue(text(module).contains("device_id: " + device.getDeviceId()));
        assertTrue(bind.isFinishing());
        // The home screen, still alive behind the others, must now list the new scale by its
        // server name.
        assertTrue(text(main).contains("Babyfit BS-1"));
    }

    /**
     * Runs in two phases without logging in: first a type 14 advertiser, which the add screen
     * ignores, then a type 4 scale whose MAC is already stored as a bound device.
     */
    @Test
    public void otherTypeIsNotOfferedAndBoundDeviceOpensItsModule() throws Exception {
        StubBleDevice.enableBluetooth();
        new StubBleDevice("C0:FF:EE:00:00:0E", "FAT", 14, 1, 1).setRssi(-30).advertise();
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        scanFor2s();
        tapFirstNearbyDevice(add);
        // getNextStartedActivity returns null when the tap started nothing, so the type 14 device
        // led nowhere.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The selected home id, family 7 and room 70 are stored before the device, whose roomId 70
        // ties it to home 7.
        SP.getInstance().putSelectedHomeId(7);
        DBHelper.getInstance().addFamily(Collections.singletonList(new Family(7L, 1L, "Home", 0)));
        DBHelper.getInstance().addRoom(Collections.singletonList(new Room(70L, 7L, "Bedroom")));
        Device bound = new Device();
        bound.setDeviceId(41L);
        bound.setRoomId(70L);
        bound.setType(4);
        bound.setMac(MAC);
        bound.setDeviceName("Nursery scale");
        DBHelper.getInstance().addDevice(bound);
        new StubBleDevice(MAC, "BS-1", 4, 7, 9).setRssi(-30).advertise();
        // A fresh AddDeviceActivity is built so its scan starts over and can pick up the bound
        // scale.
        add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        scanFor2s();
        tapFirstNearbyDevice(add);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BabyUnitSetActivity.class.getName(), next.getComponent().getClassName());
        // Tapping an already-bound scale skips binding and opens its module screen with the stored
        // id 41.
        assertEquals(41L, next.getLongExtra("device_id", 0));
        assertTrue(add.isFinishing());
    }

    @Test
    public void bluetoothOffShowsItsPromptAndScanningResumesWhenTurnedOn() throws Exception {
        // Bluetooth is not enabled before the screen is built, so the delayed scan finds it off
        // and shows the prompt dialog.
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        scanFor2s();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String seen = text(dialog.getWindow().getDecorView());
        assertTrue(seen, seen.contains(add.getString(R.string.bluetooth_off_tips_txt)));
        // The dialog's OK button must send the system request to enable Bluetooth.
        dialog.findViewById(R.id.tv_hint_ok).performClick();
        Intent enable = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());

        // the user allows it: the system switches Bluetooth on and says so
        StubBleDevice.enableBluetooth();
        new StubBleDevice(MAC, "BS-1", 4, 7, 9).setRssi(-30).advertise();
        // The screen's reaction to the Bluetooth state change is what restarts the scan; without
        // this broadcast, scanFor2s would find nothing to tap.
        add.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        scanFor2s();
        tapFirstNearbyDevice(add);
        // startNext asserts that the tap led to BindDeviceActivity.
        startNext(BindDeviceActivity.class);
    }

    @Test
    public void tappedTypeGoesToItsAddScreen() throws Exception {
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        RecyclerView grid = add.findViewById(R.id.rv_add_device);
        // The first cell of the type grid is expected to carry device type 4.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddDeviceNextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("deviceType", 0));
    }

    @Test
    public void helpLinkOpensTheScanHelpPage() {
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        add.findViewById(R.id.tv_faq).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // Only the fixed prefix is checked, up to the lang query parameter, because the language
        // value is left open.
        assertTrue(next.getStringExtra("url").startsWith("http://help.example/scanFaq/index.html?lang="));
    }

    /** Registers and logs in through the app's own helpers, with one room in the default home. */
    static void logIn(String user, String room) throws Exception {
        RegisteredBean[] registered = new RegisteredBean[1];
        new RegisteredHttpUtils(RuntimeEnvironment.getApplication()).postRegisteredUser(user, "e10adc3949ba59abbe56e057f20f883e", room, new RegisteredHttpUtils.OnRegisteredListener() {
            @Override
            public void onSuccess(RegisteredBean bean) {
                registered[0] = bean;
            }

            @Override
            public void onFailed() {
            }
        });
        // The listener fires asynchronously, so without this settle registered[0] would still be
        // null and the next line would throw a NullPointerException.
        StartApp.settle();
        assertEquals(200, registered[0].getCode());
        new LoginHttpUtils().postLoginUser(user, "e10adc3949ba59abbe56e057f20f883e", "", "", new LoginHttpUtils.OnLoginListener() {
            @Override
            public void onSuccess(LoginBean bean) {
                // saveLoginData stores the session that the screens opened later in the test read.
                new LoginDataUtils().saveLoginData(bean);
            }

            @Override
            public void onFailed() {
            }
        });
        StartApp.settle();
    }

    /** Lets the scan that the screen starts one second after it shows run, and the answers arrive. */
    static void scanFor2s() throws InterruptedException {
        // Two seconds of main-looper time covers the one-second start delay; settle then lets the
        // scan callbacks and server replies arrive.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        StartApp.settle();
    }

    /**
     * Pops the next started Intent, asserts its target class, then builds and settles that
     * activity from the very same Intent so its extras reach it. If nothing was started, next is
     * null and the test fails with a NullPointerException.
     */
    static Activity startNext(Class<? extends Activity> expected) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, next).setup().get();
        StartApp.settle();
        return activity;
    }

    /** The first device found is drawn straight above the radar's centre: at -30 dBm, 1.2 icons (44 dp) up. */
    private static void tapFirstNearbyDevice(Activity add) {
        View radar = add.findViewById(R.id.scan_device_view);
        // Draws the radar once onto an off-screen bitmap, so the found device has been drawn, and
        // has a spot to hit, before the touch events arrive.
        radar.draw(new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888)));
        float density = radar.getResources().getDisplayMetrics().density;
        float x = radar.getWidth() / 2f;
        // For example, a 400 by 400 px view at density 2 gives x = 200 and y = 200 - 44 × 2 × 1.2
        // = 94.4.
        float y = radar.getHeight() / 2f - 44 * density * 1.2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN followed by an UP at the same point and time, with no meta state, makes a single
        // tap.
        radar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        radar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8 by 8 bitmap compressed at quality 100 gives small but valid PNG bytes for
        // StandInServer.customize.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /**
     * StartApp.visibleText appends the text of the visible views into the builder, so assertions
     * match on substrings of the whole screen.
     */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        StartApp.visibleText(view, out);
        return out.toString();
    }
}
