/*
 * Robolectric tests for the body-fat scale screen reached from the home list. Each test logs in
 * through Accounts.startApp, binds the scale with Devices and puts a WifiBodyFatScaleStub or a
 * plain StubBleDevice in range. It then drives BodyFatMainWifiBleActivity and its child screens by
 * clicks. Assertions read the database through DBHelper, the fields the scale stub recorded, and
 * the text on screen. The helper run advances the main looper in small steps so that connections,
 * replies and uploads finish before anything is checked, and tearDown stops StandIns after each
 * test.
 */
package cn.net.zalvotia.modulebodyfatscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.Devices;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.stubble.StubBleDevice;
import com.normevik.stubble.WifiBodyFatScaleStub;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.net.zalvotia.modulebodyfatscale.Activity.AddRecordActivity;
import cn.net.zalvotia.modulebodyfatscale.Activity.SetUnitActivity;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Wifi.BodyFatMainWifiBleActivity;
import cn.net.zalvotia.modulebodyfatscale.Wifi.WiFiInfoListActivity;
import cn.net.zalvotia.modulebodyfatscale.Wifi.WifiConfig;
import cn.net.zalvotia.modulebodyfatscale.Wifi.WifiConfigActivity;

/**
 * The type-17 body-fat scale (BLE + Wi-Fi) opened from the home list, with the stand-in scale in range.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyFatWifiBleTest {
    private static final String ACCOUNT = "scale@example.com";
    private static final String MAC = "C0:FF:EE:00:00:17";
    /**
     * The bound device, kept so that open and openWithoutRow bind it only once per test, and so
     * that the offline tests can bind it before opening.
     */
    private Device mDevice;
    /**
     * The scale stub of the last open, inspected for what the app sent to it: user bytes, unit and
     * SSID.
     */
    private WifiBodyFatScaleStub mScale;
    private Activity mMain;
    /**
     * Whatever the main screen started right after opening; usersUnitTabsAndActionsMenu expects it
     * to be the SetUnitActivity request.
     */
    private Intent mUnitScreen;

    @Before
    public void setUp() throws Exception {
        Accounts.startApp();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    /** Binds the scale, gives the main user a profile, then opens the module from home with the scale in range. */
    private void open(String values, boolean inRange) throws Exception {
        // Tests that bound the device themselves reach here with mDevice set, so their records
        // keep the same device id.
        if (mDevice == null) {
            mDevice = Devices.bound(ACCOUNT, 17, 1, 2, MAC, "BF Scale");
        }
        // The profile (sex, height, birthday) is set before opening; the scale later receives the
        // height from it, checked as user[3] == 175.
        User me = DBHelper.getInstance().findUserMain();
        me.setSex(1);
        me.setHeight("175");
        me.setHeightUnit(0);
        me.setBirthday("1990-01-01");
        DBHelper.getInstance().updateUser(me);
        Intent intent = Devices.tapInHome("BF Scale");
        // Tapping the home row must route type 17 to the Wi-Fi/BLE main screen.
        assertEquals(BodyFatMainWifiBleActivity.class.getName(), intent.getComponent().getClassName());
        mScale = new WifiBodyFatScaleStub(values);
        // With inRange false the stub is only created, so a test can bring the same stub in range
        // later.
        if (inRange) {
            Devices.inRange(new StubBleDevice(MAC, "BF Scale", 17, 1, 2).setReply(mScale));
        }
        mMain = Robolectric.buildActivity(BodyFatMainWifiBleActivity.class, intent).setup().get();
        // Two seconds of looper time let the scan, connection and weighing finish.
        run(2000);
        // Taken now, before later clicks queue more started activities.
        mUnitScreen = shadowOf(mMain).getNextStartedActivity();
    }

    /** The screen of a bound scale whose row is no longer stored here, started by its Intent. */
    private void openWithoutRow() throws Exception {
        if (mDevice == null) {
            mDevice = Devices.bound(ACCOUNT, 17, 1, 2, MAC, "BF Scale");
        }
        // Once the row is deleted, the screen has only the device id to work from, passed as the
        // device_id extra.
        DBHelper.getInstance().deleteDevice(mDevice.getDeviceId());
        mMain = Robolectric.buildActivity(BodyFatMainWifiBleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BodyFatMainWifiBleActivity.class).putExtra("device_id", mDevice.getDeviceId())).setup().get();
        run(1000);
    }

    @Test
    public void scaleWeighsAndTheRecordIsSavedForTheUser() throws Exception {
        // The assertions below read this single weighing back as weight 62.5 and adc 520.
        open("62.5/520", true);
        assertEquals("62.5", text(R.id.bf_test_weight));
        assertEquals("kg", text(R.id.bf_test_unit));
        assertTrue(text(R.id.title_center).startsWith("62.5kg"));
        User me = DBHelper.getInstance().findUserMain();
        // getNewData gives the newest record of the main user on this device, which is the one
        // just saved.
        BodyFatRecord record = DBHelper.getBodyFat().getNewData(me.getSubUserId(), mDevice.getDeviceId());
        assertEquals("62.5", record.getWeight());
        assertEquals(520, (int) record.getAdc());
        assertNotNull(record.getBfr());
        assertTrue(text(R.id.bf_test_record).contains(record.getBfr() + "%"));
        // the scale got the user it asked for (sex, age, height), and the present user with the new weight
        assertEquals(175, mScale.user[3] & 0xFF);
        // Bytes 6 and 7 of presentUser form a big-endian weight in tenths of a kilogram: 0x02,0x71
        // gives 625, that is 62.5 kg.
        assertEquals(625, ((mScale.presentUser[6] & 0xFF) << 8) | (mScale.presentUser[7] & 0xFF));
    }

    @Test
    public void aWeighingIsSavedWhenTheStoredUserIsGone() throws Exception {
        // Bluetooth on with another scale near; ours comes in range later
        Devices.inRange(new StubBleDevice("C0:FF:EE:00:00:99", "Other", 17, 1, 2));
        open("62.0/525", false);
        // the chosen user was removed on another phone before the scale came in range
        SPbodyfat.getInstance().setDataSubUserId(99999);
        // The same stub object, now in range; run gives it time to connect and weigh.
        Devices.inRange(new StubBleDevice(MAC, "BF Scale", 17, 1, 2).setReply(mScale));
        run(2000);
        long me = DBHelper.getInstance().findUserMain().getSubUserId();
        // The weighing must fall back to the main user instead of the missing id 99999.
        assertEquals("62.0", DBHelper.getBodyFat().getNewData(me, mDevice.getDeviceId()).getWeight());
    }

    @Test
    public void offlineRecordsGoToTheUserTheyFitOrStayUnassigned() throws Exception {
        // Bound here, before open, so that the seeded and uploaded records carry its id.
        mDevice = Devices.bound(ACCOUNT, 17, 1, 2, MAC, "BF Scale");
        long me = DBHelper.getInstance().findUserMain().getSubUserId();
        // The main user's last record (64.0 kg, adc 515) is what the uploaded records are matched
        // against.
        BodyFatRecord last = new BodyFatRecord();
        last.setWeight("64.0");
        last.setWeightUnit(0);
        last.setWeightPoint(1);
        last.setAdc(515);
        last.setSubUserId(me);
        last.setDeviceId(mDevice.getDeviceId());
        last.setAppUserId(SP.getInstance().getAppUserId());
        last.setCreateTime(1000L);
        DBHelper.getBodyFat().addBabyData(last);
        // weighed with no phone near: the scale uploaded these over Wi-Fi (fits; 6 kg off; adc 25 off)
        String[] offline = {"655\",\"adc\":500", "700\",\"adc\":505", "640\",\"adc\":540"};
        for (int i = 0; i < offline.length; i++) {
            // Each fragment completes the JSON; the first becomes
            // {"weightUnit":0,"weightPoint":1,"createTime":2000,"weight":"655","adc":500}, read as
            // 65.5 kg with one decimal place.
            StandInServer.scaleUpload(mDevice.getDeviceId(), "{\"weightUnit\":0,\"weightPoint\":1,\"createTime\":" + (2000 + i)
                    + ",\"weight\":\"" + offline[i] + "}");
        }
        // No scale in range, so only the uploaded records are handled.
        open("", false);
        // The banner counts all three uploads.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.body_fat_scale_offline_record_tips, 3),
                text(R.id.bf_test_offline));
        // The 313 query must hold only the 65.5 kg record: it is 1.5 kg and 15 adc from the last
        // one, is given to the main user, and gets a body-fat value.
        List<BodyFatRecord> mine = DBHelper.getBodyFat().getAllofflineRecord(313, mDevice.getDeviceId());
        assertEquals(1, mine.size());
        assertEquals(me, (long) mine.get(0).getSubUserId());
        assertEquals(65.5f, Float.parseFloat(mine.get(0).getWeight()), 0.01f);
        assertNotNull(mine.get(0).getBfr());
        // The two that did not fit are in the 314 query with subUserId 1.
        List<BodyFatRecord> unassigned = DBHelper.getBodyFat().getAllofflineRecord(314, mDevice.getDeviceId());
        assertEquals(2, unassigned.size());
        assertEquals(1L, (long) unassigned.get(0).getSubUserId());
    }

    @Test
    public void offlineRecordsOfAScaleWithoutItsRowStayUnassigned() throws Exception {
        mDevice = Devices.bound(ACCOUNT, 17, 1, 2, MAC, "BF Scale");
        StandInServer.scaleUpload(mDevice.getDeviceId(), "{\"weight\":\"655\",\"weightUnit\":0,\"weightPoint\":1,\"adc\":500}");
        openWithoutRow();
        // Polls with Accounts.await until the single upload shows up in the 314 query.
        assertTrue(Accounts.await(() -> DBHelper.getBodyFat().getAllofflineRecord(314, mDevice.getDeviceId()).size() == 1));
    }

    @Test
    public void tabsOfAScaleWithoutItsRowOpen() throws Exception {
        openWithoutRow();
        click(mMain, R.id.bf_bottom_personal);
        // The Me tab must open and show the Wi-Fi state without the device row.
        assertTrue(visible(mMain).contains("WiFi not set up"));
    }

    @Test
    public void wifiItemOfAScaleWithoutItsRowOpensTheSetUp() throws Exception {
        openWithoutRow();
        click(mMain, R.id.bf_bottom_personal);
        click(mMain, R.id.bf_me_wifi_layout);
        // The setup screen is started with the id of the deleted device.
        assertEquals(mDevice.getDeviceId(), shadowOf(mMain).getNextStartedActivity().getLongExtra("device_id", 0));
    }

    @Test
    public void usersUnitTabsAndActionsMenu() throws Exception {
        // Registers the account so that a second user can be added for it on the server.
        Accounts.register(ACCOUNT, "123456");
        long mia = StandInServer.addSubUser(ACCOUNT, "Mia");
        // Two weighings; the second, 48.0 kg, is the one shown later as 105.8 lb.
        open("62.5/520,48.0/610", true);
        // her last record is on the server; the drawer switches to her
        StandInServer.scaleUpload(mDevice.getDeviceId(), "{\"weight\":\"48.2\",\"weightUnit\":0,\"weightPoint\":1,\"adc\":600,\"appUserId\":"
                + SP.getInstance().getAppUserId() + ",\"subUserId\":" + mia + "}");
        click(mMain, R.id.bf_test_user);
        click(mMain.findViewById(R.id.drawer_layout_data), "Mia");
        assertEquals("Mia", text(R.id.bf_test_user));
        assertTrue(text(R.id.bf_test_record).startsWith("Weight 48.2kg"));
        // Choosing her in the drawer also stores her as the data user.
        assertEquals(mia, SPbodyfat.getInstance().getDataSubUserId());
        // the user list sent to the scale: the main user in slot 1 with the last weight
        assertTrue(mScale.users.values().stream().anyMatch(u -> ((u[6] & 0xFF) << 8 | u[7] & 0xFF) == 625));
        // unit: lb chosen, sent to the scale, which weighs Mia in lb
        assertEquals(SetUnitActivity.class.getName(), mUnitScreen.getComponent().getClassName());
        Activity unit = Robolectric.buildActivity(SetUnitActivity.class, mUnitScreen).setup().get();
        click(unit, "lb");
        // Hands the unit screen's result code to the main screen as if that screen had returned.
        shadowOf(mMain).receiveResult(mUnitScreen, shadowOf(unit).getResultCode(), null);
        run(1000);
        // The scale received unit 2 after lb was picked.
        assertEquals(2, mScale.unit);
        // 48.0 kg × 2.2046 ≈ 105.8 lb.
        assertEquals("105.8", text(R.id.bf_test_weight));
        assertEquals("lb", text(R.id.bf_test_unit));
        // tabs
        click(mMain, R.id.bf_bottom_history);
        assertTrue(visible(mMain).contains("105.8lb"));
        click(mMain, R.id.bf_bottom_personal);
        assertTrue(visible(mMain).contains("WiFi not set up"));
        click(mMain, R.id.bf_bottom_measure);
        // actions menu: add a record
        click(mMain, R.id.title_right);
        // The menu items sit in a dialog, so the search starts at the dialog's window.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Add record");
        Intent add = shadowOf(mMain).getNextStartedActivity();
        assertEquals(AddRecordActivity.class.getName(), add.getComponent().getClassName());
        click(mMain, R.id.title_right);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Share data");
        BodyFatRecord shown = DBHelper.getBodyFat().getNewData(mia, mDevice.getDeviceId());
        // The share screen gets the createTime of Mia's newest record as share_data_id.
        assertEquals((long) shown.getCreateTime(), shadowOf(mMain).getNextStartedActivity().getLongExtra("share_data_id", 0));
    }

    @Test
    public void wifiSetUpFromTheMainScreen() throws Exception {
        String pwd = "a-long-router-password-30bytes";
        // The scale offers the network Home, which accepts only pwd; the wrong password below
        // fails.
        open("62.5/520,Office=x,Home=" + pwd, true);
        // a wrong password fails; cancel
        Activity config = toConfig("Home", "wrong");
        assertTrue(visible(config).contains("WiFi setup failed"));
        click(config, R.id.connectwifi_cancel);
        // Cancelling ends the screen with result code 215 and sets the static WifiConfig.ISCANCEL
        // flag.
        assertEquals(215, shadowOf(config).getResultCode());
        assertTrue(WifiConfig.ISCANCEL);
        // then the right one: 30 bytes go in three pages
        config = toConfig("Home", pwd);
        // Success ends the screen with result code 212.
        assertEquals(212, shadowOf(config).getResultCode());
        assertEquals("Home", mScale.ssid);
        // the scale's serial (last bytes of its MAC) differs from the device id: the device is updated
        assertEquals(0x17, SPbodyfat.getInstance().getDeviceeId());
        // A device row now exists under the new id 0x17, that is 23.
        assertNotNull(DBHelper.getInstance().findDevice(0x17));
        // Returns 212 to the main screen, as the network list would, so the Me tab shows the new
        // Wi-Fi name.
        shadowOf(mMain).receiveResult(new Intent(mMain, WiFiInfoListActivity.class), 212, null);
        run(500);
        assertEquals("Home", text(R.id.bf_me_wifi));
    }

    @Test
    public void wifiSetUpEndsWellWhenTheDeviceRowIsGone() throws Exception {
        open("62.5/520,Home=secret123", true);
        // The row is removed after opening but before setup, and the setup must still end with
        // 212.
        DBHelper.getInstance().deleteDevice(mDevice.getDeviceId());
        assertEquals(212, shadowOf(toConfig("Home", "secret123")).getResultCode());
    }

    /** Me tab, Wi-Fi item: the scale's network list, pick one, type the password, wait for the setup. */
    private Activity toConfig(String ssid, String pwd) throws Exception {
        click(mMain, R.id.bf_bottom_personal);
        click(mMain, R.id.bf_me_wifi_layout);
        // The Wi-Fi item starts the network list, which is built from that intent.
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(WiFiInfoListActivity.class, intent).setup().get();
        // Half a second for the scale's network list to arrive.
        run(500);
        click(list, ssid);
        ((EditText) list.findViewById(R.id.bf_wifi_password)).setText(pwd);
        click(list, R.id.bf_wifi_next);
        // Built from the intent the list started on Next.
        Activity config = Robolectric.buildActivity(WifiConfigActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // 3.5 s covers the whole exchange, so the result code is set before returning.
        run(3500);
        return config;
    }

    private void run(int ms) throws Exception {
        // Steps the main looper 100 ms at a time, so run(400) takes 4 steps; the 20 ms real sleep
        // per step lets work on other threads progress between steps.
        for (int t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        StartApp.settle();
    }

    private String text(int id) {
        // The id must name a TextView on the main screen; anything else throws.
        return ((TextView) mMain.findViewById(id)).getText().toString();
    }

    private static String visible(Activity activity) {
        StringBuilder out = new StringBuilder();
        // Lays the window out first so every view has bounds when its text is collected.
        StartApp.visibleText(layout(activity.getWindow().getDecorView()), out);
        return out.toString();
    }

    private void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // Each click is followed by 400 ms of looper time so the screens it starts or updates can
        // settle.
        run(400);
    }

    private void click(Activity activity, String text) throws Exception {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view showing this text (or its clickable parent). */
    private void click(View root, String text) throws Exception {
        View view = find(layout(root), text);
        // Climbs from the matching text view to its nearest clickable ancestor; a null parent ends
        // the climb and fails the assert, with the text as the message.
        while (view != null && !view.isClickable()) {
            view = (View) view.getParent();
        }
        assertNotNull(text, view);
        view.performClick();
        run(400);
    }

    private static View layout(View root) {
        // A fixed, exact 1080×1920 size, so views that were never drawn still get bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static View find(View view, String text) {
        // A depth-first search that returns the first view whose whole text equals the target;
        // partial matches do not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
