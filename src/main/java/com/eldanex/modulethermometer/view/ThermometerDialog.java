/*
 * Shows two kinds of AlertDialog: a number picker for a temperature between min and max, and a
 * message box with one or two buttons. Each listener is a static field that stays set until it is
 * replaced, and a dialog keeps the one that was current when it was shown. Both dialogs use a
 * one-element boolean array to tell a button press apart from closing without a choice, so each
 * shown dialog reports a result once through its listener.
 */
package com.eldanex.modulethermometer.view;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.eldanex.modulethermometer.util.ThermometerUtil;

/**
 * 体温计的对话框：选择温度和提示框。监听器在显示前设置，只对下一次显示有效。
 */
public class ThermometerDialog {
    private static OnTempListener sOnTempListener;
    private static OnAlertListener sOnAlertListener;

    public interface OnTempListener {
        /** 选中的温度，-1 表示取消 */
        void onTemp(float temp);
    }

    public interface OnAlertListener {
        /** which：0 左按钮，1 右按钮，2 没有选择就关闭 */
        void onClick(DialogInterface dialog, int which);
    }

    public static void setOnTempListener(OnTempListener listener) {
        sOnTempListener = listener;
    }

    public static void setOnAlertListener(OnAlertListener listener) {
        sOnAlertListener = listener;
    }

    /**
     * 在 min..max 之间选温度，步长为 10^-decimals，初始为 value
     */
    public static void showTempDialog(Context context, int decimals, String title, float value, float min, float max) {
        final OnTempListener listener = sOnTempListener;
        // e.g. decimals 1 gives a step of 0.1.
        final float step = (float) Math.pow(10, -decimals);
        // The range divided by the step, plus one, and at least 1. E.g. min 35, max 42 and
        // decimals 1 give round(70) + 1 = 71 entries, 35.0 to 42.0; if max is below min, only min
        // is offered.
        final int count = Math.max(1, Math.round((max - min) / step) + 1);
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            // min + i·step picks up float error, but each label is rounded to decimals, so the
            // labels read 35.0, 35.1 and so on.
            values[i] = ThermometerUtil.getPreFloatString(min + i * step, decimals);
        }
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        // The index of value is clamped into range; e.g. value 37 with min 35 and step 0.1 selects
        // index 20, "37.0", and a value outside the range selects the nearest end.
        picker.setValue(Math.max(0, Math.min(count - 1, Math.round((value - min) / step))));
        final boolean[] chosen = {false};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    chosen[0] = true;
                    if (listener != null) {
                        // The chosen label is parsed back, so the result carries exactly the
                        // displayed rounding.
                        listener.onTemp(Float.parseFloat(values[picker.getValue()]));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Dismiss also follows an OK click, so the flag stops a second callback; Cancel, back or a
        // touch outside report -1.
        dialog.setOnDismissListener(d -> {
            if (!chosen[0] && listener != null) {
                listener.onTemp(-1);
            }
        });
        dialog.show();
    }

    /**
     * 提示框；right 为 null 时只有左按钮
     */
    public static void showAlertDialog(Context context, String title, String content, String left, String right) {
        final OnAlertListener listener = sOnAlertListener;
        final boolean[] chosen = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(left, (d, which) -> {
                    chosen[0] = true;
                    if (listener != null) {
                        // 0 and 1 are this class's own codes for left and right, not the which
                        // value that Android passes.
                        listener.onClick(d, 0);
                    } else {
                        d.dismiss();
                    }
                });
        // Without a right label the dialog has only the left button.
        if (right != null) {
            builder.setPositiveButton(right, (d, which) -> {
                chosen[0] = true;
                if (listener != null) {
                    listener.onClick(d, 1);
                } else {
                    d.dismiss();
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Back or a touch outside reports 2 only if no button was pressed first.
        dialog.setOnCancelListener(d -> {
            if (!chosen[0] && listener != null) {
                listener.onClick(d, 2);
            }
        });
        dialog.show();
    }
}
