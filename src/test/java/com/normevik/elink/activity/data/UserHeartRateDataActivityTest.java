/*
 * Checks the heart-rate history screen of one logged-in user against records stored directly in
 * the database. The newest record is shown first with its rating, and a drag on the chart selects
 * an older one and shows its time, value and rating. Pausing and stopping the screen uploads the
 * records flagged as failed, and they are then no longer flagged. Its static helpers (login,
 * intent extras, server records, text, await, drag) and T0 are also used by the blood-pressure
 * test.
 */
package com.normevik.elink.activity.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normevik.elink.R;
import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.StandIns;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

/**
 * Heart-rate history of one user: the stored records shown newest first, a record picked by dragging the chart,
 * and the records whose upload failed sent to the server when the screen stops.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHeartRateDataActivityTest {
    /**
     * A fixed time in epoch milliseconds that the stored records are placed around.
     */
    static final long T0 = 1_700_000_000_000L;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; tearDown stops what it started.
        Accounts.startApp();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void storedRecordsShowAndTheDraggedToOneHasItsBandAndTimeAndFailedOnesUploadOnStop() throws Exception {
        User user = loggedInUser("hr@example.com");
        for (int i = 0; i < 3; i++) {
            // Three records one minute apart with 55, 75 and 105; the last argument marks 75 and
            // 105 as failed uploads.
            DBHelper.getUserData().addHeartRate(new UserDataHeartRate(null, user.getAppUserId(), user.getSubUserId(),
                    T0 + i * 60_000L, new int[]{55, 75, 105}[i], i > 0));
        }
        ActivityController<UserHeartRateDataActivity> screen = Robolectric.buildActivity(UserHeartRateDataActivity.class,
                intent(UserHeartRateDataActivity.class, user)).setup();
        Activity activity = screen.get();
        // 105 at T0 + 2 min is the newest, so it is expected first.
        await(() -> "105".equals(text(activity, R.id.tv_item_user_data_info_data)));
        assertEquals("Too fast", text(activity, R.id.tv_item_user_data_info_hint));

        // The drag is expected to reach the oldest record: 55 at T0, rated Slow.
        drag(activity.findViewById(R.id.user_data_line_chart), 2 * 50);

        assertEquals(TimeUtil.getDateDefaultTime(T0), text(activity, R.id.tv_user_data_time));
        assertEquals("55", text(activity, R.id.tv_item_user_data_info_data));
        assertEquals("Slow", text(activity, R.id.tv_item_user_data_info_hint));

        // Stopping the screen triggers the upload of the failed records.
        screen.pause().stop();
        await(() -> records("userHeartRate").size() == 2);
        // the two whose upload had failed, 75 and 105, in either order
        JsonObject first = records("userHeartRate").get(0).getAsJsonObject();
        // 75 + 105 = 180, a sum that holds whichever record the server lists first.
        assertEquals(180, first.get("hrValue").getAsInt() + records("userHeartRate").get(1).getAsJsonObject().get("hrValue").getAsInt());
        assertEquals(user.getSubUserId(), first.get("subUserId").getAsLong());
        // After the upload no record stays flagged, and all three are still stored (at most 10
        // read).
        await(() -> DBHelper.getUserData().getHeartRateDefeated(user.getAppUserId(), user.getSubUserId()).isEmpty());
        assertEquals(3, DBHelper.getUserData().getHeartRate(user.getAppUserId(), user.getSubUserId(), 10).size());
    }

    @Test
    public void aChildsHeartRateIsRatedInTheBandsOfItsAge() throws Exception {
        User child = loggedInUser("child@example.com");
        // Birthday eight years back, so the rating uses a child's bands; 95 is expected to be
        // Normal.
        child.setBirthday(LocalDate.now().minusYears(8).toString());
        DBHelper.getInstance().updateUser(child);
        DBHelper.getUserData().addHeartRate(new UserDataHeartRate(null, child.getAppUserId(), child.getSubUserId(), T0, 95, false));
        Activity activity = Robolectric.buildActivity(UserHeartRateDataActivity.class,
                intent(UserHeartRateDataActivity.class, child)).setup().get();
        await(() -> "95".equals(text(activity, R.id.tv_item_user_data_info_data)));
        assertEquals("Normal", text(activity, R.id.tv_item_user_data_info_hint));
    }

    /** An account on the stand-in server, logged in as the app does; its main user. */
    static User loggedInUser(String account) throws Exception {
        Accounts.register(account, "secret1");
        Accounts.loggedIn(account, "secret1");
        return DBHelper.getInstance().findUserMain();
    }

    /**
     * The extras the history screens read: sub-user id, app user id and name.
     */
    static Intent intent(Class<? extends Activity> screen, User user) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("subUserId", user.getSubUserId())
                .putExtra("appUserId", user.getAppUserId()).putExtra("subUserName", user.getNickname());
    }

    /**
     * What the server has stored for the given kind, parsed as a JSON array; a non-array answer
     * throws.
     */
    static JsonArray records(String kind) {
        return JsonParser.parseString(StandInServer.records(kind)).getAsJsonArray();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (and its frames) until done, for at most about 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A finger dragged dp to the right over the view and lifted. */
    static void drag(View view, float dp) {
        // Converts dp to pixels with the view's display metrics, so the drag covers the same dp on
        // any density.
        float dx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Down at x 10 at mid height, a move 10 ms later, and up 20 ms after the start at 10 + dx,
        // all on the same line.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + dx, y, 0));
        // Lets the chart handle the gesture and update the labels before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
