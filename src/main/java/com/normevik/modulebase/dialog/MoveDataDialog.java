/*
 * Shows a plain Dialog with a title, an optional hint and one input field, built entirely in the
 * constructor so it can be shown at once. initData fills the views and can be called again to
 * reuse the same dialog for other values. Buttons report to the listener without closing the
 * dialog; only when there is no listener does a click close it.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.normevik.modulebase.R;

/**
 * 修改数据(如昵称)的输入弹窗
 */
public class MoveDataDialog extends Dialog implements View.OnClickListener {

    private TextView mTvTitle, mTvHint;
    private EditText mEtData;
    private DialogListener mDialogListener;

    /**
     * @param hint      标题下的提示, 空时不显示
     * @param value     输入框里原来的内容
     * @param inputType 1 文字, 其它为数字(可带小数)
     */
    public MoveDataDialog(Context context, DialogListener listener, String title, String hint, String value, int inputType) {
        super(context, R.style.MyDialog);
        mDialogListener = listener;
        setContentView(R.layout.baseui_dialog_move_data);
        mTvTitle = findViewById(R.id.tv_move_title);
        mTvHint = findViewById(R.id.tv_move_hint);
        mEtData = findViewById(R.id.et_move_data);
        findViewById(R.id.tv_move_cancel).setOnClickListener(this);
        findViewById(R.id.tv_move_ok).setOnClickListener(this);
        if (getWindow() != null) {
            // Width is 80 percent of the screen width, and the height follows the content. For
            // example, a 1080 pixel wide display gives (int)(1080 * 0.8) = 864 pixels.
            getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Asks for the soft keyboard to be shown when the window takes focus, so typing can
            // start at once.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // Filled before etModifyName, so the listener gets the field with its initial text and
        // input type and can adjust it further.
        initData(title, hint, value, inputType);
        if (mDialogListener != null) {
            mDialogListener.etModifyName(mEtData);
        }
    }

    /**
     * 重新填充内容, 复用同一个弹窗
     */
    public void initData(String title, String hint, String value, int inputType) {
        mTvTitle.setText(title);
        mTvHint.setText(hint);
        mTvHint.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        // Any value other than 1, including 0, gives a numeric keyboard that allows a decimal
        // point.
        mEtData.setInputType(inputType == 1 ? InputType.TYPE_CLASS_TEXT
                : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mEtData.setText(value);
        // Puts the cursor after the existing text so the user edits from the end.
        mEtData.setSelection(mEtData.getText().length());
        mEtData.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // With no listener nothing else could close the dialog, so every button closes it.
        if (mDialogListener == null) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.tv_move_cancel) {
            mDialogListener.tvCancelListener(v);
        } else if (v.getId() == R.id.tv_move_ok) {
            // The text is trimmed: "  abc " arrives as "abc", and input of only spaces arrives as
            // an empty string.
            mDialogListener.tvSucceedListener(v, mEtData.getText().toString().trim());
        }
    }

    /**
     * 按钮不自动关闭弹窗, 由调用方决定何时 dismiss
     */
    public interface DialogListener {
        void tvCancelListener(View v);

        /**
         * @param str 输入的内容(去掉首尾空格)
         */
        void tvSucceedListener(View v, String str);

        /**
         * 输入框创建后回调, 调用方可再设置它(长度限制等)
         */
        void etModifyName(EditText editText);
    }
}
