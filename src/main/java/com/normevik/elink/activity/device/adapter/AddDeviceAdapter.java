/*
 * Binds a list of add-device types to grid cells, each with an icon and a name, and reports taps
 * back to the owning screen by position. The constructor keeps the list reference, not a copy, so
 * the owner's later changes to that list show after a notify call.
 */
package com.normevik.elink.activity.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.bean.AddDeviceType;

import java.util.List;

/**
 * 可添加设备类型的网格
 */
public class AddDeviceAdapter extends RecyclerView.Adapter<AddDeviceAdapter.ViewHolder> {
    private List<AddDeviceType> mList;
    private OnItemClickListener mListener;
    private Context mContext;

    public AddDeviceAdapter(List<AddDeviceType> list, OnItemClickListener listener, Context context) {
        mList = list;
        mListener = listener;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_add_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AddDeviceType type = mList.get(position);
        // A resource id of zero or below is skipped, so a recycled cell keeps the icon it showed
        // before.
        if (type.getImageRes() > 0) {
            holder.img_item_add_device.setImageResource(type.getImageRes());
        }
        holder.tv_item_add_device.setText(type.getName());
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read when the tap happens, not captured at bind time, so it
                // follows later moves and can be RecyclerView.NO_POSITION if the item has been
                // removed.
                mListener.onItemAddClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_item_add_device;
        TextView tv_item_add_device;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_item_add_device = itemView.findViewById(R.id.img_item_add_device);
            tv_item_add_device = itemView.findViewById(R.id.tv_item_add_device);
        }
    }

    public interface OnItemClickListener {
        void onItemAddClick(int position);
    }
}
