/*
 * Lets the user switch a timed reminder on or off and set its start and stop times, then passes
 * all three to a listener. Callers set the title, switch state, times and display options by
 * chaining the setters before show. onCreateDialog, onViewCreated and onStart read those fields
 * once, so later setter calls do not change a dialog that is already showing. Times enter and
 * leave as minutes of the day and are split into hour and minute only for the 24-hour pickers.
 */
package com.solretro.modulehsdwatch.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulehsdwatch.R;

/**
 * 弹窗：定时提醒（开关、开始时间、结束时间），时间为当天的分钟数
 */
public class WatchSetRemindDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView tv_watch_remind_title;
    private SwitchCompat sw_watch_remind;
    private TimePicker tp_watch_remind_start;
    private TimePicker tp_watch_remind_stop;
    private TextView tv_watch_remind_cancel;
    private TextView tv_watch_remind_ok;

    private String mTitle = "";
    @ColorInt
    private int mTitleColor = 0;
    private boolean mSwitchStatus;
    /**
     * The defaults are 8:00 = 480 and 20:00 = 1200 minutes.
     */
    private int mStartTime = 8 * 60;
    private int mStopTime = 20 * 60;
    //背景是否要昏暗
    private boolean mBackground = true;
    //可点击空白处取消
    private boolean mCancelBlank;
    private boolean mShow;
    private OnDialogListener mOnDialogListener;

    public static WatchSetRemindDialogFragment newInstance() {
        return new WatchSetRemindDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_watch_set_remind, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_watch_remind_title = view.findViewById(R.id.tv_watch_remind_title);
        sw_watch_remind = view.findViewById(R.id.sw_watch_remind);
        tp_watch_remind_start = view.findViewById(R.id.tp_watch_remind_start);
        tp_watch_remind_stop = view.findViewById(R.id.tp_watch_remind_stop);
        tv_watch_remind_cancel = view.findViewById(R.id.tv_watch_remind_cancel);
        tv_watch_remind_ok = view.findViewById(R.id.tv_watch_remind_ok);
        // 24-hour pickers keep the hour in the same 0…23 range used by the minute arithmetic.
        tp_watch_remind_start.setIs24HourView(true);
        tp_watch_remind_stop.setIs24HourView(true);
        tv_watch_remind_title.setText(mTitle);
        if (mTitleColor != 0) {
            tv_watch_remind_title.setTextColor(mTitleColor);
        }
        sw_watch_remind.setChecked(mSwitchStatus);
        // Splits minutes of the day: 510 gives hour 510/60 = 8 and minute 510%60 = 30.
        tp_watch_remind_start.setHour(mStartTime / 60);
        tp_watch_remind_start.setMinute(mStartTime % 60);
        tp_watch_remind_stop.setHour(mStopTime / 60);
        tp_watch_remind_stop.setMinute(mStopTime % 60);
        tv_watch_remind_cancel.setOnClickListener(this);
        tv_watch_remind_ok.setOnClickListener(this);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        // The key listener consumes Back only while mCancelBlank is false, so Back closes the
        // dialog only when tapping outside is also allowed.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> !mCancelBlank && keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && getActivity() != null) {
            dialog.setOnDismissListener(this);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams params = window.getAttributes();
            // Dims the screen behind the dialog by half when mBackground is true, and not at all
            // otherwise.
            params.dimAmount = mBackground ? 0.5f : 0f;
            window.setAttributes(params);
            DisplayMetrics outMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // The width is 80% of the screen width; the height follows the content.
            window.setLayout((int) (outMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_watch_remind_ok && mOnDialogListener != null) {
            // Rebuilds minutes of the day: 20:15 gives 20*60+15 = 1215. Start and stop are
            // reported as they are, and stop may be earlier than start.
            int startTime = tp_watch_remind_start.getHour() * 60 + tp_watch_remind_start.getMinute();
            int stopTime = tp_watch_remind_stop.getHour() * 60 + tp_watch_remind_stop.getMinute();
            // The switch state is read at the moment OK is tapped, not from mSwitchStatus.
            mOnDialogListener.tvSucceedListener(startTime, stopTime, sw_watch_remind.isChecked());
        }
        // Cancel and OK both close the dialog; only OK with a listener set reports values.
        dismiss();
    }

    /**
     * The title and colour are read once in onViewCreated, so this must be called before show.
     */
    public WatchSetRemindDialogFragment setTitle(String title, @ColorInt int color) {
        mTitle = title;
        mTitleColor = color;
        return this;
    }

    public WatchSetRemindDialogFragment setSwitchStatus(boolean switchStatus) {
        mSwitchStatus = switchStatus;
        return this;
    }

    /**
     * @param startTime 开始时间（当天的分钟数）
     * @param stopTime  结束时间（当天的分钟数）
     */
    public WatchSetRemindDialogFragment setTime(int startTime, int stopTime) {
        // These are split with /60 and %60 when the view is built; there is no range check.
        mStartTime = startTime;
        mStopTime = stopTime;
        return this;
    }

    public WatchSetRemindDialogFragment setBackground(boolean background) {
        mBackground = background;
        return this;
    }

    /**
     * Read in onCreateDialog, so it takes effect only if it is set before show.
     */
    public WatchSetRemindDialogFragment setCancelBlank(boolean cancelBlank) {
        mCancelBlank = cancelBlank;
        return this;
    }

    public WatchSetRemindDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }

    public void show(@NonNull FragmentManager manager) {
        try {
            // A second call while the dialog is showing does nothing; an exception from the
            // fragment manager is logged and leaves mShow false.
            if (!mShow) {
                super.show(manager, "WatchSetRemindDialogFragment");
                mShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the flag when the dialog closes by touching outside, not only through dismiss().
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // The flag is cleared before super.dismiss(), so it stays cleared even if dismissal
            // throws.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnDialogListener {
        void tvSucceedListener(int startTime, int stopTime, boolean switchStatus);
    }
}
