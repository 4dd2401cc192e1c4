/*
 * Binds push settings to a RecyclerView, one icon, name and switch per row, and reports each
 * switch toggle to the listener as a row position and new state. The master-switch flag is shared
 * by every row and decides at bind time whether the row switches can be used.
 */
package com.solretro.modulehsdwatch.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.modulehsdwatch.R;

import java.util.List;

/**
 * Describe:消息推送的应用列表，每行一个开关；总开关关闭时各行开关不可操作
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private final Context mContext;
    private final List<AppInfoImgBean> mList;
    private final OnItemClickListener mOnItemClickListener;
    /**
     * 总开关
     */
    private boolean mSwAll;

    public AppListAdapter(Context context, List<AppInfoImgBean> list, OnItemClickListener onItemClickListener) {
        mContext = context;
        mList = list;
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Only rows bound after this call see the new value; visible rows keep their old enabled state
     * until the adapter rebinds them.
     */
    public void setSwAll(boolean swAll) {
        mSwAll = swAll;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_watch_app_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppInfoImgBean bean = mList.get(position);
        holder.img_watch_app_icon.setImageDrawable(bean.getDrawable());
        holder.tv_watch_app_name.setText(bean.getName());
        // 先去掉监听再设置状态，避免复用时误触发
        holder.sw_watch_app.setOnCheckedChangeListener(null);
        holder.sw_watch_app.setChecked(bean.isStatus());
        // A disabled row still shows its saved checked state; it just cannot be toggled while the
        // master switch is off.
        holder.sw_watch_app.setEnabled(mSwAll);
        holder.sw_watch_app.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The position is read when the switch changes, not captured at bind time, because
            // recycled or moved rows would report a stale index. NO_POSITION means the holder is
            // detached, and the toggle is dropped.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(pos, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_watch_app_icon;
        TextView tv_watch_app_name;
        SwitchCompat sw_watch_app;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_watch_app_icon = itemView.findViewById(R.id.img_watch_app_icon);
            tv_watch_app_name = itemView.findViewById(R.id.tv_watch_app_name);
            sw_watch_app = itemView.findViewById(R.id.sw_watch_app);
        }
    }

    public interface OnItemClickListener {
        /**
         * position indexes the list given to the constructor; sw is the switch's new checked
         * state.
         */
        void onItemClick(int position, boolean sw);
    }
}
