/*
 * Opens the blood-pressure report for a record put straight into the local database, keyed by the
 * sub-user id and creation time in the Intent, and checks what the report shows and sends. The
 * first test drives the whole path: the values shown, medicine and mood picked, the toolbar's
 * right item sharing an image from the external cache, and a back press that uploads the record to
 * StandInServer. The other tests check a record in kPa that already has answers, and check that a
 * record missing from the database closes the screen. setUp logs in a registered account, so mUser
 * is the main user the records belong to.
 */
package com.normevik.sphygmometer.record.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.sphygmometer.R;
import com.normevik.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The blood-pressure report of a stored record: its values and status shown, medicine and mood chosen, shared as
 * an image, and the choice uploaded on leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class SphyReportActivityTest {
    /**
     * Part of the lookup key the Intent carries, and the value the date line and the uploaded
     * createTime are checked against.
     */
    private static final long CREATE_TIME = 1_700_000_000_000L;
    private User mUser;

    @Before
    public void setUp() throws Exception {
        Accounts.startApp();
        Accounts.register("report@example.com", "secret1");
        Accounts.loggedIn("report@example.com", "secret1");
        // The main user of the account just logged in; its app and sub-user ids go into every
        // stored record.
        mUser = DBHelper.getInstance().findUserMain();
    }

    @After
    public void tearDown() {
        // Stops what StandIns runs after each test.
        StandIns.stop();
    }

    @Test
    public void aStoredRecordIsShownSharedAndUploadedWithTheChosenMedicineAndMood() throws Exception {
        Activity report = open(new SphyRecord(CREATE_TIME, null, mUser.getAppUserId(), mUser.getSubUserId(), 77L,
                "135", "85", 72, 0, 0, null, null));
        // The date line uses the default locale and a pattern precise to the minute, so the
        // expected text is built the same way rather than written out.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(CREATE_TIME), text(report, R.id.date));
        assertEquals("135mmHg", values(report, R.id.high_pressure));
        assertEquals("85mmHg", values(report, R.id.low_pressure));
        assertEquals("72", values(report, R.id.heart_rate));
        // No result tip is expected for this record.
        assertEquals("", text(report, R.id.report_result_tip));

        // These clicks pick the medicine and mood answers, which the upload below expects as
        // medicine 1 and feel 2.
        report.findViewById(R.id.had).performClick();
        report.findViewById(R.id.bad_mood).performClick();
        ((Toolbar) report.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.toolbar_right_menu, 0);
        // The share action starts a chooser; its EXTRA_INTENT holds the send Intent, whose
        // EXTRA_STREAM points at the image.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is found by the Uri's last segment in a share folder under the external cache,
        // and a non-zero length shows the report was written into it.
        File jpg = new File(new File(report.getExternalCacheDir(), "share"), image.getLastPathSegment());
        assertTrue(jpg.length() > 0);

        // Leaving starts the upload asynchronously, so the loop settles the app up to ten times,
        // until the server lists any record.
        report.onBackPressed();
        for (int i = 0; i < 10 && StandInServer.records("bloodPressure").equals("[]"); i++) {
            StartApp.settle();
        }

        assertTrue(report.isFinishing());
        JsonArray uploaded = JsonParser.parseString(StandInServer.records("bloodPressure")).getAsJsonArray();
        // Exactly one upload, whose fields show the picked answers went along with the stored
        // values, device id and time.
        assertEquals(1, uploaded.size());
        JsonObject record = uploaded.get(0).getAsJsonObject();
        assertEquals(1, record.get("medicine").getAsInt());
        assertEquals(2, record.get("feel").getAsInt());
        assertEquals("135", record.get("sys").getAsString());
        assertEquals(77, record.get("deviceId").getAsLong());
        assertEquals(CREATE_TIME, record.get("createTime").getAsLong());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aKPaRecordIsRatedByItsMmHgValueAndEarlierAnswersArePreChecked() throws Exception {
        Activity report = open(new SphyRecord(CREATE_TIME, null, mUser.getAppUserId(), mUser.getSubUserId(), 77L,
                "16.0", "10.7", 66, 1, 1, 0, 1));

        assertEquals("16.0kPa", values(report, R.id.high_pressure));
        // 16.0 kPa is about 120 mmHg and 10.7 kPa about 80 mmHg (1 kPa ≈ 7.5 mmHg), which is why
        // this kPa record rates normal.
        assertEquals("Your blood pressure is normal.", text(report, R.id.report_result_tip));
        // The answers stored with the record preselect the no button and the general mood.
        assertEquals(R.id.no, ((RadioGroup) report.findViewById(R.id.medicine_radioGroup)).getCheckedRadioButtonId());
        assertTrue(((RadioButton) report.findViewById(R.id.general_mood)).isChecked());
    }

    @Test
    public void aRecordThatIsNotStoredClosesTheReport() throws Exception {
        // Nothing is inserted for this time, so the screen's lookup finds no record.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SphyReportActivity.class)
                .putExtra("subUserID", mUser.getSubUserId()).putExtra("create_time", CREATE_TIME);

        assertTrue(Robolectric.buildActivity(SphyReportActivity.class, intent).setup().get().isFinishing());
    }

    /**
     * Stores the record first, then opens the report with the same two keys the screen reads it
     * back by.
     */
    private Activity open(SphyRecord record) {
        DBHelper.getDaoSession().getSphyRecordDao().insert(record);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SphyReportActivity.class)
                .putExtra("subUserID", record.getSubUserId()).putExtra("create_time", record.getCreateTime());
        return Robolectric.buildActivity(SphyReportActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The number and unit that a SphyReportValueView shows. */
    private static String values(Activity activity, int id) {
        // visibleText joins the texts it finds with line breaks; removing them joins number and
        // unit, as in 135mmHg.
        StringBuilder text = new StringBuilder();
        StartApp.visibleText(activity.findViewById(id), text);
        return text.toString().replace("\n", "");
    }
}
