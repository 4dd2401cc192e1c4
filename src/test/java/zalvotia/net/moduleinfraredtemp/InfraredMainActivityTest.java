/*
 * Robolectric tests drive the infrared thermometer's main screen and the alarm and record-detail
 * screens it starts. Each test runs against a StubBleDevice that is bound to the logged-in account
 * and answers with the readings given to an InfraredStub. Each test first calls open or bind,
 * which put the StubBleDevice in mDevice and the main screen's controller in mMain. Later helpers
 * use these to read the frames written to the device, or to recreate, pause or resume the screen.
 * Readings, saves and tones only happen as wait or ShadowLooper advance the main looper. Results
 * are read as laid-out text, as strings passed to Canvas.drawText, or as intents taken from the
 * application's queue of started screens.
 */
package zalvotia.net.moduleinfraredtemp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.Devices;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.greendaolib.bean.Device;
import com.normevik.stubble.InfraredStub;
import com.normevik.stubble.StubBleDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zalvotia.net.moduleinfraredtemp.Activity.AlarmActivity;
import zalvotia.net.moduleinfraredtemp.Activity.InfraredMainActivity;
import zalvotia.net.moduleinfraredtemp.Activity.RecordDetailActivity;

/**
 * The infrared thermometer's screens, opened by Intent with the bound device's id, against the stand-in device.
 */
@RunWith(RobolectricTestRunner.class)
public class InfraredMainActivityTest {
    /**
     * The bound record and the StubBleDevice share this MAC, which is how bind pairs them.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:20";
    /**
     * Set by bind; keysSent and the command checks read the frames written to it.
     */
    private StubBleDevice mDevice;
    /**
     * Set by open only, so recreate, pause and resume through it work only after open has run.
     */
    private ActivityController<InfraredMainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        Accounts.startApp();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    private Activity open(String values) throws Exception {
        // setup() runs create, start and resume. The one-second wait then lets the screen take its
        // first readings before the caller inspects it.
        mMain = Robolectric.buildActivity(InfraredMainActivity.class, bind(values)).setup();
        wait(1);
        return mMain.get();
    }

    /** Binds the thermometer and puts it in range, answering with these values; returns the Intent of its screen. */
    private Intent bind(String values) throws Exception {
        // Both the record and the StubBleDevice use the numbers 32, 1, 1, and keysSent filters
        // frames by the same 32. The Intent carries only the record's id under "device_id", which
        // screenWithoutABoundDeviceCloses shows the screen cannot do without.
        Device device = Devices.bound("ir@example.com", 32, 1, 1, MAC, "IR Thermometer");
        mDevice = Devices.inRange(new StubBleDevice(MAC, "IR Thermometer", 32, 1, 1).setReply(new InfraredStub(values)));
        return new Intent(RuntimeEnvironment.getApplication(), InfraredMainActivity.class)
                .putExtra("device_id", device.getDeviceId());
    }

    private static void wait(int seconds) throws InterruptedException {
        // Robolectric's paused main looper runs due and delayed tasks only when its clock is moved
        // on, so this advances it by the given seconds before settling.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        StartApp.settle();
    }

    /** The text a custom view draws. */
    private static String drawn(Activity activity, int id) {
        StringBuilder out = new StringBuilder();
        View view = activity.findViewById(id);
        // Only drawText is overridden, so strings are gathered in the order they are drawn, each
        // ended by a newline. Shapes go to the 400 by 400 bitmap backing the canvas, and the chart
        // checks rely on that order.
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.append(text).append('\n');
            }
        });
        return out.toString();
    }

    private static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        StartApp.visibleText(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick still runs the click listener of a disabled view, so this assertion is what
        // makes a greyed-out key fail the test.
        assertTrue(view.isEnabled());
        view.performClick();
    }

    private List<String> keysSent() {
        List<String> keys = new ArrayList<>();
        for (byte[] frame : mDevice.getWritten()) {
            byte[] p = StubBleDevice.payloadOf(frame);
            // Key presses are frames with command id 32 whose payload starts with 3, and the
            // second byte is the key code. For example, payload {3, 2} adds "2", in the order the
            // frames were written.
            if (StubBleDevice.cidOf(frame) == 32 && p[0] == 3) {
                keys.add(Integer.toString(p[1]));
            }
        }
        return keys;
    }

    private <T extends Activity> T next(Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // screen started after the last one taken.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Without the "device_id" extra, the screen must finish during setup.
     */
    @Test
    public void screenWithoutABoundDeviceCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfraredMainActivity.class);
        assertTrue(Robolectric.buildActivity(InfraredMainActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void titleHasTheSizeOfItsDimension() throws Exception {
        Activity main = open("36.8");
        TextView title = main.findViewById(R.id.tv_public_title);
        assertEquals(main.getResources().getDimension(R.dimen.hp_infrared_temp_title_size), title.getTextSize(), 0.01f);
    }

    @Test
    public void locationAllowedWhileTheServiceIsOffAsksToTurnItOn() throws Exception {
        // Location starts denied with the location service off, and permission is granted only
        // when the request is answered. The screen must then show the open_location dialog and
        // write nothing to the thermometer.
        Intent intent = bind("36.8");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        InfraredMainActivity main = Robolectric.buildActivity(InfraredMainActivity.class, intent).setup().get();
        wait(1);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // getPERMISSION supplies the request code the screen asked with, so this answer reaches
        // the same branch a real permission reply would.
        main.onRequestPermissionsResult(main.getPERMISSION(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        wait(1);
        StringBuilder dialog = new StringBuilder();
        StartApp.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialog);
        assertTrue(dialog.toString(), dialog.toString().contains(main.getString(R.string.open_location)));
        assertTrue(mDevice.getWritten().isEmpty());
    }

    @Test
    public void homeShowsItsKeysAfterTheScreenIsMadeAnew() throws Exception {
        open("36.8");
        // recreate destroys and rebuilds the activity, so the home fragment restored afterwards
        // must still carry its keys.
        mMain.recreate();
        wait(1);
        assertNotNull(mMain.get().getHomeFragment().requireView().findViewById(R.id.tv_measure));
    }

    @Test
    public void connectsAndShowsTheLiveReading() throws Exception {
        // From "36.8,37.2;-3.0,80" the display must show the first reading, 36.8, and TA -3.0 and
        // RH 80 from the part after the semicolon, plus the DP the screen derives. The first frame
        // written must carry payload {1, 1}.
        Activity main = open("36.8,37.2;-3.0,80");
        assertTrue(text(main).contains("IR Thermometer"));
        String display = drawn(main, R.id.home_view);
        assertTrue(display, display.contains("HOLD  MAX"));
        assertTrue(display, display.contains("36.8℃"));
        assertTrue(display, display.contains("DP -6.0℃   TA -3.0℃   RH 80%"));
        assertArrayEquals(new byte[]{1, 1}, StubBleDevice.payloadOf(mDevice.getWritten().get(0)));
    }

    @Test
    public void keysSendTheirCommands() throws Exception {
        Activity main = open("36.8");
        int[] ids = {R.id.tv_measure, R.id.tv_reset, R.id.tv_stop, R.id.iv_laser_lamp, R.id.iv_mode, R.id.iv_emissivity,
                R.id.iv_back_lamp, R.id.iv_flashlight, R.id.iv_up, R.id.iv_down, R.id.tv_c, R.id.tv_f, R.id.tv_wakeup};
        for (int id : ids) {
            tap(main, id);
            // A second between taps lets each key's frame go out and its answer settle before the
            // next tap.
            wait(1);
        }
        assertEquals("[2, 4, 3, 5, 8, 9, 6, 7, 10, 11, 12, 13, 1]", keysSent().toString());
        String display = drawn(main, R.id.home_view);
        assertTrue(display, display.contains("HOLD  EMS  LASER  LIGHT"));
        // tv_f is tapped after tv_c, so the reading ends in Fahrenheit: 36.8 × 9 / 5 + 32 = 98.24,
        // drawn as 98.2℉.
        assertTrue(display, display.contains("98.2℉"));
        assertTrue(display, display.contains("E=0.95"));
    }

    @Test
    public void sessionIsRecordedListedAndSharedFromItsDetail() throws Exception {
        // Three readings, 36.8, 37.2 and -20.0, come before the semicolon; 22.5 and 45 come after
        // it and reappear in the detail table as 22.5℃ and 45%.
        Activity main = open("36.8,37.2,-20.0;22.5,45");
        tap(main, R.id.tv_measure);
        StartApp.settle();
        for (int i = 0; i < 2; i++) {
            // the readings come 500 ms apart; the app spaces its saves by the real clock
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            StartApp.settle();
        }
        tap(main, R.id.tv_stop);
        wait(1);
        String chart = drawn(main, R.id.linecharView);
        // The chart's drawn strings must include 37 followed directly by -20.
        assertTrue(chart, chart.contains("37\n-20\n"));
        // no limits set: only the reading at or below the default low limit 0 ℃ sounds the alarm
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        Activity detail = detail(main);
        String table = text(detail);
        assertTrue(table, table.contains("36.8℃") && table.contains("-20.0℃") && table.contains("37.2℃")
                && table.contains("22.5℃") && table.contains("45%"));

        String xls = share(detail);
        // The toast holds the saved file's path from its first slash on, and that file must hold
        // data.
        assertTrue(xls, new File(xls.substring(xls.indexOf('/'))).length() > 0);

        // tv_char switches the detail to its chart, whose labels must show 37.2 and -20.0.
        tap(detail, R.id.tv_char);
        wait(1);
        String pic = text(detail);
        assertTrue(pic, pic.contains("37.2\n") && pic.contains("-20.0\n"));
        // With storage write granted and a stream registered for the MediaStore image URI ending
        // in 1, the saved picture's bytes land in gallery. The share must also end with
        // save_success.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(detail.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery);
        assertEquals(detail.getString(R.string.save_success), share(detail));
        assertTrue(gallery.size() > 0);
    }

    @Test
    public void chartsOfAFahrenheitSessionAreLabelledInCelsius() throws Exception {
        // Fahrenheit is chosen before measuring, yet both the main chart and the detail chart must
        // draw "Temperature (℃)" as their first string.
        Activity main = open("36.8,37.2");
        tap(main, R.id.tv_f);
        wait(1);
        tap(main, R.id.tv_measure);
        wait(1);
        tap(main, R.id.tv_stop);
        wait(1);
        assertTrue(drawn(main, R.id.linecharView).startsWith("Temperature (℃)"));
        Activity detail = detail(main);
        tap(detail, R.id.tv_char);
        wait(1);
        assertTrue(drawn(detail, R.id.linecharView).startsWith("Temperature (℃)"));
    }

    @Test
    public void overlappingHistoryLoadsListTheSessionOnce() throws Exception {
        // Visiting tab 1 and coming back creates the history list before the session starts.
        Activity main = open("36.8");
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();
        tap(main, R.id.tv_measure);
        wait(1);
        // each save reloads the history list
        for (int i = 0; i < 5; i++) {
            // The looper does not run between these taps, so their saves, and the list reloads
            // that follow, all run together in the next wait.
            tap(main, R.id.tv_reset);
        }
        wait(1);
        // Two items is the count detail() also expects for a single session, so overlapping
        // reloads must not list the session twice.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rl_history)).getAdapter().getItemCount());
    }

    @Test
    public void alarmLimitsAreSentAndSoundTheAlarmUntilTheBellIsOff() throws Exception {
        // 39.5 is above the 38 high limit set below, so once the limits are in place the home view
        // must flag HI.
        Activity main = open("39.5");
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        StartApp.settle();
        tap(main, R.id.ll_alarm);
        // The main screen is paused by hand, since starting another activity does not pause it
        // here.
        mMain.pause();
        AlarmActivity alarm = next(AlarmActivity.class);
        slide(alarm, R.id.sb_alarmH, 38);
        slide(alarm, R.id.sb_alarmL, 35);
        byte[] sent = StubBleDevice.payloadOf(mDevice.getWritten().get(mDevice.getWritten().size() - 1));
        // The last frame written carries both limits: payload {8, 0, 0, 38, 0, 35}.
        assertArrayEquals(new byte[]{8, 0, 0, 38, 0, 35}, sent);
        alarm.finish();
        mMain.resume();
        wait(1);
        assertTrue(drawn(main, R.id.home_view).contains("HI"));

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();
        tap(main, R.id.tv_measure);
        wait(1);
        // Measuring above the high limit plays exactly one tone.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        tap(main, R.id.tv_stop);
        // The toolbar's right item is clicked, after which a second measurement must add no tone,
        // leaving the count at 1.
        shadowOf(main).clickMenuItem(R.id.img_public_right);
        tap(main, R.id.tv_measure);
        wait(1);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    /** Opens the data tab and the detail of the one session listed there. */
    private Activity detail(Activity main) throws Exception {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        StartApp.settle();
        RecyclerView history = main.findViewById(R.id.rl_history);
        // The awaited result is asserted, so the helper fails if the list never reaches two items;
        // the session's row is at position 1.
        assertTrue(Accounts.await(() -> history.getAdapter().getItemCount() == 2));
        // A RecyclerView creates child views only during layout, which does not happen on its own
        // here. It is measured and laid out at 1080 × 1920 so that getChildAt(1) exists.
        history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 1080, 1920);
        history.getChildAt(1).findViewById(R.id.tv_content).performClick();
        Activity detail = next(RecordDetailActivity.class);
        wait(1);
        return detail;
    }

    /** Shares through the toolbar item and the popup's save entry; returns the toast it ends with. */
    private static String share(Activity activity) throws InterruptedException {
        // The count taken before the click lets the wait tell a new toast from one left by an
        // earlier share.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).clickMenuItem(R.id.img_public_right);
        // The popup is reached as the latest PopupWindow the application's shadow recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_share_save).performClick();
        assertTrue(Accounts.await(() -> ShadowToast.shownToastCount() > toasts));
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private static void slide(Activity activity, int id, int progress) throws InterruptedException {
        SeekBar bar = activity.findViewById(id);
        // setProgress alone never calls onStopTrackingTouch, so the listener is called by hand, as
        // when a finger lifts, and the screen acts on the new value.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        StartApp.settle();
    }
}
