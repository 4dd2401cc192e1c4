/*
 * Draws each home device row from a DeviceListBean: icon, name, latest reading in its own color,
 * its time, and a share label. Taps are reported by adapter position. The list reference comes
 * from the owner, which clears, refills and notifies. The adapter only reads the list and never
 * copies or changes it.
 */
package com.normevik.elink.activity.main.adapter;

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
import com.normevik.elink.activity.device.bean.DeviceListBean;
import com.normevik.modulebase.utils.DeviceTypeUtils;

import java.util.List;

/**
 * 首页设备列表: 图标, 名称, 最新数据和时间, 分享标记
 */
public class HomeDeviceAdapter extends RecyclerView.Adapter<HomeDeviceAdapter.ViewHolder> {
    private Context mContext;
    private List<DeviceListBean> mList;
    private OnItemClickListener mListener;

    public HomeDeviceAdapter(Context context, List<DeviceListBean> list, OnItemClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceListBean bean = mList.get(position);
        // The boxed type may be null, and is mapped to 0 before the drawable is chosen.
        int type = bean.getType() == null ? 0 : bean.getType();
        // A non-empty URL is loaded through Glide. A null or empty URL falls back to the drawable
        // for the type.
        if (TextUtils.isEmpty(bean.getIconUrl())) {
            holder.img_item_home_device.setImageResource(DeviceTypeUtils.getDeviceImage(type));
        } else {
            Glide.with(mContext).load(bean.getIconUrl()).into(holder.img_item_home_device);
        }
        holder.tv_item_home_device_name.setText(bean.getDeviceName());
        holder.tv_item_home_device_hint.setText(bean.getHint());
        // hintColor is a color int, not a resource id, so it goes straight to setTextColor.
        holder.tv_item_home_device_hint.setTextColor(bean.getHintColor());
        holder.tv_item_home_device_time.setText(bean.getTime());
        // Set on every bind, both visible and gone, so a recycled view never keeps another row's
        // share label.
        holder.tv_item_home_device_share.setVisibility(bean.isShareDevice() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // Read at tap time so the position follows moves made after binding.
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_item_home_device;
        TextView tv_item_home_device_name, tv_item_home_device_hint, tv_item_home_device_time, tv_item_home_device_share;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_item_home_device = itemView.findViewById(R.id.img_item_home_device);
            tv_item_home_device_name = itemView.findViewById(R.id.tv_item_home_device_name);
            tv_item_home_device_hint = itemView.findViewById(R.id.tv_item_home_device_hint);
            tv_item_home_device_time = itemView.findViewById(R.id.tv_item_home_device_time);
            tv_item_home_device_share = itemView.findViewById(R.id.tv_item_home_device_share);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
