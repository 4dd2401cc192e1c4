/*
 * Lets the user type one glucose reading and pick a measuring period, then stores it. onCreate
 * resolves the device id kept in SPGlucose, that device's first unit and the current sub-user,
 * falling back to the main user. save builds a BloodSugarRecord from these fields and writes it to
 * the local database. It then starts the upload and closes the page at once. The upload callback
 * can run after the page is gone and only patches the server id into the same record object.
 */
package zalvotia.net.modulebloodglucose.Activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.Bloodglucose.AddBloodsugarBean;
import com.normevik.httplib.device.Bloodglucose.BgluHttpUtils;
import com.normevik.modulebase.utils.SP;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BloodGlucoseStandard;
import zalvotia.net.modulebloodglucose.Utils.BloodUnit;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

/**
 * 手动添加一条血糖记录（当前设备、当前用户，单位用设备的单位），保存到本地并上传，返回结果码10
 */
public class AddRecordActivity extends AppCompatActivity {
    /**
     * Set as the result whether or not the upload later succeeds.
     */
    public static final int RESULT_ADD = 10;
    private EditText et_glucose_value;
    private Spinner sp_glucose_time_type;
    /**
     * Defaults to mmol/L and is replaced only when the stored device has a non-null first unit.
     */
    private int mUnit = BloodUnit.MMOL_L;
    private User mUser;
    private long mDeviceId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blood_glucosr_activity_add_record);
        Toolbar toolbar = findViewById(R.id.tb_public_title);
        toolbar.setNavigationIcon(R.mipmap.bloodsugar_back_ic);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_public_title)).setText(R.string.bloodsugar_add_record);
        et_glucose_value = findViewById(R.id.et_glucose_value);
        sp_glucose_time_type = findViewById(R.id.sp_glucose_time_type);
        TextView tv_glucose_unit = findViewById(R.id.tv_glucose_unit);
        // init must run before getInstance, which supplies both the device id and the sub-user id.
        SPGlucose.init(getApplicationContext());
        mDeviceId = SPGlucose.getInstance().getDeviceeId();
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (device != null && device.getUnit1() != null) {
            mUnit = device.getUnit1();
        }
        mUser = DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId());
        // If both the sub-user and the main user are missing, mUser stays null and save refuses to
        // store anything.
        if (mUser == null) {
            mUser = DBHelper.getInstance().findUserMain();
        }
        tv_glucose_unit.setText(BloodUnit.unitToString(mUnit));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.bloodglucose_test_time));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_glucose_time_type.setAdapter(adapter);
        // The spinner position doubles as the record's timeType, so the entries of
        // bloodglucose_test_time must stay in the order getTimeType numbers them.
        sp_glucose_time_type.setSelection(BloodGlucoseStandard.getTimeType(System.currentTimeMillis()));
        findViewById(R.id.tv_glucose_save).setOnClickListener(v -> save());
    }

    private void save() {
        float value;
        try {
            // Empty or non-numeric text becomes -1, so it fails the same positive-value check as
            // zero or negative input.
            value = Float.parseFloat(et_glucose_value.getText().toString().trim());
        } catch (NumberFormatException e) {
            value = -1;
        }
        if (value <= 0 || mUser == null) {
            Toast.makeText(this, R.string.bloodsugar_input_value, Toast.LENGTH_SHORT).show();
            return;
        }
        int timeType = sp_glucose_time_type.getSelectedItemPosition();
        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        final BloodSugarRecord record = new BloodSugarRecord();
        record.setCreateTime(time);
        record.setUploadTime(time);
        // -1 marks a record without a server id; the upload callback replaces it.
        record.setBsId(-1L);
        record.setDeviceId(mDeviceId);
        record.setAppUserId(mUser.getAppUserId());
        record.setSubUserId(mUser.getSubUserId());
        record.setBsValue(value);
        record.setBsUnit(mUnit);
        // Number of decimals used when the value is shown: 1 for mmol/L and 0 for any other unit.
        record.setBsPoint(mUnit == BloodUnit.MMOL_L ? 1 : 0);
        record.setTimeType(timeType);
        record.setGluFastingResult(BloodGlucoseStandard.getStandardText(0, timeType, value, mUnit));
        // Stored as the reading converted by unitConvert to mmol/L and then multiplied by 1000,
        // whatever unit was entered.
        record.setBsStandard(BloodUnit.unitConvert(mUnit, BloodUnit.MMOL_L, value) * 1000);
        record.setGluFastingInterval(BloodGlucoseStandard.getRangeStr(0, mUnit));
        record.setTimeDate(new SimpleDateFormat("yyyy-MM", Locale.US).format(time));
        record.setTimeDay(calendar.get(Calendar.DAY_OF_MONTH));
        // The day is not zero-padded, so on the 7th of a month the timeDate text is followed by
        // "-7".
        record.setTimeAllDate(record.getTimeDate() + "-" + record.getTimeDay());
        DBHelper.getBloodSugar().addBloodSugarRecord(record);
        // The upload reuses the record's own fields, so the server gets the same upload time,
        // values and texts as the local copy.
        BgluHttpUtils.getInstance().addBloodSugarData(mUser.getAppUserId(), SP.getInstance().getToken(), mDeviceId,
                mUser.getSubUserId(), record.getUploadTime(), "" + record.getBsValue(), "" + record.getBsStandard(),
                record.getBsUnit(), record.getTimeType(), record.getGluFastingResult(), record.getGluFastingInterval(),
                new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T data) {
                        AddBloodsugarBean result = (AddBloodsugarBean) data;
                        if (result != null && result.getData() != null) {
                            // 保存服务器的id
                            record.setBsId(result.getData().getId());
                            // The record is written again with the server id. On failure nothing
                            // is written and the local record keeps bsId -1.
                            DBHelper.getBloodSugar().addBloodSugarRecord(record);
                        }
                    }

                    @Override
                    public <T> void onFailed(T data) {
                    }
                });
        setResult(RESULT_ADD);
        finish();
    }
}
