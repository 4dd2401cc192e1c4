/*
 * Shows scanned devices as rows with an icon, name and MAC address, and passes taps back by
 * adapter position. The list starts empty and is replaced as a whole by setmList. That setter does
 * not notify, so the caller must call a notify method afterwards for the rows to redraw. The icon
 * is loaded from a URL through Glide when one is present, and otherwise comes from a local
 * drawable chosen by device type.
 */
package com.normevik.elink.activity.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.normevik.elink.R;
import com.normevik.elink.activity.device.bean.ScanDevicesBean;
import com.normevik.modulebase.utils.DeviceTypeUtils;

import java.util.ArrayList;

/**
 * 扫描到的设备列表: 图标, 名称, mac
 */
public class ScanDeviceAdapter extends RecyclerView.Adapter<ScanDeviceAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Starts as an empty list so counting works before any results are set. setmList may still set
     * it to null, which getItemCount treats as zero rows.
     */
    private ArrayList<ScanDevicesBean> mList = new ArrayList<>();
    private OnItemClickListener mListener;

    public ScanDeviceAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Only swaps the reference. No rows change on screen until the caller notifies the adapter.
     */
    public void setmList(ArrayList<ScanDevicesBean> list) {
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scan_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScanDevicesBean bean = mList.get(position);
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the drawable for the
        // device type.
        if (TextUtils.isEmpty(bean.getIconurl())) {
            holder.img_item_scan_device.setImageResource(DeviceTypeUtils.getDeviceImage(bean.getType()));
        } else {
            Glide.with(mContext).load(bean.getIconurl()).into(holder.img_item_scan_device);
        }
        holder.tv_item_scan_device_name.setText(bean.getDeviceName());
        holder.tv_item_scan_device_mac.setText(bean.getMac());
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read at tap time, so it follows moves made after binding.
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_item_scan_device;
        TextView tv_item_scan_device_name, tv_item_scan_device_mac;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_item_scan_device = itemView.findViewById(R.id.img_item_scan_device);
            tv_item_scan_device_name = itemView.findViewById(R.id.tv_item_scan_device_name);
            tv_item_scan_device_mac = itemView.findViewById(R.id.tv_item_scan_device_mac);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
