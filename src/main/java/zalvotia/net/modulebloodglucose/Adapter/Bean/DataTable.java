/*
 * Holds one day's label and, for each of eight measuring periods, the reading text or null.
 */
package zalvotia.net.modulebloodglucose.Adapter.Bean;

/**
 * 月表格的一行：某一天，各测量时段（bloodglucose_test_time的下标）最近一次的读数文字
 */
public class DataTable {
    public static final int TIME_TYPE_COUNT = 8;
    private String day;
    private final String[] values = new String[TIME_TYPE_COUNT];

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * @return 没有读数时为null
     */
    public String getValue(int timeType) {
        // Out-of-range periods read as null, which the table shows as "-".
        return timeType >= 0 && timeType < TIME_TYPE_COUNT ? values[timeType] : null;
    }

    public void setValue(int timeType, String value) {
        // A period outside 0 to 7 is silently ignored.
        if (timeType >= 0 && timeType < TIME_TYPE_COUNT) {
            values[timeType] = value;
        }
    }
}
