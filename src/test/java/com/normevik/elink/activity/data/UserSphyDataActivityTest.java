/*
 * Checks the blood-pressure history screen with the helpers of the heart-rate test. Records go
 * into the database through store, minutesAgo minutes before T0 and flagged as failed uploads.
 * Index 0 is the newest record and shown first, and each 40 dp drag selects the next older one.
 * Values are shown as stored, in mmHg or kPa, with a category. Stopping the screen uploads failed
 * records, and one the server refuses stays flagged.
 */
package com.normevik.elink.activity.data;

import static com.normevik.elink.activity.data.UserHeartRateDataActivityTest.T0;
import static com.normevik.elink.activity.data.UserHeartRateDataActivityTest.await;
import static com.normevik.elink.activity.data.UserHeartRateDataActivityTest.drag;
import static com.normevik.elink.activity.data.UserHeartRateDataActivityTest.intent;
import static com.normevik.elink.activity.data.UserHeartRateDataActivityTest.loggedInUser;
import static com.normevik.elink.activity.data.UserHeartRateDataActivityTest.records;
import static com.normevik.elink.activity.data.UserHeartRateDataActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.normevik.elink.R;
import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.tools.StartApp;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataBPM;
import com.normevik.greendaolib.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * Blood-pressure history of one user: the records shown newest first, a dragged-to record's value, unit, time and
 * category, and the failed uploads sent when the screen stops.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSphyDataActivityTest {

    @Before
    public void setUp() throws Exception {
        Accounts.startApp();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void storedRecordsShowAndTheDraggedToOneHasItsCategoryAndFailedOnesUploadOnStop() throws Exception {
        User user = loggedInUser("bp@example.com");
        // A kPa record one minute before T0, with mmHg equivalents 120/80 and unit 1.
        store(user, 1, "16.0", "10.7", 120, 80, 1);
        // The mmHg record at T0 is the newest, so 118/76 and Ideal are shown first.
        store(user, 0, "118", "76", 118, 76, 0);
        ActivityController<UserSphyDataActivity> screen = Robolectric.buildActivity(UserSphyDataActivity.class,
                intent(UserSphyDataActivity.class, user)).setup();
        Activity activity = screen.get();
        await(() -> "118/76".equals(text(activity, R.id.tv_item_user_data_info_data)));
        assertEquals("Ideal", text(activity, R.id.tv_item_user_data_info_title));

        // One 40 dp step back reaches the kPa record at T0 - 60 s.
        drag(activity.findViewById(R.id.user_data_line_chart_sphy), 40);

        assertEquals(TimeUtil.getDateDefaultTime(T0 - 60_000L), text(activity, R.id.tv_user_data_time));
        assertEquals("16.0/10.7", text(activity, R.id.tv_item_user_data_info_data));
        assertEquals("kPa", text(activity, R.id.tv_item_user_data_info_unit));
        assertEquals("Normal", text(activity, R.id.tv_item_user_data_info_title));

        screen.pause().stop();
        await(() -> records("userBloodPressure").size() == 2);
        JsonObject kpa = records("userBloodPressure").get(0).getAsJsonObject();
        // The server's order is not fixed, so the kPa record is picked by the decimal point in its
        // sbp.
        if (!kpa.get("sbp").getAsString().contains(".")) {
            kpa = records("userBloodPressure").get(1).getAsJsonObject();
        }
        assertEquals("16.0", kpa.get("sbp").getAsString());
        // The uploaded kPa record keeps its kPa text, unit 1 and the mmHg systolic 120.
        assertEquals(1, kpa.get("bpUnit").getAsInt());
        assertEquals(120, kpa.get("sbpStandard").getAsInt());
        await(() -> DBHelper.getUserData().getBPMDefeated(user.getAppUserId(), user.getSubUserId()).isEmpty());
    }

    @Test
    public void categoriesInMmHgAndKPa() throws Exception {
        User user = loggedInUser("bands@example.com");
        // Each case is systolic, diastolic and the expected category; a decimal point marks a kPa
        // value.
        String[][] cases = {
                {"185", "95", "Severe hypertension"}, {"150", "105", "Moderate hypertension"},
                {"125", "92", "Mild hypertension"}, {"135", "80", "High normal"}, {"125", "82", "Normal"},
                {"110", "70", "Ideal"}, {"85", "55", "Hypotension"},
                {"24.0", "12.0", "Severe hypertension"}, {"20.0", "14.0", "Moderate hypertension"},
                {"18.0", "12.5", "Mild hypertension"}, {"17.5", "11.0", "High normal"}, {"16.0", "10.7", "Normal"},
                {"14.0", "9.0", "Ideal"}, {"10.0", "7.0", "Hypotension"}, {"18.0", "15.0", "Severe hypertension"}};
        for (int i = 0; i < cases.length; i++) {
            int unit = cases[i][0].contains(".") ? 1 : 0;
            // kPa values are stored with mmHg equivalents at 7.5 per kPa, rounded: 24.0/12.0 gives
            // 180/90, 16.0/10.7 gives 120/80 (80.25 rounded), and the last case, 18.0/15.0, gives
            // 135/113 (112.5 rounds up).
            double toMmHg = unit == 1 ? 7.5 : 1;
            // minutesAgo is the case index, so case 0 is the newest and shown first and each drag
            // moves one case on.
            store(user, i, cases[i][0], cases[i][1], (int) Math.round(Double.parseDouble(cases[i][0]) * toMmHg),
                    (int) Math.round(Double.parseDouble(cases[i][1]) * toMmHg), unit);
        }
        Activity activity = Robolectric.buildActivity(UserSphyDataActivity.class, intent(UserSphyDataActivity.class, user)).setup().get();
        await(() -> !text(activity, R.id.tv_item_user_data_info_data).isEmpty());

        for (int i = 0; i < cases.length; i++) {
            // Case 0 is already showing, so the first check needs no drag.
            if (i > 0) {
                drag(activity.findViewById(R.id.user_data_line_chart_sphy), 40);
            }
            String value = cases[i][0] + "/" + cases[i][1];
            assertEquals(value, text(activity, R.id.tv_item_user_data_info_data));
            // The value is the failure message, so a wrong category names its case.
            assertEquals(value, cases[i][2], text(activity, R.id.tv_item_user_data_info_title));
        }
    }

    @Test
    public void anUploadTheServerRefusesStaysMarkedFailed() throws Exception {
        User main = loggedInUser("refused@example.com");
        User unknown = new User();
        // A sub-user id 500 above the main one is a user the server does not know, so its upload
        // is refused.
        unknown.setSubUserId(main.getSubUserId() + 500);
        unknown.setAppUserId(main.getAppUserId());
        unknown.setNickname("Not on the server");
        DBHelper.getInstance().addUser(Collections.singletonList(unknown));
        store(unknown, 0, "118", "76", 118, 76, 0);

        Robolectric.buildActivity(UserSphyDataActivity.class, intent(UserSphyDataActivity.class, unknown)).setup().pause().stop();
        StartApp.settle();
        StartApp.settle();

        // The refused upload must leave nothing on the server and the record still flagged as
        // failed.
        assertEquals(0, records("userBloodPressure").size());
        assertEquals(1, DBHelper.getUserData().getBPMDefeated(unknown.getAppUserId(), unknown.getSubUserId()).size());
    }

    /** A record minutesAgo minutes before T0 whose upload failed. */
    private static void store(User user, int minutesAgo, String sbp, String dbp, int sbpMmHg, int dbpMmHg, int unit) {
        // The final true marks the record as a failed upload, which makes stopping the screen send
        // it.
        DBHelper.getUserData().addBPM(new UserDataBPM(null, user.getAppUserId(), user.getSubUserId(), T0 - minutesAgo * 60_000L,
                sbp, dbp, sbpMmHg, dbpMmHg, unit, true));
    }
}
