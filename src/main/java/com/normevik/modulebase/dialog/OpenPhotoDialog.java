/*
 * Shows a Dialog with gallery, camera and cancel choices and forwards each one to the listener.
 * The window spans the full width and sits at the bottom of the screen.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.normevik.modulebase.R;

/**
 * 底部弹出: 从相册选择 / 拍照 / 取消
 */
public class OpenPhotoDialog extends Dialog implements View.OnClickListener {

    private DialogListener mDialogListener;

    public OpenPhotoDialog(Context context, DialogListener listener) {
        super(context, R.style.MyDialog);
        mDialogListener = listener;
        setContentView(R.layout.baseui_dialog_open_photo);
        findViewById(R.id.tv_open_photo).setOnClickListener(this);
        findViewById(R.id.tv_open_camera).setOnClickListener(this);
        findViewById(R.id.tv_open_cancel).setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener every button just closes the dialog. With a listener, no button closes
        // it, and the listener must call dismiss.
        if (mDialogListener == null) {
            dismiss();
            return;
        }
        // A view id that matches none of the three does nothing.
        int id = v.getId();
        if (id == R.id.tv_open_photo) {
            mDialogListener.onOpenPhotoListener(v);
        } else if (id == R.id.tv_open_camera) {
            mDialogListener.onOpenCameraListener(v);
        } else if (id == R.id.tv_open_cancel) {
            mDialogListener.onCancelListener(v);
        }
    }

    /**
     * 按钮不自动关闭弹窗, 由调用方 dismiss
     */
    public interface DialogListener {
        void onCancelListener(View v);

        void onOpenPhotoListener(View v);

        void onOpenCameraListener(View v);
    }
}
