/*
 * Keeps each child view it looks up by id in a SparseArray, so later lookups of the same id skip
 * findViewById. The typed getters and setText all go through that cache.
 */
package cn.net.zalvotia.modulebodyfatscale.Adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用 ViewHolder，按 id 缓存子 View
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    public ViewHolder setText(int id, String text) {
        TextView tv = getTextView(id);
        if (tv != null) {
            tv.setText(text);
        }
        return this;
    }
}
