/*
 * Shows a dialog with two option rows and a cancel text, reports through OnDialogListener either
 * the tapped row (0 or 1) or a tap on cancel, and then closes. Chained setters store texts, icons,
 * the preselected position and window options. onViewCreated finds the views, applies the stored
 * values in initData and attaches the click handlers, so the icon and position setters take effect
 * only when called before the view is created. onCreateDialog, onActivityCreated and onStart set
 * the window's cancel rules, dim, gravity and width. mShow is set in show and cleared on dismiss
 * or view destruction, and it stops the same instance from being shown twice.
 */
package com.solretro.modulehsdwatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulehsdwatch.R;
import com.normevik.modulebase.widget.MyTextHintImage;

/**
 * 弹窗：选择
 */
public class WatchSelectDataDialogFragment extends DialogFragment
        implements View.OnClickListener {


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_watch_select_data, container);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData needs the views found by initView, and initListener attaches
        // click handlers to those same views.
        mContext = view.getContext();
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Drops the dialog's show, cancel and dismiss listeners; onStart runs later and registers
        // this fragment again as dismiss listener, so onDismiss can reset mShow.
        getDialog().setOnShowListener(null);
        getDialog().setOnCancelListener(null);
        getDialog().setOnDismissListener(null);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        // A fully transparent window background, so only the layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams params = window.getAttributes();
        // mBackground true dims whatever lies behind the dialog by half; false leaves it undimmed.
        if (mBackground) {
            params.dimAmount = 0.5f;
        } else {
            params.dimAmount = 0f;
        }
        // With mBottom the dialog sits at the bottom edge, offset 10 px upward.
        if (mBottom) {
            params.y = 10;
            params.gravity = Gravity.BOTTOM;
            params.width = (int) (outMetrics.widthPixels * 0.5);
        }
        window.setAttributes(params);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // setCancelable(false) stops cancelling by back key or outside touch.
        // setCanceledOnTouchOutside(true) turns cancelable back on, so with mCancelBlank both
        // outside taps and back can close the dialog. The outside-touch setting is read only here,
        // so setCancelBlank must be called before show.
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        // Returning true consumes the key: without mCancelBlank the back key is swallowed, while
        // all other keys pass on because the listener returns false for them.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (mCancelBlank) {
                return false;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        return dialog;
    }

    private void initListener() {
        ll_watch_select_cancel.setOnClickListener(this);
        ll_watch_select_1.setOnClickListener(this);
        ll_watch_select_2.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Each of the three views ends in dismiss. The position is stored, but the icons are not
        // redrawn here, since only initSelectedPosition sets them.
        int id = view.getId();
        if (id == R.id.ll_watch_select_cancel) {
            if (mOnDialogListener != null) {
                mOnDialogListener.tvCancelListener(view);
            }
        } else if (id == R.id.ll_watch_select_1) {
            mSelectPosition = 0;
            if (mOnDialogListener != null) {
                mOnDialogListener.onItemListener(mSelectPosition);
            }
        } else if (id == R.id.ll_watch_select_2) {
            mSelectPosition = 1;
            if (mOnDialogListener != null) {
                mOnDialogListener.onItemListener(mSelectPosition);
            }
        }
        dismiss();
    }


    private Context mContext;


    /**
     * Cancel tips
     * 取消的提示
     */
    private CharSequence mCancel = "";

    /**
     * Color of the cancel text
     * 取消文字的颜色
     */
    @ColorInt
    private int mCancelColor = 0;
    /**
     * 两个选项的文字内容
     */

    private CharSequence mContentOne = "";
    private CharSequence mContentTwo = "";
    /**
     * 默认选中哪个
     * 第一个 0
     */
    private int mSelectPosition = 0;
    /**
     * 选中效果的图片
     * 没选中效果的图片
     */
    @DrawableRes
    private int mSelectImageOk = 0, mSelectImageCancel = 0;

    //底部弹出
    private boolean mBottom;
    //背景是否要昏暗
    private boolean mBackground = true;
    //可点击空白处取消
    private boolean mCancelBlank;


    /**
     * The cancel text; the two option rows below are MyTextHintImage views whose title and icon
     * this class sets.
     */
    private TextView ll_watch_select_cancel;
    private MyTextHintImage ll_watch_select_1;
    private MyTextHintImage ll_watch_select_2;


    private static String TAG = WatchSelectDataDialogFragment.class.getName();


    public static WatchSelectDataDialogFragment newInstance() {
        return new WatchSelectDataDialogFragment();
    }


    private void initView(View view) {
        ll_watch_select_1 = view.findViewById(R.id.ll_watch_select_1);
        ll_watch_select_2 = view.findViewById(R.id.ll_watch_select_2);
        ll_watch_select_cancel = view.findViewById(R.id.ll_watch_select_cancel);
    }

    private void initData() {
        // Applies the values that setters stored before the view existed; setSelectPosition only
        // stores the position, and initSelectedPosition then draws the icons.
        setCancel(mCancel, mCancelColor);
        setContent(mContentOne, mContentTwo);
        setSelectPosition(mSelectPosition);
        initSelectedPosition();
    }

    /**
     * Without a view this only stores the values. With a view, non-empty text shows the button
     * with that text, null hides it, and "" leaves it unchanged; color 0 keeps its current color.
     */
    public WatchSelectDataDialogFragment setCancel(CharSequence cancel, @ColorInt int color) {
        mCancel = cancel;
        mCancelColor = color;
        if (ll_watch_select_cancel != null) {
            if (mCancel != null && !mCancel.equals("")) {
                ll_watch_select_cancel.setVisibility(View.VISIBLE);
                ll_watch_select_cancel.setText(mCancel);
            } else if (mCancel == null) {
                ll_watch_select_cancel.setVisibility(View.GONE);
            }
            if (mCancelColor != 0) {
                ll_watch_select_cancel.setTextColor(mCancelColor);
            }
        }
        return this;
    }


    //设置两个选项的文字内容
    public WatchSelectDataDialogFragment setContent(CharSequence contentOne, CharSequence contentTwo) {
        // Each row follows the setCancel rule: non-empty text calls setVisibilityNext(VISIBLE) and
        // sets the title, null passes GONE, and "" changes nothing.
        mContentOne = contentOne;
        mContentTwo = contentTwo;
        if (ll_watch_select_1 != null) {
            if (mContentOne != null && !mContentOne.equals("")) {
                ll_watch_select_1.setVisibilityNext(View.VISIBLE);
                ll_watch_select_1.setTextTitle(mContentOne);
            } else if (mContentOne == null) {
                ll_watch_select_1.setVisibilityNext(View.GONE);
            }
        }
        if (ll_watch_select_2 != null) {
            if (mContentTwo != null && !mContentTwo.equals("")) {
                ll_watch_select_2.setVisibilityNext(View.VISIBLE);
                ll_watch_select_2.setTextTitle(mContentTwo);
            } else if (mContentTwo == null) {
                ll_watch_select_2.setVisibilityNext(View.GONE);
            }
        }
        return this;
    }


    /**
     * 设置选项的图片
     */
    public WatchSelectDataDialogFragment setContentImage(int selectImageOk, int selectImageCancel) {
        // Only stores the drawable ids; they reach the rows in initSelectedPosition, so this must
        // be called before the view is created.
        mSelectImageOk = selectImageOk;
        mSelectImageCancel = selectImageCancel;
        return this;
    }

    /**
     * 设置默认选中哪个
     */
    public WatchSelectDataDialogFragment setSelectPosition(int selectPosition) {
        // Expected to be 0 or 1; any other value leaves both icons as laid out.
        mSelectPosition = selectPosition;
        return this;
    }


    /**
     * 通过默认选择项，设置不同的图片
     */
    private void initSelectedPosition() {
        // Both icons must be set, or the rows keep their layout icons. Position 0 gives row 1 the
        // "ok" icon and row 2 the "cancel" one; position 1 swaps them.
        if (mSelectImageOk == 0 || mSelectImageCancel == 0) {
            return;
        }
        if (ll_watch_select_1 == null || ll_watch_select_2 == null) {
            return;
        }
        if (mSelectPosition == 0) {
            ll_watch_select_1.setImageResource(mSelectImageOk);
            ll_watch_select_2.setImageResource(mSelectImageCancel);
        } else if (mSelectPosition == 1) {
            ll_watch_select_1.setImageResource(mSelectImageCancel);
            ll_watch_select_2.setImageResource(mSelectImageOk);
        }
    }

    /**
     * 设置弹出的位置（底部）
     */
    public WatchSelectDataDialogFragment setBottom(boolean bottom) {
        // Read in onActivityCreated, so it only has an effect when set before the dialog window is
        // set up; the same holds for setBackground.
        mBottom = bottom;
        return this;
    }

    /**
     * 是否需要背景
     */
    public WatchSelectDataDialogFragment setBackground(boolean background) {
        mBackground = background;
        return this;
    }

    /**
     * 是否可以点击空白处取消
     */
    public WatchSelectDataDialogFragment setCancelBlank(boolean cancelBlank) {
        mCancelBlank = cancelBlank;
        return this;
    }

    /**
     * True from a successful show until dismiss, onDismiss or onDestroyView; it lets show ignore
     * repeated calls on the same instance.
     */
    private boolean mShow;

    public boolean isShow() {
        return mShow;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Registers this fragment so that onDismiss runs and clears mShow, even though
            // onActivityCreated dropped the dismiss listener earlier.
            dialog.setOnDismissListener(this);
            DisplayMetrics outMetrics = new DisplayMetrics();
            if (getActivity() != null) {
                // Sizes the dialog to 80% of the screen width with content height, e.g. 1080 px →
                // 864 px; this runs after onActivityCreated and sets the window width again.
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setLayout((int) (outMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }


    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // mShow is set only after super.show returns; if that call throws, the exception is
            // printed and the flag stays false, so a later call can try again.
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(@NonNull FragmentManager manager) {
        // Uses a fixed tag whenever no tag is given.
        show(manager, "HintDataDialogFragment");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mShow = false;
    }


    @Override
    public void dismiss() {
        try {
            // Cleared before super.dismiss, so the flag is reset even if dismiss throws.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnDialogListener {
        /**
         * Both callbacks have empty defaults, so a listener can override just one of them.
         */
        default void tvCancelListener(View v) {
        }

        default void onItemListener(int position) {
        }
    }

    private OnDialogListener mOnDialogListener;

    public WatchSelectDataDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also resets the flag when the view is destroyed, covering teardown that does not pass
        // through dismiss.
        mShow = false;
    }
}
