/*
 * Shows a list of strings in a bottom dialog and reports which row was tapped. The constructor
 * sets the inherited bottom flag, and setList and setOnDialogListener store the caller's data.
 * initData builds the RecyclerView with a divider and an adapter over the stored list. A tap
 * dismisses the dialog and then passes on the row position; the cancel text only dismisses.
 */
package com.normevik.modulebase.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.R;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的文字列表, 点击一项回调它在列表中的位置
 */
public class SetListDialogFragment extends BaseDialogFragment {

    private RecyclerView mRecyclerView;
    private TextView mTvCancel;
    /**
     * Read only when initData builds the adapter, so setList must be called before the dialog is
     * shown for its rows to appear.
     */
    private List<DialogSetStringAdapter.DialogStringBean> mList = new ArrayList<>();
    private OnDialogListener mOnDialogListener;

    public SetListDialogFragment() {
        mBottom = true;
    }

    public static SetListDialogFragment newInstance() {
        return new SetListDialogFragment();
    }

    public SetListDialogFragment setList(List<DialogSetStringAdapter.DialogStringBean> list) {
        mList = list;
        return this;
    }

    public SetListDialogFragment setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.baseui_dialog_set_list;
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_set_list);
        mTvCancel = view.findViewById(R.id.tv_set_list_cancel);
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new MyItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1,
                mContext.getResources().getColor(R.color.baseui_line)));
        // The listener field is checked at click time, so a listener set after showing is still
        // used. The position is passed on as given, so the first row reports 0.
        mRecyclerView.setAdapter(new DialogSetStringAdapter(mList, position -> {
            dismiss();
            if (mOnDialogListener != null) {
                mOnDialogListener.onItemListener(position);
            }
        }));
    }

    @Override
    protected void initListener() {
        mTvCancel.setOnClickListener(v -> dismiss());
    }

    public interface OnDialogListener {
        /**
         * @param which 点击项在列表中的位置
         */
        void onItemListener(int which);
    }
}
