/*
 * Binds monitoring records to rows that show the date, the time span from first to last reading,
 * and the highest temperature, and reports row taps by position. In edit mode each row also shows
 * a check icon whose selected state follows the record's isCheck flag. The adapter only displays
 * that flag and never changes it.
 */
package com.eldanex.modulethermometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.util.ThermometerUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 监测记录列表：日期、时间段和最高温度；编辑模式下显示勾选框
 */
public class ThermometerRecordListAdapter extends RecyclerView.Adapter<ThermometerRecordListAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * The caller's list is held directly, so changes to it show once the caller notifies the
     * adapter.
     */
    private final ArrayList<ThermometerMyRecord> mRecords;
    /**
     * Locale.US keeps the digits in ASCII whatever the app language is.
     */
    private final SimpleDateFormat mSDFDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat mSDFTime = new SimpleDateFormat("HH:mm", Locale.US);
    private boolean mIsEdit;
    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onClick(int pos);
    }

    public ThermometerRecordListAdapter(Context context, ArrayList<ThermometerMyRecord> records) {
        mContext = context;
        mRecords = records;
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Only stores the flag; rows show or hide the check icon the next time they are bound.
     */
    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_thermometer_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ThermometerMyRecord record = mRecords.get(position);
        holder.mTvDate.setText(mSDFDate.format(record.getMinDate()));
        holder.mTvTime.setText(mSDFTime.format(record.getMinDate()) + " ~ " + mSDFTime.format(record.getMaxDate()));
        // The highest reading is shown in the unit it was taken in.
        holder.mTvTemp.setText(ThermometerUtil.getPreFloatString(record.getMaxTemp(), 2) + ThermometerUtil.getUnitString(record.getMaxTempUnit()));
        holder.mIvCheck.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        holder.mIvCheck.setSelected(record.getIsCheck());
        holder.itemView.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                // getAdapterPosition is read at tap time, so the position stays correct after rows
                // move. It is -1 (NO_POSITION) while the row is being removed.
                mOnClickListener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvDate, mTvTime, mTvTemp;
        final ImageView mIvCheck;

        ViewHolder(View itemView) {
            super(itemView);
            mTvDate = itemView.findViewById(R.id.tv_item_thermometer_date);
            mTvTime = itemView.findViewById(R.id.tv_item_thermometer_time);
            mTvTemp = itemView.findViewById(R.id.tv_item_thermometer_temp);
            mIvCheck = itemView.findViewById(R.id.iv_item_thermometer_check);
        }
    }
}
