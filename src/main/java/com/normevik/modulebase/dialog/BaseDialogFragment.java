/*
 * Base DialogFragment: subclasses supply a layout id and fill it in initView, initData and
 * initListener, called in that order once the view exists. mBottom and mCancelBlank must be set
 * before the dialog is created and started, because onCreateDialog and onStart read them. The
 * mShow flag, set in show and cleared by dismiss, onDismiss and onDestroyView, stops the same
 * instance from being added twice.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.R;

/**
 * 弹窗基类: 布局由子类给出, 依次调用 initView、initData、initListener;
 * 防止重复显示, 状态保存后显示/关闭不会崩溃
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * show(FragmentManager) uses this as its tag, the runtime subclass's simple name.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    /**
     * 底部弹出(宽度铺满), 否则居中(屏幕宽度的80%)
     */
    protected boolean mBottom;
    /**
     * 可点击空白处和返回键取消
     */
    protected boolean mCancelBlank = true;
    /**
     * True from a successful show call until the dialog is dismissed or its view is destroyed.
     */
    private boolean mShow;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListener();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        // Outside taps cancel only when mCancelBlank is true; because it is read here, it must be
        // set before the dialog is created.
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        // 不可点击空白取消时, 返回键也不关闭
        dialog.setOnKeyListener((d, keyCode, event) -> !mCancelBlank && keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context comes from the inflated view, so mContext is ready inside the three init
        // calls.
        mContext = view.getContext();
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px screen this gives 864 px centered, or 1080 px at the bottom.
        window.setLayout(mBottom ? screenWidth : (int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(mBottom ? Gravity.BOTTOM : Gravity.CENTER);
    }

    public boolean isShow() {
        return mShow;
    }

    public void show(@NonNull FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // 已经显示时不重复添加
            if (!mShow && !isAdded()) {
                mShow = true;
                super.show(manager, tag);
            }
        } catch (Exception e) {
            // A failed show, such as one after state was saved, resets the flag so the dialog can
            // be shown later.
            mShow = false;
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Dismissal runs if the dialog was requested or is attached; dismissAllowingStateLoss
        // avoids a crash after state was saved.
        boolean shown = mShow || isAdded();
        mShow = false;
        if (shown) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mShow = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mShow = false;
    }
}
