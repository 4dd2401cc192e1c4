/*
 * Lists the baby records stored locally for the device's sub user and lets the user pick one as
 * the screen's result. initData looks the device up by the device_id extra, copies only records
 * that already have a server babyDataId into mRecords, and binds an inline adapter over that list.
 * Tapping a row sets the result and finishes. With no usable device the screen closes before any
 * row shows, and the base class then skips initListener.
 */
package com.normevik.modulebabyscale.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyAppBaseActivity;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择一条婴儿记录：列出设备所属宝宝的记录(已上传到服务器的)，点一条返回 RESULT_OK 和 extra
 * "babyDataId"。Extra "device_id".
 */
public class BabyRecordSelectActivity extends BabyAppBaseActivity {
    /**
     * Filled once in initData and never changed afterwards, so the adapter needs no change
     * notifications.
     */
    private final List<BabyRecord> mRecords = new ArrayList<>();
    private RecyclerView mRv;
    private TextView mTvEmpty;
    /**
     * A fixed Locale.US keeps the digits ASCII whatever the device language.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_record_select;
    }

    @Override
    protected void initView() {
        setTitle(R.string.baby_scale_select_record_title);
        mRv = findViewById(R.id.rv_baby_record_select);
        mTvEmpty = findViewById(R.id.tv_baby_record_select_empty);
        mRv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // The id is -1 when the extra is missing; the lookup result decides whether the screen
        // stays open.
        Device device = DBHelper.getInstance().findDevice(getIntent().getLongExtra("device_id", -1));
        // The record query needs a sub user, so a device without one closes the screen too.
        if (device == null || device.getSubUserId() == null) {
            finish();
            return;
        }
        for (BabyRecord record : DBHelper.getInstance().getBaby().getBabyDataByDeviceAndSubUserId(device.getDeviceId(), device.getSubUserId())) {
            // Records without babyDataId have not reached the server, and the unboxing in the
            // click handler needs it non-null.
            if (record.getBabyDataId() != null) {
                mRecords.add(record);
            }
        }
        mTvEmpty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
        mRv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baby_record_select, parent, false);
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                BabyRecord record = mRecords.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_item_baby_record_time)).setText(mFormat.format(record.getCreateTime()));
                ((TextView) holder.itemView.findViewById(R.id.tv_item_baby_record_weight)).setText(
                        record.getWeight() + BabyUnitUtils.getWeightUnitStr(record.getWeightUnit()));
                // The lambda captures the record for this position; rebinding a recycled row
                // replaces the listener.
                holder.itemView.setOnClickListener(v -> {
                    Intent data = new Intent();
                    // Unboxed to a primitive long, so the caller reads it with getLongExtra.
                    data.putExtra("babyDataId", record.getBabyDataId().longValue());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                });
            }

            @Override
            public int getItemCount() {
                return mRecords.size();
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
