package com.normevik.modulebabyscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.tools.Accounts;
import com.normevik.elink.tools.Devices;
import com.normevik.elink.tools.StandIns;
import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.activity.home.BabyShareCompareActivity;
import com.normevik.modulebabyscale.activity.record.BabyRecordSelectActivity;
import com.normevik.modulebabyscale.http.BabyUploadDownloadRecord;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.utils.SP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

/** The baby scale's compare-and-share screen and its record calls against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BabyScaleTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * GregorianCalendar counts months from 0, so month 0 is the first month; the records below sit
     * 0, 30 and 60 days after this instant.
     */
    private static final long JAN_1 = new GregorianCalendar(2026, 0, 1, 10, 0).getTimeInMillis();

    @Before
    public void setUp() throws Exception {
        Accounts.startApp();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    private static BabyRecord record(long time, long subUserId, long deviceId, String kg, String cm, String head) {
        return new BabyRecord(time, null, 0, subUserId, deviceId, kg, 0, 2, cm, 0, 1, head, 0, 1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void compareScreenShowsTwoPickedRecordsOfTheBabyAndSavesTheShareImage() throws Exception {
        // Logs the account in and binds the scale in its home, as StartApp's -Dbind does.
        Device device = Devices.bound("baby@example.com", 4, 1, 2, "C0:FF:EE:00:00:44", "BabyScale");
        long baby = DBHelper.getInstance().findUserMain().getSubUserId();
        // the baby it weighs (set on its main screen, a placeholder here)
        device.setSubUserId(baby);
        DBHelper.getInstance().updateDevice(device);
        long id = 100;
        for (BabyRecord r : Arrays.asList(record(JAN_1, baby, device.getDeviceId(), "3.50", "50.0", "35.0"),
                record(JAN_1 + 30 * DAY, baby, device.getDeviceId(), "4.20", "54.5", "37.0"),
                record(JAN_1 + 60 * DAY, baby, device.getDeviceId(), "5.10", "58.0", "38.5"))) {
            // The ids become 101, 102 and 103, oldest to newest.
            r.setBabyDataId(++id);
            DBHelper.getInstance().getBaby().addBabyData(r);
        }

        Activity compare = Robolectric.buildActivity(BabyShareCompareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyShareCompareActivity.class)
                        .putExtra("device_id", device.getDeviceId())).setup().get();
        // Without a pick, the oldest record is the start and the newest is the end.
        assertEquals("2026/01/01", text(compare, R.id.tv_baby_date_start));
        // The end is 60 days after the start, and the count starts at Day 1, giving Day 61.
        assertEquals("Day 61", text(compare, R.id.tv_baby_share_day));
        // 5.10 - 3.50 = +1.60 kg, and the height line below is 58.0 - 50.0 = +8.0 cm.
        assertEquals("+1.60", text(compare, R.id.tv_item_baby_weight_old));
        assertEquals("+8.0", text(compare, R.id.tv_item_baby_height_old));

        // the user picks the middle record as the start
        compare.findViewById(R.id.tv_baby_date_start).performClick();
        // The click starts the select screen for a result; the test builds that screen itself from
        // the started intent.
        ShadowActivity.IntentForResult pick = shadowOf(compare).getNextStartedActivityForResult();
        Activity select = Robolectric.buildActivity(BabyRecordSelectActivity.class, pick.intent).setup().get();
        RecyclerView rows = select.findViewById(R.id.rv_baby_record_select);
        // A RecyclerView creates no child rows until it is measured and laid out, and 720 × 1280
        // leaves room for all three rows, so getChildAt(1) exists.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        rows.getChildAt(1).performClick();
        // Robolectric does not carry a result between activities built separately, so the select
        // screen's result code and intent are handed to the compare screen here.
        shadowOf(compare).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("2026/01/31", text(compare, R.id.tv_baby_date_start));
        // With the 30-day record as the start, 5.10 - 4.20 = +0.90.
        assertEquals("+0.90", text(compare, R.id.tv_item_baby_weight_old));
        assertEquals("4.20", text(compare, R.id.tv_baby_compare_detail_weight_start));
        assertEquals("54.5", text(compare, R.id.tv_baby_compare_detail_height_start));

        compare.findViewById(R.id.img_baby_share_save_local).performClick();
        Accounts.assertToast(R.string.baby_scale_save_share_photo_tips);
        // Exactly one .jpg is expected in the external cache directory after the save.
        assertEquals(1, compare.getExternalCacheDir().list((dir, name) -> name.endsWith(".jpg")).length);
    }

    @Test
    public void recordsUploadDownloadNewerOnesAndDeletePerAccount() throws Exception {
        Accounts.register("mum@example.com", "123456");
        Accounts.loggedIn("mum@example.com", "123456");
        long mum = SP.getInstance().getAppUserId();
        // Kept only locally: sub-user 7, device 0, tagged with mum's app user id, so the next
        // upload sends it too.
        BabyRecord offline = record(JAN_1, 7, 0, "3.50", "50.0", "35.0");
        offline.setAppUserId(mum);
        DBHelper.getInstance().getBaby().addBabyData(offline);
        // the first upload also sends the record kept while offline
        BabyUploadDownloadRecord.getInstance().uploadRecord(record(JAN_1 + DAY, 7, 0, "3.60", "50.5", "35.1"), 7, 7);
        // Waits until no local record of mum is left unsent, i.e. both records have reached the
        // server.
        Accounts.await(() -> DBHelper.getInstance().getBaby().getLocalData(mum).isEmpty());
        // nothing stored (another phone): both come down
        DBHelper.getInstance().getBaby().deleteBabyData(download());
        List<BabyRecord> local = download();
        assertEquals(2, local.size());
        // only records newer than the newest stored one come down
        local.sort((a, b) -> Long.compare(a.getBabyDataId(), b.getBabyDataId()));
        DBHelper.getInstance().getBaby().deleteBabyData(Collections.singletonList(local.get(0)));
        assertEquals(1, download().size());

        // deleted on the server, then here
        boolean[] deleted = new boolean[1];
        // Deletes the one stored record, the newer one, on the server and then locally; the
        // one-element array lets the callback set the flag that the await lambda reads.
        BabyUploadDownloadRecord.getInstance().deleteRecord(download(), new BabyUploadDownloadRecord.onDeleteRecord() {
            public void deleteSuccess() {
                deleted[0] = true;
            }

            public void deleteFailure() {
            }
        });
        assertTrue(Accounts.await(() -> deleted[0]));
        assertTrue(DBHelper.getInstance().getBaby().getBabyDataByDeviceAndSubUserId(0, 7).isEmpty());
        List<BabyRecord> left = download();
        assertEquals(1, left.size());
        // With nothing stored, the download brings back only the older record, which the server
        // still holds.
        assertEquals(local.get(0).getBabyDataId(), left.get(0).getBabyDataId());

        // another account gets none of them
        DBHelper.getInstance().getBaby().deleteBabyData(left);
        Accounts.register("dad@example.com", "123456");
        Accounts.loggedIn("dad@example.com", "123456");
        assertEquals(0, download().size());
    }

    /** downloads, then the records of baby 7 stored here */
    private static List<BabyRecord> download() throws Exception {
        // onSuccess sets the flag, and onFailed leaves it false, so the assertTrue below holds
        // only once onSuccess has run.
        boolean[] answer = {false};
        BabyUploadDownloadRecord.getInstance().downloadRecord(new OnMainDownloadListener() {
            public void onSuccess(int type) {
                answer[0] = true;
            }

            public void onFailed(int type) {
            }
        });
        assertTrue(Accounts.await(() -> answer[0]));
        // Device 0 and sub-user 7 match the records this test creates.
        return DBHelper.getInstance().getBaby().getBabyDataByDeviceAndSubUserId(0, 7);
    }
}
