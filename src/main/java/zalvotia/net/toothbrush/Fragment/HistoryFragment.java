/*
 * Lists the current user's brushing records for the set device, newest first. Each row shows the
 * time, the duration and a grade from GradeUtil, and tapping a row opens RecordDetailActivity.
 * setUser and setDevice must be called before the data loads, because initRecordData does nothing
 * without them. The list is rebuilt from the database on each call.
 */
package zalvotia.net.toothbrush.Fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.dao.ToothBrushRecordDao;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import zalvotia.net.toothbrush.Activity.RecordDetailActivity;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.ToothbrushAppBaseFragment;
import zalvotia.net.toothbrush.Utils.GradeUtil;

/**
 * 刷牙记录标签 (占位界面): 当前用户在该牙刷上的记录, 新的在前; 点一条打开 RecordDetailActivity
 */
public class HistoryFragment extends ToothbrushAppBaseFragment {
    private ListView lv_record;
    private TextView tv_no_data;
    private User mUser;
    /**
     * Kept in the same order as the adapter rows, so a clicked position indexes the matching
     * record.
     */
    private final List<ToothBrushRecord> mRecords = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public void setUser(User user) {
        this.mUser = user;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_toothbrush_history;
    }

    @Override
    protected void initView(View view) {
        lv_record = view.findViewById(R.id.lv_record);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        mAdapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        lv_record.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        lv_record.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getContext(), RecordDetailActivity.class);
            // The record's create time is sent under the "recordid" extra.
            intent.putExtra("recordid", (long) mRecords.get(position).getCreateTime());
            startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        initRecordData();
    }

    /**
     * 从本地数据库重新读取记录
     */
    public void initRecordData() {
        // mAdapter is null until initView runs. A call before the view exists, or before the user
        // and device are set, is a no-op.
        if (mAdapter == null || mUser == null || device == null) {
            return;
        }
        mRecords.clear();
        // Filters on app user, sub user and device together, then sorts by create time descending.
        mRecords.addAll(DBHelper.getDaoSession().getToothBrushRecordDao().queryBuilder()
                .where(ToothBrushRecordDao.Properties.AppUserId.eq(mUser.getAppUserId()),
                        ToothBrushRecordDao.Properties.SubUserId.eq(mUser.getSubUserId()),
                        ToothBrushRecordDao.Properties.DeviceId.eq(device.getDeviceId()))
                .orderDesc(ToothBrushRecordDao.Properties.CreateTime).list());
        List<String> rows = new ArrayList<>();
        for (ToothBrushRecord record : mRecords) {
            // Null durations count as 0. A zero brush time makes GradeUtil return a grade of 0.
            int brushTime = record.getBrushTime() == null ? 0 : record.getBrushTime();
            int left = record.getBrushTimeLeft() == null ? 0 : record.getBrushTimeLeft();
            int right = record.getBrushTimeRight() == null ? 0 : record.getBrushTimeRight();
            // For example, with a default of 120 and brush 120, left 60 and right 60, the grade is
            // 70 + 30 = 100. With brush 60 and left 60, right 0, it is 35 + 0 = 35.
            int grade = GradeUtil.getGrade(0, record.getBrushdefaultTime(), brushTime, left, right);
            // Minutes and seconds are split from the total. For example, 125 seconds gives "2" and
            // "5".
            rows.add(getString(R.string.tooth_brush_record_item, TimeUtils.getTimeSecondAll(record.getCreateTime()),
                    "" + (brushTime / 60), "" + (brushTime % 60), "" + grade));
        }
        mAdapter.clear();
        mAdapter.addAll(rows);
        // Shows the empty hint when the query returns no records.
        tv_no_data.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
