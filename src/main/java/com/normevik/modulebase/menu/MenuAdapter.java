/*
 * Lists family members in a RecyclerView, one row per User, with an optional add row at the end.
 * setData and setSelectSubUserId change the list or the selected sub-user id and redraw every row.
 * Binding compares each user's sub-user id with the selected one to mark that row. A row click
 * reads its current adapter position, selects the user if it is a member row, and reports the
 * position and the user, or null for the add row.
 */
package com.normevik.modulebase.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏的家庭成员列表: 每个成员一行(当前成员高亮), 最后一行为"添加成员"
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    private final Context mContext;
    private List<User> mList = new ArrayList<>();
    /**
     * Compared with User.getSubUserId during binding; an id that matches nobody leaves every row
     * unselected.
     */
    private long mSelectSubUserId;
    private final boolean mHideAdd;
    private final OnItemClickListener mOnItemClickListener;

    /**
     * @param hideAdd 不显示最后的"添加成员"行
     */
    public MenuAdapter(Context context, boolean hideAdd, OnItemClickListener listener) {
        mContext = context;
        mHideAdd = hideAdd;
        mOnItemClickListener = listener;
    }

    public void setData(List<User> list, long selectSubUserId) {
        // Null becomes an empty list, so with the add row shown the adapter still has one row.
        mList = list == null ? new ArrayList<>() : list;
        mSelectSubUserId = selectSubUserId;
        notifyDataSetChanged();
    }

    public void setSelectSubUserId(long subUserId) {
        mSelectSubUserId = subUserId;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.baseui_item_menu_family, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions past the member list can only be the add row, since getItemCount adds at most
        // one. Example: 3 users give positions 0 to 2 for members and 3 for the add row.
        if (position >= mList.size()) {
            // 添加成员
            holder.mTvName.setText(R.string.baseui_add_family);
            holder.mAvatar.setText("+");
            holder.mAvatar.setBackgroundResource(R.drawable.baseui_ic_add);
            // INVISIBLE rather than GONE keeps the space of the indicator, as in member rows.
            holder.mIvSelected.setVisibility(View.INVISIBLE);
            holder.itemView.setSelected(false);
        } else {
            User user = mList.get(position);
            boolean selected = user.getSubUserId() == mSelectSubUserId;
            holder.mTvName.setText(user.getNickname());
            AvatarUtils.showAvatar(mContext, holder.mAvatar, 40, user.getPhoto(), user.getNickname());
            holder.mIvSelected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setSelected(selected);
        }
        // The position is read at click time because the position captured at bind time can be
        // stale after items change.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || mOnItemClickListener == null) {
                return;
            }
            User user = pos < mList.size() ? mList.get(pos) : null;
            if (user != null) {
                // The selection moves and the list redraws before the listener runs; a click on
                // the add row leaves the selection unchanged.
                setSelectSubUserId(user.getSubUserId());
            }
            mOnItemClickListener.onItemClick(pos, user);
        });
    }

    @Override
    public int getItemCount() {
        // Example: 3 users give 4 rows, or 3 rows when hideAdd is true.
        return mList.size() + (mHideAdd ? 0 : 1);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RoundBgTextView mAvatar;
        final TextView mTvName;
        final ImageView mIvSelected;

        ViewHolder(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.rbt_item_menu_avatar);
            mTvName = itemView.findViewById(R.id.tv_item_menu_name);
            mIvSelected = itemView.findViewById(R.id.iv_item_menu_selected);
        }
    }

    public interface OnItemClickListener {
        /**
         * @param position 成员在列表中的位置
         * @param user     点击的成员, 点击"添加成员"时为 null
         */
        void onItemClick(int position, User user);
    }
}
