/*
 * Robolectric tests for the thermometer home screen and the screens it opens. setUp logs in, binds
 * the thermometer, and makes any MediaPlayer source a 300 ms tone whose starts are collected in
 * mPlays. home puts a ThermometerStub with the given readings in range (or none for null), opens
 * the screen from the home row and lets five seconds pass; next builds whatever activity a screen
 * started last. The tests check stored ThermometerRecords, dialogs, the settings and compensation
 * flow, the grouped record list and its detail, and ThermometerUtil's grouping of readings.
 */
package com.eldanex.modulethermometer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;
import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.Devices;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.stubble.StubBleDevice;
import com.normevik.stubble.ThermometerStub;
import com.normevik.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The thermometer (type 3) opened from the home list: readings from the stand-in thermometer, the records
 * downloaded from the stand-in server, settings with compensation, the record list and its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermometerHomeActivityTest {

    private static final String MAC = "AA:BB:CC:DD:EE:03";
    /**
     * start times of the tone, the clock less the position (the shadow player runs the event twice when restarted on
     * completion, and late when a task moves the clock on)
     */
    private final Set<Long> mPlays = new HashSet<>();
    /**
     * Bound in setUp, so every test has a device id to store or query records under.
     */
    private Device mDevice;

    @Before
    public void setUp() throws Exception {
        Accounts.startApp();
        // the tone R.raw.keep lasts 300 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // A duration of 300 ms and no preparation delay.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(300, 0);
            // Fires 1 ms into playback; subtracting the position gives the start time, so
            // duplicate or late runs of one play add the same key.
            info.scheduleEventAtOffset(1, (player, shadow) -> mPlays.add(SystemClock.uptimeMillis()
                    - shadow.getCurrentPositionRaw()));
            return info;
        });
        mDevice = Devices.bound("thermo@example.com", 3, 1, 2, MAC, "Thermo");
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    private ThermometerHomeActivity home(String values) throws Exception {
        // With null, nothing is put in range and the screen finds no thermometer.
        if (values != null) {
            Devices.inRange(new StubBleDevice(MAC, "Thermo", 3, 1, 2).setReply(new ThermometerStub(values)));
        }
        ThermometerHomeActivity home = Robolectric.buildActivity(ThermometerHomeActivity.class,
                Devices.tapInHome("Thermo")).setup().get();
        settle(5);
        return home;
    }

    private static void settle(int seconds) throws Exception {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        StartApp.settle();
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        StartApp.visibleText(view, out);
        return out.toString();
    }

    private List<ThermometerRecord> stored() {
        // Records of this device for the sub-user held in SPThermometer.
        return DBHelper.getTemp().getData(mDevice.getDeviceId(), SPThermometer.getInstance().getSubUserId());
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Any activity class the intent names can be built; an unknown class name fails the
            // test as an AssertionError.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void connectsShowsAndStoresReadingsAlertsAndPlaysTheTone() throws Exception {
        ThermometerHomeActivity home = home("39.6,40.1,40.1");

        // Connecting stores the version the thermometer reports on the device row.
        assertEquals("TH-1.0.3", DBHelper.getInstance().findDevice(mDevice.getDeviceId()).getVersion());
        List<ThermometerRecord> rows = stored();
        // Every reading is stored, one row each.
        assertEquals(3, rows.size());
        assertEquals("39.6", rows.get(0).getTemp());
        assertEquals("40.1", rows.get(2).getTemp());
        assertEquals("Temperature is stable", ((TextView) home.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.constraint_has_record).getVisibility());
        // One more second for the tones to finish.
        settle(1);
        // Three distinct start times, matching the three readings.
        assertEquals(3, mPlays.size());
        String alert = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // 40.1 is above the 39.5℃ limit, so the high-temperature dialog shows.
        assertTrue(alert, alert.contains("High temperature") && alert.contains("above 39.5℃"));
    }

    @Test
    public void timeRangeChosenBeforeAnyRecord() throws Exception {
        ThermometerHomeActivity home = home(null);
        View range = home.findViewById(R.id.unit_switch_time);
        // An ACTION_UP at the right edge (x = width − 1) picks the right-hand range while no
        // records exist.
        range.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, range.getWidth() - 1, 1, 0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.constraint_no_record).getVisibility());
    }

    @Test
    public void leavingTheScreenReleasesTheTone() throws Exception {
        ActivityController<ThermometerHomeActivity> screen = Robolectric.buildActivity(ThermometerHomeActivity.class,
                Devices.tapInHome("Thermo")).setup();
        // Reads the private mMediaPlayer by reflection so it can be checked after the screen is
        // destroyed.
        MediaPlayer tone = ReflectionHelpers.getField(screen.get(), "mMediaPlayer");
        screen.pause().stop().destroy();
        // END is the state a player reaches after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tone).getState());
    }

    @Test
    public void recordsStoredForTheDeviceElsewhereComeDownIntoTheList() throws Exception {
        long subUserId = DBHelper.getInstance().findUser().get(0).getSubUserId();
        // The record exists only on the server, for the first user, in ℃.
        StandInServer.tempUpload(mDevice.getDeviceId(), "{\"createTime\":1700000000000,\"subUserId\":" + subUserId
                + ",\"temp\":\"38.6\",\"tempUnit\":0}");
        ThermometerHomeActivity home = home(null);

        home.findViewById(R.id.constraint_click).performClick();
        Activity list = next(home);
        // Shown with two decimals: 38.6 becomes 38.60℃.
        assertTrue(text(list.findViewById(R.id.rv_record)).contains("38.60℃"));
    }

    @Test
    public void settingsUnitAndCompensationChangeTheReadingsShown() throws Exception {
        ThermometerHomeActivity home = home("33.0,33.0");
        // 33.0℃ is under the 34.0℃ low limit.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("below 34.0℃"));
        // Counts the dialogs shown so far, so that the new ones can be counted later.
        int dialogs = ShadowDialog.getShownDialogs().size();

        // The menu item starts the settings screen for a result.
        shadowOf(home).clickMenuItem(R.id.img_public_right);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        Activity settings = Robolectric.buildActivity(ThermometerSettingActivity.class, request.intent).setup().get();
        settings.findViewById(R.id.rb_thermometer_f).performClick();
        settings.findViewById(R.id.tv_thermometer_compensation).performClick();
        Activity compensation = next(settings);
        // With ℉ chosen, the compensation target reads 98.6.
        assertEquals("98.6", ((TextView) compensation.findViewById(R.id.tv_target)).getText().toString());
        compensation.findViewById(R.id.switch_compensation).performClick();
        compensation.findViewById(R.id.tv_save).performClick();
        // Passes the settings result back to the home screen.
        shadowOf(home).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        // stop monitoring, then search again: the thermometer reports in ℉, 4.0 ℃ (7.2 ℉) compensated
        home.onButtonClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1);
        // A second click starts searching again; five seconds for the readings.
        home.onButtonClick();
        settle(5);
        ThermometerRecord last = stored().get(stored().size() - 1);
        assertEquals(1, last.getTempUnit());
        // 33.0℃ is 91.4℉; adding 7.2℉ gives 98.6.
        assertEquals("98.6", last.getTemp());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void recordListEditsDeletesAndOpensTheDetail() throws Exception {
        long subUserId = DBHelper.getInstance().findUser().get(0).getSubUserId();
        long t0 = 1700000000000L;
        // Gaps of 5 and 55 minutes: the first two readings fall in one record, and the third
        // starts another.
        long[] times = {t0, t0 + 5 * 60000, t0 + 60 * 60000};
        String[] temps = {"36.5", "37.8", "38.9"};
        for (int i = 0; i < 3; i++) {
            DBHelper.getTemp().add(new ThermometerRecord(times[i], 1, subUserId, mDevice.getDeviceId(), temps[i], 0));
        }
        ThermometerHomeActivity home = home(null);
        home.findViewById(R.id.constraint_click).performClick();
        Activity list = next(home);
        RecyclerView rv = list.findViewById(R.id.rv_record);
        // Two rows: the grouped pair and the single reading.
        assertEquals(2, rv.getChildCount());

        // Row 1 is the pair; its detail shows the highest reading with its time, and the group's
        // time range.
        rv.getChildAt(1).performClick();
        Activity detail = next(list);
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.US);
        assertEquals("37.80℃ | " + hhmm.format(times[1]), text(detail.findViewById(R.id.tv_temp)).trim());
        assertEquals(hhmm.format(times[0]) + " ~ " + hhmm.format(times[1]), text(detail.findViewById(R.id.tv_time)).trim());

        list.findViewById(R.id.iv_edit).performClick();
        // Lets edit mode settle before a row is picked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        rv.getChildAt(0).performClick();
        // Deleting the single-reading row removes one stored record (3 to 2) and leaves one row;
        // the list stays open.
        list.findViewById(R.id.iv_delete).performClick();
        assertEquals(2, stored().size());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertFalse(list.isFinishing());
    }

    @Test
    public void readingsMakeOneRecordUntilTenMinutesPassWithoutOne() {
        long id = mDevice.getDeviceId(), t0 = 1700000000000L;
        SPThermometer.getInstance().setDeviceId(id);
        SPThermometer.getInstance().setSubUserId(7);
        // 99.0 in ℉ (unit 1) at t0, then 37.5℃ exactly 600000 ms (10 min) later, then 36.0℃ 600001
        // ms after that.
        DBHelper.getTemp().add(new ThermometerRecord(t0, 1, 7, id, "99.0", 1));
        DBHelper.getTemp().add(new ThermometerRecord(t0 + 600000, 1, 7, id, "37.5", 0));
        DBHelper.getTemp().add(new ThermometerRecord(t0 + 1200001, 1, 7, id, "36.0", 0));
        ArrayList<ThermometerMyRecord> records = new ArrayList<>();
        ThermometerUtil.requestRecords(records);
        // A gap of exactly ten minutes stays in the same record, while one millisecond more starts
        // a new one, giving two.
        assertEquals(2, records.size());
        // The t0 group comes second, after the later one.
        assertEquals(t0, records.get(1).getCreateTime());
        // 37.5 ℃ is above 99.0 ℉ (37.2 ℃), and is fever (level 1)
        assertEquals(37.5f, records.get(1).getMaxTemp(), 0);
        assertEquals(1, ThermometerUtil.getColorCodeByTemp(37.5f, records.get(1).getMaxTempUnit()));
        // Deleting by the group's start time removes both of its readings, leaving one record and
        // one stored row.
        ThermometerUtil.requestDelete(t0);
        ThermometerUtil.requestRecords(records);
        assertEquals(1, records.size());
        assertEquals(1, stored().size());
    }
}
