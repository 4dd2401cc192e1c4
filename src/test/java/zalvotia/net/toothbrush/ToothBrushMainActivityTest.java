/*
 * Robolectric tests drive the toothbrush's main screen, its tabs and the Wi-Fi set-up screens it
 * starts. Each test uses a StubBleDevice that answers through a ToothbrushStub built from a
 * comma-separated value string. open binds the brush to a logged-in account, puts the
 * StubBleDevice in range, starts the main screen with the device id and lets 3000 ms pass. It
 * leaves the bound record in mDevice, the brush in mBrush and the controller in mMain for the
 * checks and lifecycle steps that follow. http swaps ToothbrushHttpUtil's static instance so a
 * test can shape or hold server replies, and tearDown resets that instance. Results are read from
 * the database, from frames written to the brush, from visible text and from the queue of started
 * intents.
 */
package zalvotia.net.toothbrush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.Devices;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.ToothBrush.AddToothBrushBean;
import com.normevik.httplib.device.ToothBrush.ToothBrushConfigBean;
import com.normevik.httplib.device.ToothBrush.ToothbrushHttpUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.stubble.StubBleDevice;
import com.normevik.stubble.ToothbrushStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import zalvotia.net.toothbrush.Activity.RecordDetailActivity;
import zalvotia.net.toothbrush.Activity.ToothBrushMainActivity;
import zalvotia.net.toothbrush.Activity.Wifi.BleConnectingActivity;
import zalvotia.net.toothbrush.Activity.Wifi.ToothBrushInputWifiActivity;
import zalvotia.net.toothbrush.Activity.Wifi.WifiConfigActivity;
import zalvotia.net.toothbrush.Fragment.SettingFragment;
import zalvotia.net.toothbrush.Utils.SPToothbrush;
import zalvotia.net.toothbrush.Utils.ToothConfig;

/**
 * The toothbrush's main screen, started with the bound device's id, with the stand-in brush in range.
 */
@RunWith(RobolectricTestRunner.class)
public class ToothBrushMainActivityTest {

    /**
     * The bound record and the StubBleDevice share this MAC. The Wi-Fi test expects the device
     * re-bound under an id written with the same hex digits.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:18";
    private Device mDevice;
    private StubBleDevice mBrush;
    /**
     * Tests that reopen the screen take the first screen's Intent from this controller, so the
     * same device id is used.
     */
    private ActivityController<ToothBrushMainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        Accounts.startApp();
    }

    @After
    public void tearDown() throws Exception {
        // The field http writes is static, so without this reset a replacement would carry into
        // later tests.
        http(null);
        StandIns.stop();
    }

    /** The brush record and config calls go to this one (null: the app's own again). */
    private static void http(ToothbrushHttpUtil util) throws Exception {
        // getDeclaredField and setAccessible reach the private static instance, and setting it
        // with a null target works because the field is static.
        Field field = ToothbrushHttpUtil.class.getDeclaredField("sToothbrushHttpUtil");
        field.setAccessible(true);
        field.set(null, util);
    }

    /** Logs in with the brush bound, puts it in range and opens the main screen. */
    private ToothBrushMainActivity open(String values) throws Exception {
        // The record and the StubBleDevice use the same numbers 18, 1, 2, and the acknowledgement
        // check filters frames by command id 18.
        mDevice = Devices.bound("brush@example.com", 18, 1, 2, MAC, "Toothbrush");
        mBrush = Devices.inRange(new StubBleDevice(MAC, "Toothbrush", 18, 1, 2).setReply(new ToothbrushStub(values)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToothBrushMainActivity.class)
                .putExtra("device_id", mDevice.getDeviceId());
        mMain = Robolectric.buildActivity(ToothBrushMainActivity.class, intent).setup();
        pass(3000);
        return mMain.get();
    }

    /** Lets the looper's clock run on, with time for the stand-in server's answers. */
    static void pass(int ms) throws InterruptedException {
        // The clock advances in 100 ms steps, rounding up. For example, pass(3000) takes 30 steps,
        // with 25 ms of real sleep in each, 750 ms in all, so work on other threads can finish
        // between looper runs.
        for (int t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    static String text(View view) {
        StringBuilder out = new StringBuilder();
        StartApp.visibleText(view, out);
        return out.toString();
    }

    private ToothBrushRecord lastRecord() {
        // The record is looked up by app user, the main sub-user and the device id, the same keys
        // the screen stores under.
        return DBHelper.getDbToothBrushHelper().getTootBrushRecord(SP.getInstance().getAppUserId(),
                DBHelper.getInstance().findUserMain().getSubUserId(), mDevice.getDeviceId());
    }

    @Test
    public void brushingIsScoredStoredSentAndAcknowledged() throws Exception {
        ToothBrushMainActivity main = open("118,60,56,80");

        ToothBrushRecord record = lastRecord();
        assertEquals(118, (int) record.getBrushTime());
        assertEquals(56, (int) record.getBrushTimeRight());
        assertEquals(120, record.getBrushdefaultTime());
        assertNotEquals(-1L, (long) record.getToothbrushId());
        boolean acknowledged = false;
        for (byte[] frame : mBrush.getWritten()) {
            // |= keeps the flag true once any frame has command id 18 and a payload starting with
            // 0x11.
            acknowledged |= StubBleDevice.cidOf(frame) == 18 && StubBleDevice.payloadOf(frame)[0] == 0x11;
        }
        assertTrue(acknowledged);
        String home = text(main.findViewById(R.id.frame_layout));
        assertTrue(home, home.contains("98\n"));
        assertTrue(home, home.contains(main.getString(R.string.tooth_brush_evaluate_excellent)));
        assertTrue(home, home.contains("80%"));
        // not on Wi-Fi yet: the status line offers the set-up
        assertTrue(home, home.contains(main.getString(R.string.tooth_brush_go_to_config_net)));

        // on another phone, the record and the config (one use) come from the server
        mMain.pause().stop().destroy();
        pass(1000);
        // Clearing the "ToothBrush" preferences and deleting every stored record leaves the
        // device's server as the only place the reopened screen can find the score and the
        // brush-head count.
        RuntimeEnvironment.getApplication().getSharedPreferences("ToothBrush", 0).edit().clear().commit();
        DBHelper.getDaoSession().getToothBrushRecordDao().deleteAll();
        // The reopened screen uses the first one's Intent, so it shows the same device.
        mMain = Robolectric.buildActivity(ToothBrushMainActivity.class, mMain.getIntent()).setup();
        pass(3000);
        home = text(mMain.get().findViewById(R.id.frame_layout));
        assertTrue(home, home.contains("98\n") && home.contains("Brush head uses\n1\n"));
    }

    @Test
    public void brushingIsStoredWhenTheUploadReplyHasNoData() throws Exception {
        // the server takes the upload but answers without the record it stored
        http(new ToothbrushHttpUtil() {
            @Override
            public void addToothBrush(long appUserId, String token, long deviceId, long subUserId, long toothbrushId, long createTime,
                                      Integer brushTimeDefault, Integer brushModel, Integer brushTime, Integer brushTimeLeft,
                                      Integer brushTimeRight, Integer lastBattery, Integer dataFrom, OnHttpNewListener listener) {
                AddToothBrushBean reply = new AddToothBrushBean();
                reply.setCode(200);
                listener.onSuccess(reply);
            }
        });
        open("118,60,56,80");
        assertEquals(118, (int) lastRecord().getBrushTime());
        assertEquals(-1L, (long) lastRecord().getToothbrushId());
    }

    @Test
    public void reopenedBeforeTheConfigPushReturnsKeepsItsConfigAndLink() throws Exception {
        // A one-element array lets the anonymous override hand the captured listener back to the
        // test.
        OnHttpNewListener[] push = new OnHttpNewListener[1];
        http(new ToothbrushHttpUtil() {
            @Override
            public void addToothBrushConfig(ToothBrushConfigBean bean, String token, OnHttpNewListener listener) {
                // The listener is only kept, so the config push from the first screen stays
                // unanswered until the test fails it by hand.
                push[0] = listener;
            }
        });
        open("118,60,56,80");
        mMain.pause().stop().destroy();
        mBrush.disconnect();
        // opened again and connected while the closed screen's config push is still on its way
        mMain = Robolectric.buildActivity(ToothBrushMainActivity.class, mMain.getIntent()).setup();
        pass(3000);
        // The closed screen's push fails only now, after the new screen has connected. The current
        // config and the brush link must both survive that late failure.
        push[0].onFailed(null);
        pass(500);
        assertNotNull(ToothConfig.getToothBrushConfigBean());
        assertTrue(mBrush.isConnected());
    }

    @Test
    public void bluetoothOffPromptsToSwitchItOn() throws Exception {
        ToothBrushMainActivity main = open("118,60,56,80");
        // The adapter is switched off before the broadcast, so anything reading the adapter state
        // on receipt sees it off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        pass(500);

        String home = text(main.findViewById(R.id.frame_layout));
        assertTrue(home, home.contains(main.getString(R.string.click_to_open_bluetooth_bt)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_ok).performClick();
        // The dialog's OK must ask the system to enable Bluetooth.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, next().getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // After Bluetooth comes back on, the static bleIsOpen flag must be set and the brush
        // reconnected within two seconds.
        pass(2000);
        assertTrue(ToothBrushMainActivity.bleIsOpen);
        assertTrue(mBrush.isConnected());
    }

    @Test
    public void scoreOpensTheRecordAndTheRecordsTabListsIt() throws Exception {
        ToothBrushMainActivity main = open("118,60,56,80");
        // Tapping the score must open RecordDetailActivity, with the record's create time as the
        // "recordid" extra.
        main.findViewById(R.id.tv_value).performClick();

        Intent detail = next();
        assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals((long) lastRecord().getCreateTime(), detail.getLongExtra("recordid", 0));
        String shown = text(Robolectric.buildActivity(RecordDetailActivity.class, detail).setup().get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("Brushing time: 118 s") && shown.contains("Score: 98"));
        tab(main, 1);
        String records = text(main.findViewById(R.id.frame_layout));
        // The records tab writes 118 s as minutes and seconds: 118 = 60 + 58, so "1 min 58 s".
        assertTrue(records, records.contains("1 min 58 s") && records.contains("score 98"));
    }

    @Test
    public void scoreResetToNoRecordOpensNothing() throws Exception {
        ToothBrushMainActivity main = open("118,60,56,80");
        // the user now shown has no records on this brush
        DBHelper.getDaoSession().getToothBrushRecordDao().deleteAll();
        main.toActivity(16, null);
        pass(500);
        main.findViewById(R.id.tv_value).performClick();
        // next() returns null when nothing was started, so this holds only if the tap started no
        // screen.
        assertNull(next());
    }

    @Test
    public void settingsWithNoDeviceFoundOpenEmpty() throws Exception {
        // SettingFragment is hosted by a bare FragmentActivity, with no bound device and only
        // SPToothbrush initialised. Adding and hiding it must complete without error.
        SPToothbrush.init(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingFragment settings = new SettingFragment();
        // commitNow runs each transaction at once, so the fragment is really added before it is
        // hidden.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        host.getSupportFragmentManager().beginTransaction().hide(settings).commitNow();
        assertTrue(settings.isHidden());
    }

    @Test
    public void durationSetInSettingsReachesTheBrushAndBothTabs() throws Exception {
        ToothBrushMainActivity main = open("118,60,56,80");
        tab(main, 2);
        setDuration3min(main);

        byte[] last = null;
        // last keeps the latest payload starting with 0x0B, across all command ids.
        for (byte[] frame : mBrush.getWritten()) {
            byte[] p = StubBleDevice.payloadOf(frame);
            last = p[0] == 0x0B ? p : last;
        }
        // 180 s is three minutes. (byte) 180 is needed because 180 is beyond Java's signed byte
        // range and is stored as -76.
        assertArrayEquals(new byte[]{0x0B, 2, 0, (byte) 180, 1, 1}, last);
        assertTrue(text(shown(main)).contains("3 min 0 s"));
        tab(main, 0);
        assertTrue(text(shown(main)).contains("3 min 0 s"));
    }

    @Test
    public void deleteUnbindsAndReturnsHomeWithoutTheDevice() throws Exception {
        ToothBrushMainActivity main = open("118,60,56,80");
        tab(main, 2);
        // The delete button opens a confirmation dialog as a DialogFragment in the settings
        // fragment's child manager, which is why the dialog is reached through
        // getChildFragmentManager.
        shown(main).findViewById(R.id.tv_del).performClick();
        pass(300);
        Fragment settings = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // the red button, labelled OK, confirms
        ((DialogFragment) settings.getChildFragmentManager().getFragments().get(0)).getDialog()
                .findViewById(R.id.tv_hint_cancel).performClick();
        pass(2000);

        // Confirming must lead back to MainActivity, with the device gone from the database and
        // from the home list.
        Intent next = next();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(DBHelper.getInstance().findDevice(mDevice.getDeviceId()));
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        pass(1000);
        assertFalse(text(home.getWindow().getDecorView()).contains("Toothbrush"));
    }

    @Test
    public void wifiIsSetUpThroughTheConnectingScreenAndTheBrushIdIsBound() throws Exception {
        // The value string also carries the network name and the password the brush accepts. The
        // phone is on the same network, and the brush is disconnected before the set-up starts.
        ToothBrushMainActivity main = open("118,60,56,80,HomeNet,correct horse battery");
        phoneOnWifi("HomeNet", "11:22:33:44:55:66");
        mBrush.disconnect();
        tab(main, 2);
        // The main screen is stopped by hand, as when the input screen covers it, and it stays
        // alive to make the link later.
        mMain.pause().stop();
        shown(main).findViewById(R.id.ll_wifi).performClick();
        pass(300);
        Activity input = Robolectric.buildActivity(ToothBrushInputWifiActivity.class, next()).setup().get();
        assertTrue(text(input.getWindow().getDecorView()).contains("HomeNet"));
        ((EditText) input.findViewById(R.id.ed_password)).setText("correct horse battery");
        input.findViewById(R.id.tv_cofing).performClick();
        pass(300);

        ActivityController<BleConnectingActivity> connecting = Robolectric.buildActivity(BleConnectingActivity.class, next()).setup();
        pass(2000);
        // the main screen made the link and hands it on
        connecting.newIntent(next());
        pass(500);
        assertTrue(connecting.get().isFinishing());
        Activity config = Robolectric.buildActivity(WifiConfigActivity.class, next()).setup().get();
        pass(3000);
        // Result code 8 and the success text mark a set-up that worked. Afterwards the device is
        // found under its new id and no longer under the old one.
        assertEquals(8, shadowOf(config).getResultCode());
        assertTrue(text(config.getWindow().getDecorView()).contains(config.getString(R.string.tooth_brush_config_wifi_success)));
        assertEquals(MAC, DBHelper.getInstance().findDevice(0xAABBCCDDEE18L).getMac());
        assertNull(DBHelper.getInstance().findDevice(mDevice.getDeviceId()));
        // back on the main screen, it hears the brush again
        mMain.restart().resume();
        setDuration3min(main);
        assertTrue(text(shown(main)).contains("3 min 0 s"));
    }

    @Test
    public void wrongWifiPasswordFailsAndOffersRetry() throws Exception {
        // The brush accepts 12345678, but 87654321 is typed, so the set-up must fail.
        ToothBrushMainActivity main = open("118,60,56,80,HomeNet,12345678");
        phoneOnWifi("HomeNet", "11:22:33:44:55:66");
        // the status line's offer, with the brush connected: straight to the set-up
        main.findViewById(R.id.tv_connect_state).performClick();
        Activity input = Robolectric.buildActivity(ToothBrushInputWifiActivity.class, next()).setup().get();
        ((EditText) input.findViewById(R.id.ed_password)).setText("87654321");
        input.findViewById(R.id.tv_cofing).performClick();
        pass(300);
        Activity config = Robolectric.buildActivity(WifiConfigActivity.class, next()).setup().get();
        pass(3000);

        assertTrue(text(config.getWindow().getDecorView()).contains(config.getString(R.string.tooth_brush_config_wifi_fail)));
        config.findViewById(R.id.tv_retry).performClick();
        // Retry must end the config screen with result code 9 and leave the device under its
        // original id.
        assertEquals(9, shadowOf(config).getResultCode());
        assertEquals(MAC, DBHelper.getInstance().findDevice(mDevice.getDeviceId()).getMac());
    }

    @Test
    public void cancelTappedTwiceClosesTheConnectingScreen() throws Exception {
        mDevice = Devices.bound("brush@example.com", 18, 1, 2, MAC, "Toothbrush");
        ActivityController<BleConnectingActivity> connecting = Robolectric.buildActivity(BleConnectingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BleConnectingActivity.class).putExtra("device_id", mDevice.getDeviceId())).setup();
        // The connecting screen is opened directly, without the main screen, and sent
        // "notifyotheractivity" 11 before two taps on cancel.
        connecting.newIntent(new Intent().putExtra("notifyotheractivity", 11));
        View cancel = connecting.get().findViewById(R.id.tv_cancel);
        cancel.performClick();
        cancel.performClick();
        assertTrue(connecting.get().isFinishing());
    }

    /** Sets the brushing time to 3 minutes on the tab shown. */
    private static void setDuration3min(ToothBrushMainActivity main) throws InterruptedException {
        // The duration is chosen in a popup read as the application's latest PopupWindow. Progress
        // 15 is expected to send 180 s to the brush.
        shown(main).findViewById(R.id.ll_time).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SeekBar) pop.findViewById(R.id.sb_time)).setProgress(15);
        pop.findViewById(R.id.tv_ok).performClick();
        // A full second lets the command reach the brush and both tabs refresh before callers
        // check the text.
        pass(1000);
    }

    private static Intent next() {
        // Each call removes the intent it returns, and returns null when no screen was started
        // since the last call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The phone is on this Wi-Fi network. */
    private static void phoneOnWifi(String ssid, String bssid) {
        // Both the active network's capabilities and the WifiManager connection info are set, so
        // the phone reads as on Wi-Fi with this SSID and BSSID whichever of the two is queried.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setMacAddress("02:00:00:00:00:01");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    private static void tab(ToothBrushMainActivity main, int index) throws InterruptedException {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(index).select();
        // 300 ms lets the newly selected tab's fragment become visible before shown looks for it.
        pass(300);
    }

    /** The view of the tab shown now. */
    private static View shown(ToothBrushMainActivity main) {
        // The first visible fragment in the manager's list is taken; null means no tab is shown.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getView();
            }
        }
        return null;
    }
}
