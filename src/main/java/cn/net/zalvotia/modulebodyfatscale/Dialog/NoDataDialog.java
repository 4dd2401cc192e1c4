/*
 * Builds a two-button tip dialog with a check box from the dialog_bodyfat_tip layout. Chained
 * setters only store fields that onCreateView and onStart read, so they take effect only when
 * called before show. Each button dismisses the dialog first, then reports the check box before
 * the cancel or confirm call. A null mOkDrawable keeps the layout's ok background.
 */
package cn.net.zalvotia.modulebodyfatscale.Dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 没有测到阻抗(光脚上秤)的提示框，带"不再提示"勾选；取消按钮保存本次体重，确定按钮重新测量。
 * Empty texts use the default labels; nextshow reports the check box when the dialog closes.
 */
public class NoDataDialog extends DialogFragment {
    private String mTitle, mContent, mCancel, mOk;
    private boolean mContentCenter;
    /**
     * 0 means no color was set, and the text keeps its layout color, so a fully transparent color
     * cannot be chosen this way.
     */
    private int mCancelColor, mOkColor;
    /**
     * true gives a 0.5 dim amount in onStart; false gives 0.
     */
    private boolean mDim = true;
    private OnDialogListener mListener;
    private Drawable mOkDrawable;
    /**
     * Found in onCreateView and read by both click handlers, so it exists whenever a button can be
     * pressed.
     */
    private CheckBox mCheck;

    public interface OnDialogListener {
        void confirm();

        void cancel();

        /** true 表示以后不再提示 */
        void nextshow(boolean is);
    }

    public static NoDataDialog newInstance() {
        return new NoDataDialog();
    }

    public NoDataDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    /** center 为 true 时内容居中 */
    public NoDataDialog setContent(String content, boolean center) {
        mContent = content;
        mContentCenter = center;
        return this;
    }

    public NoDataDialog setCancel(String cancel, int color) {
        mCancel = cancel;
        mCancelColor = color;
        return this;
    }

    public NoDataDialog setOk(String ok, int color, Drawable background) {
        mOk = ok;
        mOkColor = color;
        mOkDrawable = background;
        return this;
    }

    /** 是否变暗背景 */
    public NoDataDialog setBackground(boolean dim) {
        mDim = dim;
        return this;
    }

    public NoDataDialog setOnClickListener(OnDialogListener listener) {
        mListener = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        // Uses the class name as the fragment tag.
        show(manager, NoDataDialog.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches do not close the dialog. Back still cancels it under DialogFragment's
        // default cancelable setting, and then no listener method runs.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bodyfat_tip, container, false);
        TextView title = view.findViewById(R.id.bf_dialog_title);
        TextView content = view.findViewById(R.id.bf_dialog_content);
        TextView cancel = view.findViewById(R.id.bf_dialog_cancel);
        TextView ok = view.findViewById(R.id.bf_dialog_ok);
        mCheck = view.findViewById(R.id.bf_dialog_check);
        title.setText(mTitle == null || mTitle.isEmpty() ? getString(R.string.body_fat_scale_tips_title) : mTitle);
        content.setText(mContent == null || mContent.isEmpty() ? getString(R.string.body_fat_scale_no_adc_tips) : mContent);
        // Left aligned at START when center is false or setContent was never called.
        content.setGravity(mContentCenter ? Gravity.CENTER : Gravity.START);
        cancel.setText(mCancel == null || mCancel.isEmpty() ? getString(R.string.body_fat_scale_save_weight_bt) : mCancel);
        if (mCancelColor != 0) cancel.setTextColor(mCancelColor);
        ok.setText(mOk == null || mOk.isEmpty() ? getString(R.string.body_fat_scale_measure_again_bt) : mOk);
        if (mOkColor != 0) ok.setTextColor(mOkColor);
        if (mOkDrawable != null) ok.setBackground(mOkDrawable);
        // Dismiss comes before the callbacks, and nextshow always comes before cancel or confirm,
        // so the listener knows the check box state before it acts. With no listener the button
        // only closes the dialog.
        cancel.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.nextshow(mCheck.isChecked());
                mListener.cancel();
            }
        });
        ok.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.nextshow(mCheck.isChecked());
                mListener.confirm();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(mDim ? 0.5f : 0f);
        }
    }
}
