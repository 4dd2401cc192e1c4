/*
 * RecyclerView adapter that shows each UserMessageBean as a title-and-content row inflated from
 * item_user_message. A tap on a row is passed to the OnItemClickListener with the row's current
 * adapter position, which the caller can use to index its own list.
 */
package com.normevik.elink.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.bean.UserMessageBean;

import java.util.List;

/**
 * 消息中心列表
 */
public class UserMessageAdapter extends RecyclerView.Adapter<UserMessageAdapter.ViewHolder> {
    /**
     * Kept by reference from the constructor, not copied. getItemCount treats null as empty, but
     * onBindViewHolder indexes it directly.
     */
    private List<UserMessageBean> mList;
    private OnItemClickListener mListener;
    private Context mContext;

    public UserMessageAdapter(List<UserMessageBean> list, OnItemClickListener listener, Context context) {
        mList = list;
        mListener = listener;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserMessageBean bean = mList.get(position);
        holder.tv_item_message_title.setText(bean.getTitle());
        holder.tv_item_message_content.setText(bean.getContent());
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read when the click happens, not captured at bind time, so the
                // index stays right after items shift. It can be RecyclerView.NO_POSITION while an
                // adapter change is still pending.
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_message_title, tv_item_message_content;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_message_title = itemView.findViewById(R.id.tv_item_message_title);
            tv_item_message_content = itemView.findViewById(R.id.tv_item_message_content);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
