/*
 * Shows a loading dialog that cannot be cancelled and whose window is sized to its layout content.
 * The constructor turns off blank-area cancel before any view exists. The three view hooks are
 * empty because the layout needs no binding, data or listeners.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.normevik.modulebase.R;

/**
 * 加载中的弹窗(菊花), 不可点击空白或返回键取消
 */
public class LoadingIosDialogFragment extends BaseDialogFragment {

    public LoadingIosDialogFragment() {
        mCancelBlank = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.baseui_dialog_loading;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done after super.onStart, when the dialog and its window are available.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // 大小由布局决定
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
