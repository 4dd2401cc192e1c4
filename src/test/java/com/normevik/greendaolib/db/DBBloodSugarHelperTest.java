/*
 * Tests DBBloodSugarHelper, reached through DBHelper.getBloodSugar(), against the database of the
 * Robolectric-run app. Each test stores records built by sugar and reads them back by device, app
 * user and sub-user. Records of a neighbouring sub-user or device are mixed in, so each query is
 * shown to filter on every id it takes. times turns a result into its upload times, so both order
 * and membership can be compared with one assertEquals.
 */
package com.normevik.greendaolib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.normevik.greendaolib.bean.BloodSugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The blood-sugar records of one device and user: the newest, the week before it, the newest 56, one row per
 * month and per day, one day, one month, and deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class DBBloodSugarHelperTest {
    /**
     * T0 is a fixed instant in milliseconds, and DAY is one day; the records are spaced in whole
     * days from T0.
     */
    private static final long DAY = 86_400_000L, T0 = 1_700_000_000_000L;
    private static final long DEVICE = 5, APP = 1, SUB = 2;

    /**
     * time is passed as both of the first two values, and times reads it back through
     * getUploadTime; the last value joins month and day, e.g. "2023-11" and 14 give "2023-11-14".
     */
    private static BloodSugarRecord sugar(long device, long sub, long time, String month, int day) {
        return new BloodSugarRecord(time, time, null, APP, device, sub, 5.5f, 0, 1, 5.5f, 0, 0, null, month, day, month + "-" + day);
    }

    private static List<Long> times(List<BloodSugarRecord> records) {
        List<Long> times = new ArrayList<>();
        for (BloodSugarRecord record : records) {
            times.add(record.getUploadTime());
        }
        return times;
    }

    @Test
    public void newestTheWeekBeforeItAndTheNewest56OfOneDeviceAndUser() {
        DBBloodSugarHelper helper = DBHelper.getBloodSugar();
        assertNull(helper.getBloodSugarRecord(DEVICE, APP, SUB));
        assertNull(helper.getSevenRecord(DEVICE, APP, SUB));
        List<BloodSugarRecord> records = new ArrayList<>();
        // Sixty records two days apart going back from T0: T0, T0 - 2 days, and so on down to T0 -
        // 118 days.
        for (int i = 0; i < 60; i++) {
            records.add(sugar(DEVICE, SUB, T0 - i * 2 * DAY, "2023-11", 1));
        }
        // Both extra records are newer than T0, so a query that ignored the sub-user or the device
        // would return one of them as the newest.
        records.add(sugar(DEVICE, SUB + 1, T0 + DAY, "2023-11", 1));
        records.add(sugar(DEVICE + 1, SUB, T0 + 2 * DAY, "2023-11", 1));
        helper.addBloodSugarRecord(records);

        assertEquals(T0, helper.getBloodSugarRecord(DEVICE, APP, SUB).getUploadTime());
        assertEquals(T0 - 4 * DAY, helper.getBloodSugarRecord(DEVICE, APP, SUB, T0 - 4 * DAY).getUploadTime());
        // T0 - 1 day falls between two stored records, so an exact-time lookup finds nothing.
        assertNull(helper.getBloodSugarRecord(DEVICE, APP, SUB, T0 - DAY));
        // Only the records in the week ending at the newest come back, newest first: T0 to T0 - 6
        // days gives four at two-day spacing, and T0 - 8 days is left out.
        assertEquals(Arrays.asList(T0, T0 - 2 * DAY, T0 - 4 * DAY, T0 - 6 * DAY), times(helper.getSevenRecord(DEVICE, APP, SUB)));
        List<BloodSugarRecord> chart = helper.get56Record(DEVICE, APP, SUB);
        assertEquals(56, chart.size());
        // The 56 newest of the 60, newest first, so index 55 is T0 - 55 × 2 days = T0 - 110 days.
        assertEquals(T0 - 55 * 2 * DAY, chart.get(55).getUploadTime());
        // This list has no cap: all 60 records of the user come back.
        assertEquals(60, helper.getBloodSugarRecordListDesc(DEVICE, APP, SUB).size());
    }

    @Test
    public void oneRowPerMonthAndPerDayThenOneDayAndOneMonthInOrder() {
        DBBloodSugarHelper helper = DBHelper.getBloodSugar();
        // Two records fall on the 14th of one month, one on the 15th, one in the month before, and
        // one belongs to another sub-user.
        helper.addBloodSugarRecord(Arrays.asList(
                sugar(DEVICE, SUB, T0, "2023-11", 14), sugar(DEVICE, SUB, T0 + 1000, "2023-11", 14),
                sugar(DEVICE, SUB, T0 + DAY, "2023-11", 15), sugar(DEVICE, SUB, T0 - 30 * DAY, "2023-10", 15),
                sugar(DEVICE, SUB + 1, T0 + 2 * DAY, "2023-12", 1)));

        // Only the two months of SUB count; the month of the other sub-user's record is not
        // included.
        assertEquals(2, helper.getMonthData(DEVICE, APP, SUB).size());
        List<BloodSugarRecord> days = helper.getMonthDayData(DEVICE, APP, SUB, "2023-11");
        assertEquals(2, days.size());
        // Two records share the 14th but give one row, and the 15th comes first, so days are
        // listed newest first.
        assertEquals(15, days.get(0).getTimeDay());
        // The day is given as a string; both records of the 14th come back, newest first.
        assertEquals(Arrays.asList(T0 + 1000, T0), times(helper.getDayData(DEVICE, APP, SUB, "2023-11", "14")));
        // Across the month the order is reversed: oldest first.
        assertEquals(Arrays.asList(T0, T0 + 1000, T0 + DAY), times(helper.getDayInMonthData(DEVICE, APP, SUB, "2023-11")));
    }

    @Test
    public void theSameRecordStoredAgainIsReplacedAndADeletedOneIsGone() {
        DBBloodSugarHelper helper = DBHelper.getBloodSugar();
        BloodSugarRecord first = sugar(DEVICE, SUB, T0, "2023-11", 14);
        helper.addBloodSugarRecord(first);
        // The record at T0 is stored a second time with the same times, so it takes the place of
        // the first copy: two rows, not three.
        helper.addBloodSugarRecord(Arrays.asList(sugar(DEVICE, SUB, T0, "2023-11", 14), sugar(DEVICE, SUB, T0 + 1, "2023-11", 14)));
        assertEquals(2, helper.getBloodSugarRecordListDesc(DEVICE, APP, SUB).size());

        // The newest is T0 + 1, so T0 is the one left.
        helper.delRecord(helper.getBloodSugarRecord(DEVICE, APP, SUB));

        assertEquals(Arrays.asList(T0), times(helper.getBloodSugarRecordListDesc(DEVICE, APP, SUB)));
    }
}
