/*
 * Loads, once in onCreate, the current device's glucose records for the current sub-user or,
 * failing that, the main user. Each record is shown as one text row in a list. The same records go
 * to the base share activity as spreadsheet rows through initXls, with column titles from
 * initXlsTitleName and the list view from initPic. Screen rows and spreadsheet cells share
 * getValue, getUnit and getArray, so both show the same formatting.
 */
package zalvotia.net.modulebloodglucose.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.ProjectBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BloodUnit;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

/**
 * 分享血糖记录：列出当前设备、当前用户的记录，标题栏分享按钮导出为表格（时间、血糖值、单位、时段、结果）
 */
public class ShareActivity extends com.normevik.modulebase.ShareActivity {
    /**
     * Filled once in onCreate and read again by initXls, so the export matches the rows on screen.
     */
    private final List<BloodSugarRecord> mRecords = new ArrayList<>();
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private String[] mTestTimes;
    private String[] mTestStandards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blood_glucosr_activity_share);
        Toolbar toolbar = findViewById(R.id.tb_public_title);
        toolbar.setNavigationIcon(R.mipmap.bloodsugar_back_ic);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.bloodglucose_share_menu);
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        ((TextView) findViewById(R.id.tv_public_title)).setText(R.string.bloodsugar_data_record);
        ListView lv_share = findViewById(R.id.lv_glucose_share);
        locationView = lv_share;
        isPic = false;
        mTestTimes = getResources().getStringArray(R.array.bloodglucose_test_time);
        mTestStandards = getResources().getStringArray(R.array.bloodglucose_test_standard);
        SPGlucose.init(getApplicationContext());
        User user = DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId());
        if (user == null) {
            user = DBHelper.getInstance().findUserMain();
        }
        if (user != null) {
            // If no user is found at all, the list stays empty and the export has no rows.
            List<BloodSugarRecord> records = DBHelper.getBloodSugar().getBloodSugarRecordListDesc(SPGlucose.getInstance().getDeviceeId(), user.getAppUserId(), user.getSubUserId());
            if (records != null) {
                mRecords.addAll(records);
            }
        }
        List<String> rows = new ArrayList<>();
        for (BloodSugarRecord record : mRecords) {
            // Each row joins upload time, value, unit and period, with two spaces between groups.
            rows.add(mFormat.format(record.getUploadTime()) + "  " + getValue(record) + " " + BloodUnit.unitToString(getUnit(record)) + "  " + getArray(mTestTimes, record.getTimeType()));
        }
        lv_share.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    private static int getUnit(BloodSugarRecord record) {
        // A record without a unit is shown as mmol/L.
        return record.getBsUnit() == null ? BloodUnit.MMOL_L : record.getBsUnit();
    }

    private static String getValue(BloodSugarRecord record) {
        if (record.getBsValue() == null) {
            return "";
        }
        int point = record.getBsPoint() == null ? 0 : record.getBsPoint();
        // A missing or negative point gives zero decimals; e.g. 5.64 with point 1 formats as
        // "5.6", and with point 0 as "6".
        return String.format(Locale.US, "%." + Math.max(0, point) + "f", record.getBsValue());
    }

    private static String getArray(String[] array, int index) {
        // An out-of-range index such as -1 gives an empty cell instead of an exception.
        return index >= 0 && index < array.length ? array[index] : "";
    }

    @Override
    protected List<ProjectBean> initXls() {
        List<ProjectBean> list = new ArrayList<>();
        for (BloodSugarRecord record : mRecords) {
            ProjectBean bean = new ProjectBean();
            bean.setValue(mFormat.format(record.getUploadTime()));
            bean.setValue1(getValue(record));
            bean.setValue2(BloodUnit.unitToString(getUnit(record)));
            bean.setValue3(getArray(mTestTimes, record.getTimeType()));
            // The stored gluFastingResult is used as an index into bloodglucose_test_standard, so
            // that array's order must match the numbers records hold.
            bean.setValue4(getArray(mTestStandards, record.getGluFastingResult()));
            list.add(bean);
        }
        return list;
    }

    @Override
    protected String[] initXlsTitleName() {
        // These titles must stay in the same order as value to value4 in initXls.
        return getResources().getStringArray(R.array.bloodglucose_share_title);
    }

    @Override
    protected List<View> initPic() {
        List<View> views = new ArrayList<>();
        views.add(findViewById(R.id.lv_glucose_share));
        return views;
    }
}
