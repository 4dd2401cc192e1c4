/*
 * Binds DialogStringBean items to one-line text rows and reports each tap by adapter position; the
 * bean's type is available through getType.
 */
package com.normevik.modulebase.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.R;

import java.util.List;

/**
 * 文字列表弹窗的适配器, 点击回调位置
 */
public class DialogSetStringAdapter extends RecyclerView.Adapter<DialogSetStringAdapter.ViewHolder> {

    private final List<DialogStringBean> mList;
    private final OnItemClickListener mOnItemClickListener;

    public DialogSetStringAdapter(List<DialogStringBean> list, OnItemClickListener listener) {
        // The list is held by reference, so changes to it show once the caller notifies the
        // adapter.
        mList = list;
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.baseui_item_set_string, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mTvName.setText(mList.get(position).getName());
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The position is read at click time, not captured at bind time, so it stays right
                // after items move; it is NO_POSITION (-1) while the row is being removed.
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvName;

        ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_item_set_string);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 列表项: 显示的文字和调用方自定的类型
     */
    public static class DialogStringBean {
        private final String name;
        /**
         * The adapter never reads type itself; it is only handed back through getType.
         */
        private final int type;

        public DialogStringBean(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
