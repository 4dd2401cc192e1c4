/*
 * Plain Dialog with a title, content text and up to two buttons from the baseui_dialog_hint
 * layout. The constructors wire views and colors, fill the texts through initData, and size the
 * window centered. initData and setBottom can be called again to reuse the same dialog. A tap on
 * either button first dismisses the dialog, then calls the matching DialogListener method.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.normevik.modulebase.R;

/**
 * 提示弹窗: 标题、内容、取消和确定两个按钮
 */
public class HintDataDialog extends Dialog implements View.OnClickListener {

    private TextView mTvTitle, mTvContent, mTvCancel, mTvSucceed;
    private DialogListener mDialogListener;

    /**
     * 默认按钮文字(取消/确定)的提示框
     */
    public HintDataDialog(Context context, String title, String content, DialogListener listener) {
        // Defaults: centered content, the localized cancel and ok labels, and the layout's own
        // button colors.
        this(context, title, content, true, context.getString(R.string.baseui_cancel), context.getString(R.string.baseui_ok), listener, 0, 0);
    }

    /**
     * @param contentCenter 内容是否居中
     * @param cancel        取消按钮文字, null 时隐藏
     * @param ok            确定按钮文字, null 时隐藏
     * @param cancelColor   取消按钮文字颜色, 0 为默认
     * @param okColor       确定按钮文字颜色, 0 为默认
     */
    public HintDataDialog(Context context, String title, String content, boolean contentCenter, String cancel, String ok,
                          DialogListener listener, @ColorInt int cancelColor, @ColorInt int okColor) {
        super(context, R.style.MyDialog);
        mDialogListener = listener;
        setContentView(R.layout.baseui_dialog_hint);
        mTvTitle = findViewById(R.id.tv_hint_title);
        mTvContent = findViewById(R.id.tv_hint_content);
        mTvCancel = findViewById(R.id.tv_hint_cancel);
        mTvSucceed = findViewById(R.id.tv_hint_ok);
        mTvCancel.setOnClickListener(this);
        mTvSucceed.setOnClickListener(this);
        // A color of 0 leaves the layout's text color in place.
        if (cancelColor != 0) {
            mTvCancel.setTextColor(cancelColor);
        }
        if (okColor != 0) {
            mTvSucceed.setTextColor(okColor);
        }
        initData(title, content, contentCenter, cancel, ok);
        // The window is sized right away, so the dialog starts centered at 80% of the screen
        // width.
        setBottom(false);
    }

    /**
     * 重新填充内容, 复用同一个弹窗
     */
    public void initData(String title, String content, boolean contentCenter, String cancel, String ok) {
        setText(mTvTitle, title);
        setText(mTvContent, content);
        mTvContent.setGravity(contentCenter ? Gravity.CENTER : Gravity.START);
        setText(mTvCancel, cancel);
        setText(mTvSucceed, ok);
    }

    private void setText(TextView tv, String text) {
        // Null or empty text hides the view with GONE so it takes no space; a null cancel leaves
        // only the ok button.
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        tv.setText(text);
    }

    /**
     * @param bottom true 在屏幕底部弹出, false 居中
     */
    public void setBottom(boolean bottom) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // On a 1080 px screen: 1015 px at the bottom (0.94) or 864 px centered (0.8).
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * (bottom ? 0.94 : 0.8));
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = bottom ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        // At the bottom, y lifts the window 20 px from the edge; centered, it is reset to 0.
        params.y = bottom ? 20 : 0;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // 点击任一按钮都关闭弹窗, 再回调
        dismiss();
        if (mDialogListener == null) {
            return;
        }
        // Buttons are told apart by view id; a listener that does not override tvCancelListener
        // gets the empty default.
        if (v.getId() == R.id.tv_hint_cancel) {
            mDialogListener.tvCancelListener(v);
        } else if (v.getId() == R.id.tv_hint_ok) {
            mDialogListener.tvSucceedListener(v);
        }
    }

    public interface DialogListener {
        /**
         * 取消(左边按钮), 默认不处理
         */
        default void tvCancelListener(View v) {
        }

        /**
         * 确定(右边按钮)
         */
        void tvSucceedListener(View v);
    }
}
