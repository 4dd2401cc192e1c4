/*
 * Lets the user pick a daily step goal on a wheel of fixed steps and passes the chosen count to a
 * listener. Callers chain setGoal and setOnDialogListener, then call show. When the view is built,
 * the stored goal is snapped to the nearest wheel entry, and OK turns the wheel index back into
 * steps. The mShow flag is set by show and cleared by dismiss and onDismiss, so a repeated show
 * call does not add the fragment twice.
 */
package com.solretro.modulehsdwatch.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulehsdwatch.R;

/**
 * 弹窗：运动目标步数，1000…30000，每档1000步
 */
public class WatchSetGoalDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final int STEP_MIN = 1000;
    private static final int STEP_MAX = 30000;
    private static final int STEP_INTERVAL = 1000;
    private NumberPicker np_watch_goal;
    /**
     * Used when setGoal is never called; 5000 maps to wheel index (5000-1000)/1000 = 4.
     */
    private int mGoal = 5000;
    /**
     * True from a successful show until dismissal, so a second show call does nothing.
     */
    private boolean mShow;
    private OnDialogListener mOnDialogListener;

    public static WatchSetGoalDialogFragment newInstance() {
        return new WatchSetGoalDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_watch_set_goal, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        np_watch_goal = view.findViewById(R.id.np_watch_goal);
        TextView tv_watch_goal_cancel = view.findViewById(R.id.tv_watch_goal_cancel);
        TextView tv_watch_goal_ok = view.findViewById(R.id.tv_watch_goal_ok);
        // (30000-1000)/1000+1 = 30 entries labelled 1000, 2000 … 30000. The picker's value is the
        // index 0…29, not the step count.
        int count = (STEP_MAX - STEP_MIN) / STEP_INTERVAL + 1;
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.valueOf(STEP_MIN + i * STEP_INTERVAL);
        }
        np_watch_goal.setMinValue(0);
        np_watch_goal.setMaxValue(count - 1);
        np_watch_goal.setDisplayedValues(values);
        // Stops the wheel from wrapping from 30000 back round to 1000.
        np_watch_goal.setWrapSelectorWheel(false);
        // 不在档位上的目标取最近的档位
        int index = Math.round((float) (mGoal - STEP_MIN) / STEP_INTERVAL);
        // A goal of 5400 gives round(4.4) = 4, which is 5000; 5500 gives round(4.5) = 5, which is
        // 6000. A goal of 0 gives -1 and 50000 gives 49; both are clamped to 0 and 29.
        np_watch_goal.setValue(Math.max(0, Math.min(count - 1, index)));
        tv_watch_goal_cancel.setOnClickListener(this);
        tv_watch_goal_ok.setOnClickListener(this);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        // Tapping outside closes the dialog without reporting a value.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && getActivity() != null) {
            // Sends the dialog's dismissal to onDismiss below, which clears mShow however the
            // dialog was closed.
            dialog.setOnDismissListener(this);
            // A transparent window background lets the layout's own background and shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            DisplayMetrics outMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // The width is 80% of the screen width, for example 864 px on a 1080 px screen; the
            // height follows the content.
            dialog.getWindow().setLayout((int) (outMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_watch_goal_ok && mOnDialogListener != null) {
            // Turns the index back into steps: index 4 gives 1000 + 4*1000 = 5000.
            mOnDialogListener.tvSucceedListener(STEP_MIN + np_watch_goal.getValue() * STEP_INTERVAL);
        }
        // Cancel and OK both close the dialog; only OK with a listener set reports a value.
        dismiss();
    }

    public WatchSetGoalDialogFragment setGoal(int goal) {
        mGoal = goal;
        return this;
    }

    public WatchSetGoalDialogFragment setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }

    public void show(@NonNull FragmentManager manager) {
        // An exception from the fragment manager is logged and swallowed, so mShow stays false and
        // a later show can try again.
        try {
            if (!mShow) {
                super.show(manager, "WatchSetGoalDialogFragment");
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
        void tvSucceedListener(int step);
    }
}
