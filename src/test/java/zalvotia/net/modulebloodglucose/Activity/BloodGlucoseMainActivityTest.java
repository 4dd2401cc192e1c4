/*
 * Opens the glucose module the way a tap on the home list does, with the meter bound to the
 * account and, when values are given, a GlucoseMeterStub in range, then checks the measure,
 * history and personal tabs. Readings pass from the meter through the activity into the local
 * BloodSugarRecord table and up to StandInServer. Records put on the server with upload() come
 * back down when the module opens or the user is switched. Most tests idle the main looper and
 * settle, then read the screen as the newline-joined text that StartApp.visibleText gathers.
 * records() reads the local table for the bound device, the current app user and a given sub-user.
 */
package zalvotia.net.modulebloodglucose.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.Devices;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.Bloodglucose.BgluHttpUtils;
import com.normevik.modulebase.dialog.DesktopShortcutDialogFragment;
import com.normevik.modulebase.utils.SP;
import com.normevik.stubble.GlucoseMeterStub;
import com.normevik.stubble.StubBleDevice;
import com.normevik.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zalvotia.net.modulebloodglucose.Fragment.MeasureFragment;
import zalvotia.net.modulebloodglucose.R;

/**
 * The glucose meter's module as the home list opens it, with the stand-in meter and server: measuring, the
 * records downloaded, the meal slot, the month table and the settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodGlucoseMainActivityTest {
    private static final String ACCOUNT = "glu@example.com";
    private static final String MAC = "C0:FF:EE:00:00:28";
    private static final String NAME = "GlucoseMeter";
    /**
     * The device created by the binding; its id keys the local record lookups and the shortcut
     * check.
     */
    private Device mDevice;
    /**
     * Set by open(), or directly by the test that only creates the activity.
     */
    private BloodGlucoseMainActivity mActivity;
    /**
     * Set only when open() is given values; the first test reads the frames written to it.
     */
    private StubBleDevice mMeter;

    @Before
    public void setUp() throws Exception {
        Accounts.startApp();
        // bound elsewhere with the MAC in lower case; the meter advertises it in upper case
        mDevice = Devices.bound(ACCOUNT, 28, 1, 1, MAC.toLowerCase(), NAME);
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void meterReadingIsShownStoredAndUploadedAfterAnErrorDialog() throws Exception {
        // The meter's reply sequence: an error entry first, then a reading of 5.6.
        open("E3,5.6");
        idle();
        DialogFragment error = null;
        // Keeps the last DialogFragment in the manager, which the assertion below expects to be
        // the error dialog.
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            error = f instanceof DialogFragment ? (DialogFragment) f : error;
        }
        assertTrue(text(error.requireDialog().getWindow().getDecorView()).contains(mActivity.getString(R.string.bloodsugar_error_tip3)));
        // Waits until the reading is stored and has a bsId above zero, which the test treats as
        // the sign that the upload went through.
        assertTrue(Accounts.await(() -> records(mainUser()).size() == 1 && records(mainUser()).get(0).getBsId() > 0));
        BloodSugarRecord record = records(mainUser()).get(0);
        assertEquals(5.6f, record.getBsValue(), 0.001f);
        assertEquals(1, (int) record.getBsUnit());
        String screen = text(mActivity.getWindow().getDecorView());
        // Value, unit and the finish text appear one after another, one per line.
        assertTrue(screen, screen.contains("5.6\nmmol/L\n" + mActivity.getString(R.string.bloodsugar_test_finish)));
        Device device = DBHelper.getInstance().findDevice(mDevice.getDeviceId());
        // The supported units and the chosen unit are written to the device record; unit1 is 1,
        // the same unit as the reading.
        assertTrue(device.getSupportUnit().contains("[1,2]"));
        assertEquals(1, (int) device.getUnit1());
        // The app must have written the frame that StubBleDevice.mcuFrame builds from 28 and those
        // two bytes.
        assertTrue(mMeter.getWritten().stream().anyMatch(f -> Arrays.equals(StubBleDevice.mcuFrame(28, new byte[]{3, 1}), f)));
    }

    @Test
    public void latestReadingIsColouredAndJudgedForItsSlotAndUnit() throws Exception {
        open(null);
        idle();
        MeasureFragment measure = null;
        // Takes the MeasureFragment from the manager so records can be fed to it directly.
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            measure = f instanceof MeasureFragment ? (MeasureFragment) f : measure;
        }
        // value, unit, slot -> judgement, colour: after breakfast allows up to 7.8 mmol/L, fasting 6.1; 18 mg/dL = 1 mmol/L
        Object[][] cases = {{7.0f, 1, 1, "normal", R.color.blackTextColor}, {7.0f, 1, 0, "high", R.color.bloodglucose_high},
                {126f, 2, 0, "high", R.color.bloodglucose_high}, {60f, 2, 7, "low", R.color.bloodglucose_low}};
        // Slot names come from the same array the screen uses, indexed by the record's time type.
        String[] slots = mActivity.getResources().getStringArray(R.array.bloodglucose_test_time);
        // Worked case: 126 mg/dL ÷ 18 = 7.0 mmol/L, above the fasting limit of 6.1, so it rates
        // high; 60 mg/dL is about 3.3 mmol/L and rates low.
        for (Object[] c : cases) {
            BloodSugarRecord record = new BloodSugarRecord();
            record.setUploadTime(System.currentTimeMillis());
            record.setBsValue((Float) c[0]);
            record.setBsUnit((Integer) c[1]);
            record.setTimeType((Integer) c[2]);
            measure.showtestFinish(record);
            TextView tip = mActivity.findViewById(R.id.tv_standard_tip);
            assertEquals(ACCOUNT + ", " + slots[(Integer) c[2]] + ": your blood glucose is " + c[3] + ".", tip.getText().toString());
            Spanned value = (Spanned) ((TextView) mActivity.findViewById(R.id.tv_test_value)).getText();
            // The first character of the value carries a colour span, and its colour must match
            // the judgement.
            assertEquals(mActivity.getColor((Integer) c[4]), value.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        }
    }

    @Test
    public void newerServerRecordsAreDownloadedOnOpenAndOnUserSwitch() throws Exception {
        long kid = StandInServer.addSubUser(ACCOUNT, "Kid");
        Accounts.loggedIn(ACCOUNT, "123456");
        // Both records are a minute old and exist only on the server, so the screen can only get
        // them by download.
        upload(mainUser(), System.currentTimeMillis() - 60000, "6.3");
        upload(kid, System.currentTimeMillis() - 60000, "4.4");
        open(null);
        idle();
        assertTrue(Accounts.await(() -> text(mActivity.findViewById(R.id.main_fl)).contains("6.3\nmmol/L")));
        pick("Kid");
        // After the switch, the measure tab shows the kid's name with its reading, and the record
        // is now in the local table.
        assertTrue(Accounts.await(() -> text(mActivity.findViewById(R.id.main_fl)).contains("Kid\n4.4\nmmol/L")));
        assertEquals(1, records(kid).size());
    }

    @Test
    public void historyShowsThePickedUserWhenTheDownloadFails() throws Exception {
        long kid = StandInServer.addSubUser(ACCOUNT, "Kid");
        Accounts.loggedIn(ACCOUNT, "123456");
        open(null);
        idle();
        mActivity.findViewById(R.id.bottom_history).performClick();
        idle();
        // a reading of the kid's on this phone; the server is out of reach when the user is switched
        BloodSugarRecord record = new BloodSugarRecord();
        record.setDeviceId(mDevice.getDeviceId());
        record.setAppUserId(SP.getInstance().getAppUserId());
        record.setSubUserId(kid);
        record.setUploadTime(System.currentTimeMillis());
        record.setBsValue(4.4f);
        record.setBsUnit(1);
        record.setBsPoint(1);
        record.setTimeType(0);
        DBHelper.getBloodSugar().addBloodSugarRecord(record);
        StandIns.stop();
        mActivity.findViewById(R.id.bottom_measure).performClick();
        pick("Kid");
        mActivity.findViewById(R.id.bottom_history).performClick();
        idle();
        RecyclerView table = mActivity.findViewById(R.id.rl_table);
        // Laid out at a fixed size so the table binds its rows.
        layout(table);
        assertTrue(text(table).contains("4.4"));
    }

    @Test
    public void chosenMealSlotIsSavedAndShownWithTheReading() throws Exception {
        open("12.0");
        // the user picks the slot while the app connects
        mActivity.findViewById(R.id.tv_test_status).performClick();
        // Item 7 of the slot list, which the screen shows as Random.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        idle();
        assertTrue(Accounts.await(() -> records(mainUser()).size() == 1));
        assertEquals(7, records(mainUser()).get(0).getTimeType());
        String screen = text(mActivity.findViewById(R.id.main_fl));
        // Random appears twice in the slot rows and again in the judgement, which rates 12.0
        // mmol/L as high.
        assertTrue(screen, screen.contains("Random\nRandom\n") && screen.contains("Random: your blood glucose is high"));
    }

    @Test
    public void readingFinishedBeforeTheMeasureViewIsMadeIsStored() throws Exception {
        // Only create() runs, with no start or resume, and the reading and status are then passed
        // straight to the activity.
        mActivity = Robolectric.buildActivity(BloodGlucoseMainActivity.class, Devices.tapInHome(NAME)).create().get();
        mActivity.onResult(1, 5.6f, 1, 1);
        mActivity.onDeviceStatus(4);
        assertTrue(Accounts.await(() -> records(mainUser()).size() == 1));
    }

    @Test
    public void historyTableShowsTheMonthsDaysAndMovesToAnotherMonth() throws Exception {
        Calendar day = Calendar.getInstance();
        // Day 3 of this month at hour 7, and below the same day one month earlier.
        day.set(Calendar.DAY_OF_MONTH, 3);
        day.set(Calendar.HOUR_OF_DAY, 7);
        upload(mainUser(), day.getTimeInMillis(), "5.1");
        day.add(Calendar.MONTH, -1);
        upload(mainUser(), day.getTimeInMillis(), "8.4");
        open(null);
        idle();
        assertTrue(Accounts.await(() -> records(mainUser()).size() == 2));
        mActivity.findViewById(R.id.bottom_history).performClick();
        idle();
        RecyclerView table = mActivity.findViewById(R.id.rl_table);
        layout(table);
        // Month names are indexed with Calendar.MONTH + 1, because Calendar counts months from 0.
        String month = mActivity.getResources().getStringArray(R.array.month_time)[Calendar.getInstance().get(Calendar.MONTH) + 1];
        assertTrue(text(mActivity.findViewById(R.id.main_fl)).startsWith(month));
        // One table row per day of the current month.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), table.getAdapter().getItemCount());
        // Child 2 is the third row, day 3; dash placeholders are removed before comparing.
        assertEquals("3\n5.1\n", text(table.getChildAt(2)).replace("-\n", ""));
        Toolbar toolbar = mActivity.findViewById(R.id.tb_public_title);
        assertTrue(toolbar.getMenu().findItem(R.id.bloodglucose_menu_date).isVisible());
        // The date menu opens a dialog whose first two children are the year and month pickers.
        toolbar.getMenu().performIdentifierAction(R.id.bloodglucose_menu_date, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup pickers = (ViewGroup) shadowOf(dialog).getView();
        ((NumberPicker) pickers.getChildAt(0)).setValue(day.get(Calendar.YEAR));
        ((NumberPicker) pickers.getChildAt(1)).setValue(day.get(Calendar.MONTH) + 1);
        // Confirming moves the table to the earlier month, where the day 3 row shows 8.4.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        layout(table);
        assertTrue(text(mActivity.findViewById(R.id.main_fl)).startsWith(mActivity.getResources().getStringArray(R.array.month_time)[day.get(Calendar.MONTH) + 1]));
        assertEquals("3\n8.4\n", text(table.getChildAt(2)).replace("-\n", ""));
    }

    @Test
    public void settingsTabShowsTheUserMakesTheShortcutAndOpensSettings() throws Exception {
        open(null);
        idle();
        mActivity.findViewById(R.id.bottom_personal).performClick();
        idle();
        assertTrue(text(mActivity.findViewById(R.id.main_fl)).contains(ACCOUNT));
        // The shortcut row shows a DesktopShortcutDialogFragment and pins a shortcut.
        mActivity.findViewById(R.id.me_hsh_tv).performClick();
        idle();
        boolean shown = false;
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof DesktopShortcutDialogFragment;
        }
        assertTrue(shown);
        List<android.content.pm.ShortcutInfo> pinned = mActivity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // The pinned shortcut's Intent carries the bound device's id in device_id.
        assertEquals(mDevice.getDeviceId(), pinned.get(0).getIntent().getLongExtra("device_id", 0));
        mActivity.findViewById(R.id.me_setting_ll).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherAcitvity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("to_other_activity_type", 0));
    }

    /** Opens the module from the home row, with the meter measuring these values in range (null: none); not idled. */
    private void open(String values) throws Exception {
        Intent intent = Devices.tapInHome(NAME);
        // The home row's Intent for this device name must exist before the module can be opened.
        assertNotNull(intent);
        if (values != null) {
            mMeter = Devices.inRange(new StubBleDevice(MAC, NAME, 28, 1, 1).setReply(new GlucoseMeterStub(values)));
        }
        // setup() brings the activity to resumed; callers idle on their own.
        mActivity = Robolectric.buildActivity(BloodGlucoseMainActivity.class, intent).setup().get();
    }

    /** Picks this user in the drawer that the user row on the measure tab opens. */
    private void pick(String nickname) {
        // The user row opens the family drawer; its list is laid out so the rows exist, then every
        // row whose name equals the nickname is clicked.
        mActivity.findViewById(R.id.test_user_ll).performClick();
        RecyclerView users = mActivity.findViewById(R.id.rv_menu_family);
        layout(users);
        for (int i = 0; i < users.getChildCount(); i++) {
            if (nickname.contentEquals(((TextView) users.getChildAt(i).findViewById(R.id.tv_item_menu_name)).getText())) {
                users.getChildAt(i).performClick();
            }
        }
    }

    private static void idle() throws InterruptedException {
        // Three seconds of main-looper time for delayed posts, then settle for the work that
        // remains.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        StartApp.settle();
    }

    private static long mainUser() {
        return DBHelper.getInstance().findUserMain().getSubUserId();
    }

    private List<BloodSugarRecord> records(long subUserId) {
        return DBHelper.getBloodSugar().getBloodSugarRecordListDesc(mDevice.getDeviceId(), SP.getInstance().getAppUserId(), subUserId);
    }

    /** A record this user measured on another phone. */
    private void upload(long subUserId, long time, String value) throws Exception {
        // Sends the record straight to the server with the module's own HTTP client and waits for
        // success; on failure done stays false and the await fails the test.
        boolean[] done = new boolean[1];
        BgluHttpUtils.getInstance().addBloodSugarData(SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                mDevice.getDeviceId(), subUserId, time, value, "0", 1, 0, 1, "3.9-6.1", new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T data) {
                        done[0] = true;
                    }

                    @Override
                    public <T> void onFailed(T data) {
                    }
                });
        assertTrue(Accounts.await(() -> done[0]));
    }

    private static void layout(View view) {
        // A fixed 1080 × 5000 size, so tall lists lay out enough rows for the checks.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        StartApp.visibleText(view, out);
        return out.toString();
    }
}
