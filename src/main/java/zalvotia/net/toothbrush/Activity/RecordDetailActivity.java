/*
 * Loads one ToothBrushRecord by its key from the DAO. If none is found it shows the no-data text;
 * otherwise it fills one formatted string with the time, the total, left and right durations, the
 * grade from GradeUtil and that grade's evaluation text.
 */
package zalvotia.net.toothbrush.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.TimeUtils;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.GradeUtil;

/**
 * 一次刷牙记录 (占位界面): extra "recordid" 是记录的 createTime, 显示时间, 时长, 左右时长和评分
 */
public class RecordDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toothbrush_plain);
        Toolbar toolbar = findViewById(R.id.tb_public_title);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_public_title)).setText(R.string.tooth_brush_record);
        // A missing extra gives key 0.
        long recordId = getIntent().getLongExtra("recordid", 0L);
        ToothBrushRecord record = DBHelper.getDaoSession().getToothBrushRecordDao().load(recordId);
        TextView tv_content = findViewById(R.id.tv_content);
        if (record == null) {
            tv_content.setText(R.string.tooth_brush_no_data_1);
            return;
        }
        // Null durations count as 0, so the grade and the text always receive numbers.
        int brushTime = value(record.getBrushTime());
        int left = value(record.getBrushTimeLeft());
        int right = value(record.getBrushTimeRight());
        // The same grade is also passed to GradeUtil.getEvaluate to pick the evaluation string
        // resource.
        int grade = GradeUtil.getGrade(0, record.getBrushdefaultTime(), brushTime, left, right);
        tv_content.setText(getString(R.string.tooth_brush_record_detail, TimeUtils.getTimeSecondAll(record.getCreateTime()),
                "" + brushTime, "" + left, "" + right, "" + grade, getString(GradeUtil.getEvaluate(grade))));
    }

    private static int value(Integer v) {
        // Unboxing a null Integer would throw, so null maps to 0.
        return v == null ? 0 : v;
    }
}
