/*
 * Builds a month-by-month history table for the signed-in user on the current device and hands it
 * to a child TableFragment. Rows are keyed by day and columns by measuring period. Nothing loads
 * until both a user is set and the view exists: initData loads the current month, and setmUser
 * reloads if the view already exists. After each load, and whenever the fragment is shown, it
 * tells the host whether to show the date button.
 */
package zalvotia.net.modulebloodglucose.Fragment;

import android.os.Message;
import android.view.View;

import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import zalvotia.net.modulebloodglucose.Adapter.Bean.DataTable;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

/**
 * 历史记录：当前设备、当前用户的读数按月做成表格（TableFragment），每天一行，每个测量时段一列，
 * 取该时段最新的读数。有记录时通知宿主显示日期按钮（8），否则隐藏（9）。
 */
public class DataFragment extends BaseFragment {
    private User mUser;
    private TableFragment tableFragment;
    private boolean mHasData;

    public DataFragment() {
        // BaseFragment inflates this layout in onCreateView.
        LayoutId = R.layout.blood_glucosr_fragment_data;
    }

    @Override
    protected void findView(View view) {
        // A new child table is created each time the view is created and swapped into the
        // container. commitAllowingStateLoss keeps the commit from throwing if state has already
        // been saved.
        tableFragment = new TableFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_glucose_table, tableFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        // The first load shows the current month, formatted like the map keys built in loadData.
        String currentTime = new SimpleDateFormat("yyyy-MM", Locale.US).format(System.currentTimeMillis());
        loadData(currentTime);
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
        // 视图创建前只保存用户，initData时再加载
        if (tableFragment != null) {
            // tableFragment is only non-null after findView, so this reload can use the table.
            loadData(null);
        }
    }

    /**
     * @param currentTime 要显示的月份 "yyyy-MM"，null保持当前显示的月份
     */
    private void loadData(String currentTime) {
        // Without a user the table keeps whatever it last showed, and the host is not told.
        if (mUser == null) {
            return;
        }
        // This is -1 when no device has been saved, and that value is passed straight to the
        // query.
        long deviceId = SPGlucose.getInstance().getDeviceeId();
        List<BloodSugarRecord> records = DBHelper.getBloodSugar().getBloodSugarRecordListDesc(deviceId, mUser.getAppUserId(), mUser.getSubUserId());
        Map<String, List<DataTable>> tableMap = new HashMap<>();
        // 月份 -> (日 -> 行)
        Map<String, Map<String, DataTable>> dayMap = new HashMap<>();
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
        Calendar calendar = Calendar.getInstance();
        if (records != null) {
            for (BloodSugarRecord record : records) {
                // Records without a reading are skipped, so they never create an empty month or
                // day row.
                if (record.getBsValue() == null) {
                    continue;
                }
                long time = record.getUploadTime();
                // The month key is "yyyy-MM". The day key has no leading zero, so the 5th becomes
                // "5".
                String month = monthFormat.format(time);
                calendar.setTimeInMillis(time);
                String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                Map<String, DataTable> days = dayMap.get(month);
                // The first record of a month creates both its day map and its row list together,
                // so the two maps always hold the same months.
                if (days == null) {
                    days = new HashMap<>();
                    dayMap.put(month, days);
                    tableMap.put(month, new ArrayList<>());
                }
                DataTable dataTable = days.get(day);
                if (dataTable == null) {
                    dataTable = new DataTable();
                    dataTable.setDay(day);
                    days.put(day, dataTable);
                    // Rows are added in the order records arrive, so the row order follows the
                    // query's order.
                    tableMap.get(month).add(dataTable);
                }
                int timeType = record.getTimeType();
                // 记录按时间倒序，同一时段只保留最新的
                if (dataTable.getValue(timeType) == null) {
                    dataTable.setValue(timeType, formatValue(record));
                }
            }
        }
        // True as soon as any record has a value, in any month.
        mHasData = !tableMap.isEmpty();
        tableFragment.setTableMap(tableMap, currentTime);
        notifyDateIcon();
    }

    private String formatValue(BloodSugarRecord record) {
        // A null or negative decimal count becomes 0. For example, a value of 5.66 with 1 decimal
        // gives "5.7", and with 0 decimals gives "6".
        int point = record.getBsPoint() == null ? 0 : record.getBsPoint();
        return String.format(Locale.US, "%." + Math.max(0, point) + "f", record.getBsValue());
    }

    /**
     * 显示在前台且有记录时显示日期按钮
     */
    private void notifyDateIcon() {
        // Only a visible fragment may change the host's button, so a hidden tab does not override
        // the visible one.
        if (toRefreshActivity != null && !isHidden()) {
            toRefreshActivity.refreshfromFragment(mHasData ? 8 : 9, this, null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (toRefreshActivity != null) {
                // Hiding always sends 9, whether or not there is data; showing again sends 8 or 9
                // based on the last load.
                toRefreshActivity.refreshfromFragment(9, this, null);
            }
        } else {
            notifyDateIcon();
        }
    }

    /**
     * 选择表格的月份
     */
    public void showTimeSelect() {
        // Does nothing until the view has been created.
        if (tableFragment != null) {
            tableFragment.showDateSelectDialog();
        }
    }

    @Override
    protected void OnclickEvent(int id) {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    public void chageTheme(int type) {
    }
}
