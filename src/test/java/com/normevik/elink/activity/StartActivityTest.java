/*
 * Drives the launcher screen and the home screen it leads to. Without a token, tapping the
 * agreement stores consent and starts login/register. With a token, the home helper stores the
 * consent, the token, a selected home, a family, a room and one device in the database, runs the
 * application's init, and starts StartActivity, which must land on MainActivity. The home screen's
 * visible text is then searched for the device's name or its latest reading. One test calls the
 * home-row builder directly for a lock that has no room.
 */
package com.normevik.elink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.MyApplication;
import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.SelectLoginRegisteredActivity;
import com.normevik.elink.tools.StartApp;
import com.normevik.elink.utils.ShowHomeLatestDataUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The app's start: the launcher asks for the privacy agreement, then opens login/register without a token and
 * the home screen with one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void withoutTokenAgreeingOpensLoginRegister() {
        // A fresh start with no stored consent, so the agreement button must be showing.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View agree = start.findViewById(R.id.tv_start_agree);
        assertTrue(agree.isShown());

        agree.performClick();

        // The tap must store the consent before the next screen is chosen.
        assertTrue(SP.getInstance().isAgreePolicy());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectLoginRegisteredActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withTokenHomeListsTheStoredDevice() throws Exception {
        String text = home(device(4, "Baby scale"));
        assertTrue(text, text.contains("Baby scale"));
    }

    @Test
    public void theHomeRowOfAThermometerShowsItsSingleReading() throws Exception {
        // The record's device id 700 matches the one device() sets, so the home row is expected to
        // show its value with the ℃ sign.
        DBHelper.getTemp().add(new ThermometerRecord(1_700_000_000_000L, 1L, 1L, 700L, "36.8", 0));
        String text = home(device(3, "Thermometer"));
        assertTrue(text, text.contains("36.8℃"));
    }

    @Test
    public void theHomeRowOfABloodPressureMonitorShowsSystolicOverDiastolic() throws Exception {
        // Systolic 120 and diastolic 80 for device 700, expected on the row as "120/80mmHg".
        DBHelper.getDaoSession().getSphyRecordDao().insert(new SphyRecord(1_700_000_000_000L, null, 1L, 1L, 700L,
                "120", "80", 70, 0, 0, null, null));
        String text = home(device(1, "Blood pressure"));
        assertTrue(text, text.contains("120/80mmHg"));
    }

    @Test
    public void aLockInNoRoomAndNotSharedGetsItsRow() {
        Device lock = device(11, "Door lock");
        // Room 0 here; the row must still come out with the device's name.
        lock.setRoomId(0L);
        assertEquals("Door lock", new ShowHomeLatestDataUtils().getDeviceListBean(RuntimeEnvironment.getApplication(), lock).getDeviceName());
    }

    /**
     * Id 700 and room 70 tie the device to the room and home that home() creates and to the
     * records the tests store.
     */
    private static Device device(int type, String name) {
        Device device = new Device();
        device.setDeviceId(700L);
        device.setRoomId(70L);
        device.setType(type);
        device.setDeviceName(name);
        device.setMac("AA:BB:CC:DD:EE:01");
        return device;
    }

    /** The home screen's text, the app started with a token and this device in the selected home. */
    private static String home(Device device) throws Exception {
        // Consent, token and selected home 7 are stored before init and start, so StartActivity
        // takes the logged-in path.
        SP.getInstance().putAgreePolicy(true);
        SP.getInstance().putToken("token-1");
        SP.getInstance().putSelectedHomeId(7);
        // Family 7 is the selected home and room 70 belongs to it, which places the device (room
        // 70) in that home.
        DBHelper.getInstance().addFamily(Collections.singletonList(new Family(7L, 1L, "Home", 0)));
        DBHelper.getInstance().addRoom(Collections.singletonList(new Room(70L, 7L, "Bedroom")));
        DBHelper.getInstance().addDevice(device);

        // a stored token means the next process start runs init(), as MyApplication.onCreate does
        MyApplication.getInstance().init();
        // Returns the activity the start ends in; it must be MainActivity, so StartActivity
        // forwarded.
        Activity activity = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));

        assertTrue(activity instanceof MainActivity);
        StringBuilder text = new StringBuilder();
        StartApp.visibleText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }
}
