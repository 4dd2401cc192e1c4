/*
 * Shows a confirm dialog with an optional title, a message and two buttons, set up through chained
 * setters that return the same instance. Each setter stores its arguments in fields and applies
 * them to the views only if the views exist. initData replays the stored fields after initView has
 * bound the views, so setters work before or after the dialog is shown. A click on either button
 * first dismisses the dialog and then, if a listener is set, fires both callbacks of the matching
 * pair. onDestroyView drops the view references, so later setters only store values.
 */
package com.normevik.modulebase.dialog;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.normevik.modulebase.R;

/**
 * 提示弹窗(DialogFragment): 标题、内容、取消和确定按钮, 链式设置
 */
public class HintDataDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView mTvTitle, mTvContent, mTvCancel, mTvOk;

    private CharSequence mTitle = "";
    @ColorInt
    private int mTitleColor = 0;
    /**
     * Text size in sp; 0 or any negative value leaves the size from the layout.
     */
    private int mTitleSize = 0;
    private CharSequence mContent = "";
    /**
     * Content gravity: true centers the text, false aligns it to the start.
     */
    private boolean mContentCenter = true;
    @ColorInt
    private int mContentColor = 0;
    /**
     * 按钮文字: "" 用布局默认的文字, null 隐藏按钮
     */
    private CharSequence mCancel = "";
    @ColorInt
    private int mCancelColor = 0;
    private CharSequence mOk = "";
    @ColorInt
    private int mOkColor = 0;
    /**
     * Background for the OK button; null keeps the layout background, and setOk(ok, color) passes
     * this field back in so an earlier background survives.
     */
    private Drawable mOkBackground;
    private OnDialogListener mOnDialogListener;

    public static HintDataDialogFragment newInstance() {
        return new HintDataDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.baseui_dialog_hint;
    }

    @Override
    protected void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_hint_title);
        mTvContent = view.findViewById(R.id.tv_hint_content);
        mTvCancel = view.findViewById(R.id.tv_hint_cancel);
        mTvOk = view.findViewById(R.id.tv_hint_ok);
    }

    @Override
    protected void initData() {
        // 在界面创建前设置的内容在这里显示
        setTitle(mTitle, mTitleColor, mTitleSize);
        setContent(mContent, mContentCenter, mContentColor);
        setCancel(mCancel, mCancelColor);
        setOk(mOk, mOkColor, mOkBackground);
    }

    @Override
    protected void initListener() {
        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    public HintDataDialogFragment setTitle(CharSequence title) {
        return setTitle(title, 0, 0);
    }

    /**
     * @param color 0 为默认颜色
     * @param size  文字大小(sp), 0 为默认大小
     */
    public HintDataDialogFragment setTitle(CharSequence title, @ColorInt int color, int size) {
        mTitle = title;
        mTitleColor = color;
        mTitleSize = size;
        // Before initView the views are null, so the values are only stored and initData applies
        // them later.
        if (mTvTitle != null) {
            // An empty or null title hides the title row instead of leaving a blank line.
            mTvTitle.setVisibility(android.text.TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            mTvTitle.setText(mTitle);
            // Color 0 skips setTextColor, so a color applied by an earlier call stays in place.
            if (mTitleColor != 0) {
                mTvTitle.setTextColor(mTitleColor);
            }
            if (mTitleSize > 0) {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSize);
            }
        }
        return this;
    }

    public HintDataDialogFragment setContent(CharSequence content, boolean center) {
        return setContent(content, center, 0);
    }

    /**
     * @param center 内容是否居中
     * @param color  0 为默认颜色
     */
    public HintDataDialogFragment setContent(CharSequence content, boolean center, @ColorInt int color) {
        mContent = content;
        mContentCenter = center;
        mContentColor = color;
        if (mTvContent != null) {
            mTvContent.setVisibility(android.text.TextUtils.isEmpty(mContent) ? View.GONE : View.VISIBLE);
            mTvContent.setText(mContent);
            // Gravity.START rather than LEFT, so non-centered content follows right-to-left
            // layouts.
            mTvContent.setGravity(mContentCenter ? Gravity.CENTER : Gravity.START);
            if (mContentColor != 0) {
                mTvContent.setTextColor(mContentColor);
            }
        }
        return this;
    }

    /**
     * @param cancel "" 用默认文字, null 隐藏取消按钮
     */
    public HintDataDialogFragment setCancel(CharSequence cancel, @ColorInt int color) {
        mCancel = cancel;
        mCancelColor = color;
        if (mTvCancel != null) {
            setButton(mTvCancel, mCancel, mCancelColor);
        }
        return this;
    }

    public HintDataDialogFragment setOk(CharSequence ok, @ColorInt int color) {
        // Passes the current background so that changing only the text or color keeps a background
        // set earlier.
        return setOk(ok, color, mOkBackground);
    }

    /**
     * @param background 确定按钮的背景, null 为默认背景
     */
    public HintDataDialogFragment setOk(CharSequence ok, @ColorInt int color, Drawable background) {
        mOk = ok;
        mOkColor = color;
        mOkBackground = background;
        if (mTvOk != null) {
            setButton(mTvOk, mOk, mOkColor);
            if (mOkBackground != null) {
                mTvOk.setBackground(mOkBackground);
            }
        }
        return this;
    }

    /**
     * Shared by both buttons: null hides the button, an empty string shows it with the layout's
     * own text, and anything else replaces the text. For example, setCancel(null, 0) hides cancel
     * and leaves only OK.
     */
    private void setButton(TextView tv, CharSequence text, @ColorInt int color) {
        if (text == null) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            if (text.length() > 0) {
                tv.setText(text);
            }
        }
        if (color != 0) {
            tv.setTextColor(color);
        }
    }

    /**
     * 是否可以点击空白处(和返回键)取消
     */
    public HintDataDialogFragment setCancelBlank(boolean cancelBlank) {
        mCancelBlank = cancelBlank;
        return this;
    }

    public HintDataDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog, even when no listener is set.
        dismiss();
        if (mOnDialogListener == null) {
            return;
        }
        // Both names of each pair are called, on* first and then tv*, so an implementer of either
        // naming receives the click.
        if (v.getId() == R.id.tv_hint_cancel) {
            mOnDialogListener.onCancelListener(v);
            mOnDialogListener.tvCancelListener(v);
        } else if (v.getId() == R.id.tv_hint_ok) {
            mOnDialogListener.onSucceedListener(v);
            mOnDialogListener.tvSucceedListener(v);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setters called after the view is gone only update fields; the next
        // initData applies them to the new views.
        mTvTitle = mTvContent = mTvCancel = mTvOk = null;
    }

    /**
     * 按钮回调, 全部默认不处理, 调用方只实现需要的方法.
     * 两组名字都会回调: 各模块有的用 on*Listener, 有的用 tv*Listener
     */
    public interface OnDialogListener {
        default void onSucceedListener(View v) {
        }

        default void onCancelListener(View v) {
        }

        default void tvSucceedListener(View v) {
        }

        default void tvCancelListener(View v) {
        }
    }
}
