/*
 * Builds a tip dialog with one or two buttons from the shared dialog_bodyfat_tip layout, with the
 * check box hidden. Setters store fields that onCreateDialog, onCreateView and onStart read, so
 * they apply only when called before show. Each button dismisses the dialog and then calls cancel
 * or confirm on the listener, if one is set.
 */
package cn.net.zalvotia.modulebodyfatscale.Dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * WiFi 提示对话框：标题、内容、取消和确定两个按钮。
 * A null cancel text hides the cancel button; empty ok text uses the default label.
 */
public class WifiTipDialog extends DialogFragment {
    private String mTitle, mContent, mCancel, mOk;
    private boolean mContentCenter;
    /**
     * A value of 0 means unset: a text color of 0 keeps the layout color, and an mOkBackground of
     * 0 keeps the layout background.
     */
    private int mCancelColor, mOkColor, mOkBackground;
    private boolean mDim = true;
    /**
     * Read in onCreateDialog. The default true lets an outside touch close the dialog, and that
     * calls no listener method.
     */
    private boolean mCancelBlank = true;
    private OnDialogListener mListener;

    public interface OnDialogListener {
        void confirm();

        void cancel();
    }

    public static WifiTipDialog newInstance() {
        return new WifiTipDialog();
    }

    public WifiTipDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    /** center 为 true 时内容居中 */
    public WifiTipDialog setContent(String content, boolean center) {
        mContent = content;
        mContentCenter = center;
        return this;
    }

    public WifiTipDialog setCancel(String cancel, int color) {
        mCancel = cancel;
        mCancelColor = color;
        return this;
    }

    public WifiTipDialog setOk(String ok, int color) {
        mOk = ok;
        mOkColor = color;
        return this;
    }

    /**
     * Takes a color int, not a drawable; onCreateView turns it into a rounded GradientDrawable
     * fill.
     */
    public WifiTipDialog setOkbackgroud(int color) {
        mOkBackground = color;
        return this;
    }

    /** 是否变暗背景 */
    public WifiTipDialog setBackground(boolean dim) {
        mDim = dim;
        return this;
    }

    /** 点击对话框外是否关闭 */
    public WifiTipDialog setCancelBlank(boolean cancelBlank) {
        mCancelBlank = cancelBlank;
        return this;
    }

    public WifiTipDialog setOnClickListener(OnDialogListener listener) {
        mListener = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, WifiTipDialog.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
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
        // This dialog has no "don't show again" option, so the shared layout's check box is set to
        // GONE.
        view.findViewById(R.id.bf_dialog_check).setVisibility(View.GONE);
        title.setText(mTitle == null ? "" : mTitle);
        // A null or empty title hides the title view entirely instead of leaving a blank line.
        title.setVisibility(mTitle == null || mTitle.isEmpty() ? View.GONE : View.VISIBLE);
        // A null content shows empty text; no default message is used.
        content.setText(mContent == null ? "" : mContent);
        content.setGravity(mContentCenter ? Gravity.CENTER : Gravity.START);
        // An empty string still shows the cancel button with no text; only null hides it.
        if (mCancel == null) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(mCancel);
            if (mCancelColor != 0) cancel.setTextColor(mCancelColor);
        }
        ok.setText(mOk == null || mOk.isEmpty() ? getString(R.string.body_fat_wifi_set_up) : mOk);
        if (mOkColor != 0) ok.setTextColor(mOkColor);
        if (mOkBackground != 0) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(mOkBackground);
            // The 12f radius is in pixels, and this drawable replaces the layout background only
            // when a nonzero color was set.
            bg.setCornerRadius(12f);
            ok.setBackground(bg);
        }
        // Dismiss runs before the callback. With no listener, either button only closes the
        // dialog.
        cancel.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) mListener.cancel();
        });
        ok.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) mListener.confirm();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // The transparent window background lets the layout's own shape show, and the dim
            // amount follows setBackground.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(mDim ? 0.5f : 0f);
        }
    }
}
