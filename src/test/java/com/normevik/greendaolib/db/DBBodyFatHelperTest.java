/*
 * Tests DBBodyFatHelper, reached through DBHelper.getBodyFat(), on records built by fat that
 * differ in create time, app user, sub-user, device and offline flag. Despite its name,
 * addBabyData stores these body-fat records here. Newest-first ordering and paging are checked by
 * comparing create times through times.
 */
package com.normevik.greendaolib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.normevik.greendaolib.bean.BodyFatRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The body-fat records of a scale: the newest (of a user, of the device, of an app user), the two newest, by
 * creation time, offline records and pages, and deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class DBBodyFatHelperTest {
    private static final long T0 = 1_700_000_000_000L, DEVICE = 5, SUB = 2;

    /**
     * bodyFatId is derived from the time, so T0 gets id 100 and T0 + 3 gets 103; the deletes and
     * the id lookups below rely on these ids.
     */
    static BodyFatRecord fat(long time, long app, long sub, long device, int offline) {
        BodyFatRecord record = new BodyFatRecord();
        record.setCreateTime(time);
        record.setBodyFatId(time - T0 + 100);
        record.setAppUserId(app);
        record.setSubUserId(sub);
        record.setDeviceId(device);
        record.setWeight("60.5");
        record.setIsofflineRecord(offline);
        return record;
    }

    private static List<Long> times(List<BodyFatRecord> records) {
        List<Long> times = new ArrayList<>();
        for (BodyFatRecord record : records) {
            times.add(record.getCreateTime());
        }
        return times;
    }

    @Test
    public void newestOfAUserOfTheDeviceAndOfAnAppUserAndTheTwoNewest() {
        DBBodyFatHelper helper = DBHelper.getBodyFat();
        assertNull(helper.getNewData(SUB, DEVICE));
        assertNull(helper.getNewSecondData(SUB, DEVICE));
        // Around SUB on DEVICE there are records of app user 9, of sub-users 3 and 1, and of
        // another device.
        helper.addBabyData(Arrays.asList(fat(T0, 1, SUB, DEVICE, 0), fat(T0 + 1, 1, SUB, DEVICE, 0),
                fat(T0 + 2, 9, SUB, DEVICE, 0), fat(T0 + 3, 1, 3, DEVICE, 0), fat(T0 + 4, 1, 1, DEVICE, 0),
                fat(T0 + 5, 1, SUB, DEVICE + 1, 0)));

        // The record of app user 9 at T0 + 2 is returned, so this query does not filter on the app
        // user.
        assertEquals(T0 + 2, (long) helper.getNewData(SUB, DEVICE).getCreateTime());
        // With the device alone the test expects T0 + 3 of sub-user 3, and not the newer T0 + 4
        // record of sub-user 1.
        assertEquals(T0 + 3, (long) helper.getNewData(DEVICE).getCreateTime());
        // With app user 1 as the last value, T0 + 2 of app user 9 is skipped and T0 + 1 is the
        // newest.
        assertEquals(T0 + 1, (long) helper.getlastData(SUB, DEVICE, 1).getCreateTime());
        assertEquals(Arrays.asList(T0 + 2, T0 + 1), times(helper.getNewSecondData(SUB, DEVICE)));
        // The third value is the create time: T0 finds the record with id 100.
        assertEquals(100, (long) helper.getDatabyId(SUB, DEVICE, T0).getBodyFatId());
    }

    @Test
    public void offlineRecordsAndPagesNewestFirst() {
        DBBodyFatHelper helper = DBHelper.getBodyFat();
        for (int i = 0; i < 5; i++) {
            // i % 2 marks T0 + 1 and T0 + 3 as offline.
            helper.addBabyData(fat(T0 + i, 1, SUB, DEVICE, i % 2));
        }
        helper.addBabyData(fat(T0 + 10, 1, 3, DEVICE, 1));

        // SUB's offline records, newest first, are T0 + 3 and T0 + 1; one row after skipping one
        // gives T0 + 1.
        assertEquals(Arrays.asList(T0 + 1), times(helper.getBabyDataByDeviceAndSubUserId_offlineRecord(DEVICE, SUB, 1, 1, 1)));
        // Offline records of every sub-user on the device, newest first, so T0 + 10 of sub-user 3
        // leads.
        assertEquals(Arrays.asList(T0 + 10, T0 + 3, T0 + 1), times(helper.getAllofflineRecord(1, DEVICE)));
        // Newest first, the list is T0 + 4 down to T0; two rows after skipping two give T0 + 2 and
        // T0 + 1.
        assertEquals(Arrays.asList(T0 + 2, T0 + 1), times(helper.getBabyDataByDeviceAndSubUserId(DEVICE, SUB, 2, 2)));
        // Only T0 + 3, the record whose id is 103, comes back.
        assertEquals(Arrays.asList(T0 + 3), times(helper.getAllDataNeedUpDate(DEVICE, 103)));
    }

    @Test
    public void deletesOfARecordOfAUserOnADeviceAndOfAUser() {
        DBBodyFatHelper helper = DBHelper.getBodyFat();
        BodyFatRecord first = fat(T0, 1, SUB, DEVICE, 0);
        helper.addBabyData(Arrays.asList(first, fat(T0 + 1, 1, SUB, DEVICE, 0), fat(T0 + 2, 1, SUB, DEVICE + 1, 0),
                fat(T0 + 3, 1, 3, DEVICE, 0)));

        helper.deleteBabyData(first);
        // A page of up to 10 rows from the start holds only T0 + 1 once the first record is
        // deleted.
        assertEquals(Arrays.asList(T0 + 1), times(helper.getBabyDataByDeviceAndSubUserId(DEVICE, SUB, 10, 0)));
        helper.deleteAllBabyData(SUB, DEVICE);
        assertNull(helper.getNewData(SUB, DEVICE));
        // The record of SUB on the other device survives the delete for one device.
        assertEquals(T0 + 2, (long) helper.getNewData(SUB, DEVICE + 1).getCreateTime());
        helper.deleteAllBabyData(SUB);
        assertNull(helper.getNewData(SUB, DEVICE + 1));
        // The delete by sub-user clears SUB on every device, but sub-user 3's record on DEVICE
        // remains.
        assertEquals(T0 + 3, (long) helper.getNewData(DEVICE).getCreateTime());
    }
}
