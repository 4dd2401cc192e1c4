/*
 * Lists the current device's temperature records and switches between a view mode and an edit
 * mode. In view mode, tapping a row opens ThermometerDetailActivity with that row's index. In edit
 * mode, a tap toggles the record's check flag. mRecords is the same list object the adapter shows,
 * so each change to it or to its check flags is followed by notifyDataSetChanged. Delete acts only
 * while mCanDelete is true: it removes every checked record by create time through
 * ThermometerUtil.requestDelete, reloads the list, and closes the screen when nothing remains.
 */
package com.eldanex.modulethermometer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.L;
import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.adapter.ThermometerRecordListAdapter;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;

import java.util.ArrayList;

/**
 * 体温历史记录列表
 */
public class ThermometerRecordActivity extends BaseLanguageActivity implements View.OnClickListener {
    /**
     * The adapter is built on this same object, so it must be refilled in place rather than
     * replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<ThermometerMyRecord> mRecords;
    private Context mContext;
    private long mDeviceId;
    private Device mDevice;
    private ImageView mIvBack;
    private ImageView mIvEdit;
    private RecyclerView mRv;
    private ThermometerRecordListAdapter mAdapter;
    private LinearLayoutManager mManager;
    private ConstraintLayout mConsDelete;
    private ImageView mIvDelete;
    /**
     * True while the delete bar is visible and row taps toggle selection instead of opening
     * details.
     */
    private Boolean mIsEdit = false;
    /**
     * True only while at least one record is checked, as set by the row-tap handler; it gates the
     * delete button.
     */
    private Boolean mCanDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermometer_record);
        this.mContext = this;



        mDeviceId = SPThermometer.getInstance().getDeviceId();
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice == null) {
            finish();
            return;
        }

        mRecords = new ArrayList<>();
        // Runs before the adapter exists; requestRecords skips the notify while mAdapter is still
        // null.
        requestRecords();

        mIvBack = findViewById(R.id.iv_back);
        mIvEdit = findViewById(R.id.iv_edit);
        mRv = findViewById(R.id.rv_record);
        mConsDelete = findViewById(R.id.constraint_delete);
        mIvDelete = findViewById(R.id.iv_delete);

        mAdapter = new ThermometerRecordListAdapter(mContext, mRecords);
        mManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRv.setLayoutManager(mManager);
        mRv.setAdapter(mAdapter);

        mAdapter.setOnClickListener(pos -> {
            // In edit mode a tap flips the row's check flag, so tapping the same row twice leaves
            // it unchecked.
            if (mIsEdit) {
                //修改选中
                if (mRecords.get(pos).getIsCheck()) {
                    mRecords.get(pos).setIsCheck(false);
                } else {
                    mRecords.get(pos).setIsCheck(true);
                }
                //是否能删除
                boolean canDelete = false;
                // Every tap rescans the whole list instead of keeping a count, so unchecking the
                // last checked row disables delete again.
                for (ThermometerMyRecord record : mRecords) {
                    if (record.getIsCheck()) {
                        canDelete = true;
                        break;
                    }
                }
                if (canDelete) {
                    mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_bt));
                    mCanDelete = true;
                } else {
                    mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_invalid));
                    mCanDelete = false;
                }
                //刷新
                mAdapter.notifyDataSetChanged();
            } else {
                //查看详情
                Intent intent = new Intent(mContext, ThermometerDetailActivity.class);
                // The detail screen reloads the records itself and reads this index, so it depends
                // on both loads giving the same order.
                intent.putExtra("pos", pos);
                startActivity(intent);
            }
        });


        mIvBack.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_back == v.getId()) {
            finish();
        } else if (R.id.iv_edit == v.getId()) {
            // Leaving edit mode hides the delete bar and restores the edit icon. Check flags are
            // left as they are and are cleared the next time edit mode is entered.
            if (mIsEdit) {
                //隐藏编辑布局
                mIsEdit = false;
                mConsDelete.setVisibility(View.GONE);
                mIvEdit.setImageDrawable(mContext.getResources().getDrawable(R.drawable.forehead_thermometer_edit));
                mAdapter.setIsEdit(false);
            } else {
                //显示编辑布局
                mIsEdit = true;
                // Entering edit mode clears every check and disables delete, so nothing selected
                // in an earlier edit session can be deleted.
                mCanDelete = false;
                mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_invalid));
                mConsDelete.setVisibility(View.VISIBLE);
                mIvEdit.setImageDrawable(mContext.getResources().getDrawable(R.drawable.forehead_thermometer_done));
                for (ThermometerMyRecord record : mRecords) {
                    record.setIsCheck(false);
                }
                mAdapter.setIsEdit(true);
            }
            mAdapter.notifyDataSetChanged();
        } else if (R.id.iv_delete == v.getId()) {
            L.i("Tag1", "canDelete:" + mCanDelete);
            // Taps are ignored while nothing is checked.
            if (mCanDelete) {
                //删除数据
                for (ThermometerMyRecord record : mRecords) {
                    if (record.getIsCheck()) {
                        L.i("Tag1", "删除" + record.getCreateTime());
                        ThermometerUtil.requestDelete(record.getCreateTime());
                    }
                }
                //请求数据
                requestRecords();
                // The reloaded records are unchecked, so delete is disabled again.
                mCanDelete = false;
                // After the reload, the delete icon is shown in its disabled state to match
                // mCanDelete.
                mIvDelete.setImageDrawable(mContext.getResources().getDrawable(R.drawable.history_edit_delete_invalid));
                //没有记录则关闭页面
                if (mRecords.size() == 0) {
                    // Once the last record is deleted there is nothing to list, so the screen
                    // closes.
                    finish();
                }
            }
        }

    }

    /**
     * 请求历史数据
     */
    private void requestRecords() {
        // Refills the shared list through ThermometerUtil.requestRecords, then notifies the
        // adapter once it has been created.
        ThermometerUtil.requestRecords(mRecords);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
