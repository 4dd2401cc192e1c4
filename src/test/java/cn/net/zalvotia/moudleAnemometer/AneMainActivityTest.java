/*
 * Robolectric tests for the anemometer screen. Each test opens AneMainActivity from the home row,
 * or from an Intent, with an AnemometerStub in range that replies with the given readings. The
 * helper seconds then advances the main looper one second per reading. The tests check the dial
 * and value text, the records stored through DBHelper and which of them are valid, the history and
 * settings pages of the ViewPager, and the unit conversion in AneUnitUtil.
 */
package cn.net.zalvotia.moudleAnemometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.net.zalvotia.moudleAnemometer.activity.AneMainActivity;
import cn.net.zalvotia.moudleAnemometer.fragment.AneHistoryFragment;
import cn.net.zalvotia.moudleAnemometer.fragment.AneSettingFragment;
import cn.net.zalvotia.moudleAnemometer.util.AneUnitUtil;
import cn.net.zalvotia.moudleAnemometer.util.SPAne;
import cn.net.zalvotia.moudleAnemometer.view.AneDialView;

import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.Devices;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.greendaolib.bean.AnemometerRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.stubble.AnemometerStub;
import com.normevik.stubble.StubBleDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The anemometer (type 20) opened from the home list; the stand-in reports once a second. */
@RunWith(RobolectricTestRunner.class)
public class AneMainActivityTest {
    private static final String MAC = "C0:FF:EE:00:00:20";
    private StubBleDevice mStub;
    private AneMainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Accounts.startApp();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    private void open(String values) throws Exception {
        Devices.bound("ane@example.com", 20, 1, 2, MAC, "Anemometer");
        meter(Devices.tapInHome("Anemometer"), values);
    }

    private void meter(Intent intent, String values) throws Exception {
        // Readings are separated by semicolons; judging by the asserts, each one lists wind,
        // temperature, humidity, pressure and altitude.
        mStub = Devices.inRange(new StubBleDevice(MAC, "Anemometer", 20, 1, 2).setReply(new AnemometerStub(values)));
        mActivity = Robolectric.buildActivity(AneMainActivity.class, intent).setup().get();
        // seconds(0) only settles, so the first reading is shown without advancing the clock.
        seconds(0);
    }

    /** n readings, a second apart in real time too (the screen times them by the wall clock) */
    private void seconds(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // One second of looper time per reading.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            StartApp.settle();
        }
        StartApp.settle();
    }

    private void page(int i) throws Exception {
        ((ViewPager) mActivity.findViewById(R.id.view_pager)).setCurrentItem(i);
        StartApp.settle();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private ListView list(Class<?> tab) {
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                // Returns null when no fragment of that class is attached.
                return f.requireView().findViewById(R.id.ane_lv_plain);
            }
        }
        return null;
    }

    @Test
    public void homeRowOpensTheMeterWhichShowsEachReadingOnTheDialAndRescansAfterALostLink() throws Exception {
        open("3.5,22.1,45,1013.2,120;8,5,80,1000,300");
        AneDialView dial = mActivity.findViewById(R.id.ane_dial_view);
        assertEquals("Connected", text(R.id.ane_tv_status));
        assertEquals("3.5", dial.getMCurNum());
        seconds(1);
        // One second later, the second reading (8 m/s) is on the dial.
        assertEquals("8.0", dial.getMCurNum());
        // A dew point of 1.8℃ follows from 5℃ and 80% humidity.
        assertEquals("Humidity 80.0% Wind level 5\nDew point 1.8℃ Wind chill 0.2℃\nPressure 1000.0hPa Altitude 300.0m",
                text(R.id.ane_tv_values));

        mStub.disconnect();
        seconds(0);
        // rescanned and connected again
        long lost = DBHelper.getDaoSession().getAnemometerRecordDao().count();
        seconds(3);
        assertTrue(mStub.isConnected());
        assertTrue(DBHelper.getDaoSession().getAnemometerRecordDao().count() > lost);
    }

    @Test
    public void everyReadingIsStoredOnePerSamplingIntervalIsValidAfterStartAndTheDataTabListsThose() throws Exception {
        // Set before opening so the screen starts with it.
        SPAne.INSTANCE.setSampling(30);
        open("3.5,22.1,45,1013.2,120");
        seconds(2);
        // Readings taken before Start are stored too; before counts them.
        long before = DBHelper.getDaoSession().getAnemometerRecordDao().count();
        mActivity.findViewById(R.id.ane_bt_start).performClick();
        seconds(1);
        // reset: the next reading is kept at once
        mActivity.findViewById(R.id.ane_bt_start).performClick();
        seconds(5);
        List<AnemometerRecord> all = DBHelper.getDaoSession().getAnemometerRecordDao().loadAll();
        // Six more rows, one per second over 1 + 5 seconds, kept or not, so every reading is
        // stored.
        assertEquals(before + 6, all.size());
        List<AnemometerRecord> started = all.subList((int) before, all.size());
        assertTrue(started.get(0).getValid() && started.get(1).getValid());
        // then one each time 2 s (60 / 30 a minute) have passed since the last kept one
        long last = started.get(1).getEndTime();
        int kept = 2;
        for (AnemometerRecord record : started.subList(2, started.size())) {
            // Strictly more than 2000 ms; a reading exactly 2000 ms after the last kept one is not
            // valid.
            boolean due = record.getEndTime() - last > 2000;
            assertEquals(due, record.getValid());
            if (due) {
                last = record.getEndTime();
                kept++;
            }
        }
        // Real-time gaps vary, so only a range is checked: at least 3, and fewer than all 6.
        assertTrue(kept >= 3 && kept < 6);

        page(1);
        ListAdapter rows = list(AneHistoryFragment.class).getAdapter();
        // The data tab lists only the valid rows.
        assertEquals(kept, rows.getCount());
        assertTrue(rows.getItem(0).toString().endsWith(" 3.5m/s   22.1℃"));
    }

    @Test
    public void settingsTabChangesSamplingAndUnitsAndTheMeasureTabShowsValuesInThem() throws Exception {
        // set while the anemometer is off, then measured with
        Devices.bound("ane@example.com", 20, 1, 2, MAC, "Anemometer");
        Intent intent = Devices.tapInHome("Anemometer");
        ActivityController<AneMainActivity> first = Robolectric.buildActivity(AneMainActivity.class, intent).setup();
        mActivity = first.get();
        page(2);
        ListView settings = list(AneSettingFragment.class);
        // Clicks by row position; whatever each step does, the sequence must end at the texts
        // asserted below.
        for (int row : new int[]{0, 0, 0, 0, 1, 2, 3, 3, 3, 4}) {
            settings.performItemClick(null, row, 0);
        }
        assertEquals("Readings kept per minute: 1", settings.getAdapter().getItem(0));
        assertEquals("Pressure: hPa", settings.getAdapter().getItem(3));
        // The first screen is destroyed before the meter comes in range, so a new screen takes up
        // the saved settings.
        first.pause().stop().destroy();

        meter(intent, "3.5,22.1,45,1013.2,120");
        mActivity.findViewById(R.id.ane_bt_start).performClick();
        seconds(3);
        // With one reading kept per minute, three seconds after Start give one valid record.
        assertEquals(1, DBHelper.getAnemometer().getValidData(SPAne.INSTANCE.getDeviceId()).size());
        AneDialView dial = mActivity.findViewById(R.id.ane_dial_view);
        // 3.5 m/s × 3.6 = 12.6 km/h.
        assertEquals("12.6", dial.getMCurNum());
        // 22.1℃ × 1.8 + 32 = 71.78, shown as 71.8℉.
        assertEquals("71.8℉", dial.getMCurTemp());
        assertTrue(dial.getMIsShowKMH() && !dial.getMIsShowMS() && dial.getMIsShowF() && dial.getMIsShowFT());
        // 120 m ÷ 0.3048 = 393.7 ft, while pressure stays in hPa.
        assertTrue(text(R.id.ane_tv_values).endsWith("Pressure 1013.2hPa Altitude 393.7ft"));
    }

    @Test
    public void unitsConvertFromTheDeviceUnitToTheSetOne() {
        SPAne.INSTANCE.setUnit(AneUnitUtil.WIND, 2);
        // 689.0 ft/min is 3.5 m/s, which is 12.6 km/h; so the raw 126 at one decimal place is read
        // as 12.6 in the device's unit.
        assertEquals("689.0ft/min", AneUnitUtil.INSTANCE.show(AneUnitUtil.WIND, 126, 1));
        // -400 at one decimal place is -40.0.
        assertEquals("-40.0℃", AneUnitUtil.INSTANCE.show(AneUnitUtil.TEMP, -400, 1));
    }
}
