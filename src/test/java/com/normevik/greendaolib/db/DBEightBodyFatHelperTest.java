/*
 * Tests DBEightBodyFatHelper, reached through DBHelper.getEightBodyFat(), on records built by fat
 * that differ only in time, sub-user and device. The device-wide newest, the two newest of a user,
 * and deletes of one record and of a user on one device are checked.
 */
package com.normevik.greendaolib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.normevik.greendaolib.bean.EightBodyFatRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The 8-electrode body-fat records: the newest of the device (the home list's latest value), the two newest of a
 * user, and deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class DBEightBodyFatHelperTest {
    private static final long T0 = 1_700_000_000_000L, DEVICE = 5, SUB = 2;

    /**
     * Ids follow the time as time - T0 + 100, and the app user and offline flag are fixed, so only
     * sub-user and device separate the records.
     */
    private static EightBodyFatRecord fat(long time, long sub, long device) {
        EightBodyFatRecord record = new EightBodyFatRecord();
        record.setCreateTime(time);
        record.setBodyFatId(time - T0 + 100);
        record.setAppUserId(1L);
        record.setSubUserId(sub);
        record.setDeviceId(device);
        record.setWeight("70.2");
        record.setIsofflineRecord(0);
        return record;
    }

    @Test
    public void newestOfTheDeviceAndTheTwoNewestOfAUser() {
        DBEightBodyFatHelper helper = DBHelper.getEightBodyFat();
        assertNull(helper.getNewData(DEVICE));
        // T0 + 3 of sub-user 3 is the newest on DEVICE; T0 + 4 is newer still but on another
        // device.
        helper.addEightBodyFat(Arrays.asList(fat(T0, SUB, DEVICE), fat(T0 + 1, SUB, DEVICE), fat(T0 + 2, SUB, DEVICE),
                fat(T0 + 3, 3, DEVICE), fat(T0 + 4, SUB, DEVICE + 1)));

        assertEquals(T0 + 3, (long) helper.getNewData(DEVICE).getCreateTime());
        assertEquals(2, helper.getNewSecondData(SUB, DEVICE).size());
        // The two newest of SUB are T0 + 2 and T0 + 1, newest first, so index 1 is T0 + 1.
        assertEquals(T0 + 1, (long) helper.getNewSecondData(SUB, DEVICE).get(1).getCreateTime());
    }

    @Test
    public void deletesOfARecordAndOfAUserOnADevice() {
        DBEightBodyFatHelper helper = DBHelper.getEightBodyFat();
        EightBodyFatRecord newest = fat(T0 + 1, SUB, DEVICE);
        helper.addEightBodyFat(Arrays.asList(fat(T0, SUB, DEVICE), newest, fat(T0 + 2, SUB, DEVICE + 1)));

        helper.deleteBodyData(newest);
        // Deleting T0 + 1 leaves T0 as SUB's newest on DEVICE.
        assertEquals(T0, (long) helper.getNewData(SUB, DEVICE).getCreateTime());
        helper.deleteAllBabyData(SUB, DEVICE);
        assertNull(helper.getNewData(SUB, DEVICE));
        // The delete for SUB on DEVICE leaves SUB's record on the other device.
        assertEquals(T0 + 2, (long) helper.getNewData(SUB, DEVICE + 1).getCreateTime());
    }
}
