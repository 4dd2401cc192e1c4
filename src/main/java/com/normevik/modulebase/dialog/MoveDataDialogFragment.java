/*
 * Shows an input dialog as a DialogFragment, set up by chained setters before or after it is
 * shown. Setters store values and apply them only once the views are bound. initData replays the
 * stored title, OK button and content, then focuses the field and asks for the keyboard. Either
 * button reads the trimmed input, dismisses the dialog and then notifies the listener if one is
 * set.
 */
package com.normevik.modulebase.dialog;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.normevik.modulebase.R;

/**
 * 修改数据(如设备名称)的输入弹窗(DialogFragment), 点击按钮后关闭
 */
public class MoveDataDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView mTvTitle, mTvHint, mTvUnit, mTvCancel, mTvOk;
    private EditText mEtData;
    /**
     * With these empty defaults the hint row is hidden and the OK button keeps its layout text.
     */
    private String mTitle = "", mHint = "", mOk = "";
    @ColorInt
    private int mOkColor = 0;
    private Drawable mOkBackground;
    private String mContent = "", mUnit = "";
    /**
     * 1 selects a text keyboard; any other value selects a decimal number keyboard.
     */
    private int mInputType = 1;
    private OnDialogListener mOnDialogListener;

    public static MoveDataDialogFragment newInstance() {
        return new MoveDataDialogFragment();
    }

    /**
     * @param hint 标题下的提示, 空时不显示
     */
    public MoveDataDialogFragment setTitle(String title, String hint) {
        mTitle = title;
        mHint = hint;
        // The title and hint views are bound together in initView, so checking the title view
        // alone also covers the hint.
        if (mTvTitle != null) {
            mTvTitle.setText(mTitle);
            mTvHint.setText(mHint);
            mTvHint.setVisibility(TextUtils.isEmpty(mHint) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * @param ok         "" 用默认文字
     * @param color      0 为默认颜色
     * @param background null 为默认背景
     */
    public MoveDataDialogFragment setOk(String ok, @ColorInt int color, Drawable background) {
        mOk = ok;
        mOkColor = color;
        mOkBackground = background;
        if (mTvOk != null) {
            // Empty or null text keeps the layout label; likewise color 0 and a null background
            // leave the current ones.
            if (!TextUtils.isEmpty(mOk)) {
                mTvOk.setText(mOk);
            }
            if (mOkColor != 0) {
                mTvOk.setTextColor(mOkColor);
            }
            if (mOkBackground != null) {
                mTvOk.setBackground(mOkBackground);
            }
        }
        return this;
    }

    /**
     * @param content   输入框里原来的内容
     * @param unit      输入框后的单位, 空时不显示
     * @param inputType 1 文字, 其它为数字(可带小数)
     */
    public MoveDataDialogFragment setContent(String content, String unit, int inputType) {
        // Null content becomes an empty string, so setText and the cursor position start from
        // length 0.
        mContent = content == null ? "" : content;
        mUnit = unit;
        mInputType = inputType;
        if (mEtData != null) {
            mEtData.setInputType(mInputType == 1 ? InputType.TYPE_CLASS_TEXT
                    : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            mEtData.setText(mContent);
            // The cursor goes to the end of the old value so the user can append or delete from
            // there.
            mEtData.setSelection(mEtData.getText().length());
            mTvUnit.setText(mUnit);
            // A null or empty unit hides the unit label.
            mTvUnit.setVisibility(TextUtils.isEmpty(mUnit) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public MoveDataDialogFragment setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.baseui_dialog_move_data;
    }

    @Override
    protected void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_move_title);
        mTvHint = view.findViewById(R.id.tv_move_hint);
        mEtData = view.findViewById(R.id.et_move_data);
        mTvUnit = view.findViewById(R.id.tv_move_unit);
        mTvCancel = view.findViewById(R.id.tv_move_cancel);
        mTvOk = view.findViewById(R.id.tv_move_ok);
    }

    @Override
    protected void initData() {
        setTitle(mTitle, mHint);
        setOk(mOk, mOkColor, mOkBackground);
        setContent(mContent, mUnit, mInputType);
        // Focus together with SOFT_INPUT_STATE_VISIBLE opens the keyboard on the field when the
        // dialog appears.
        mEtData.requestFocus();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before dismiss, so the value reported is what the field held at click time. For
        // example, "  12.5 " is passed as "12.5".
        String text = mEtData.getText().toString().trim();
        dismiss();
        if (mOnDialogListener == null) {
            return;
        }
        if (v.getId() == R.id.tv_move_cancel) {
            mOnDialogListener.tvCancelListener(v);
        } else if (v.getId() == R.id.tv_move_ok) {
            mOnDialogListener.tvSucceedListener(v, text);
        }
    }

    public interface OnDialogListener {
        void tvCancelListener(View v);

        /**
         * @param str 输入的内容(去掉首尾空格)
         */
        void tvSucceedListener(View v, String str);
    }
}
