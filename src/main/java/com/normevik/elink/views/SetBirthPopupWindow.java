/*
 * Popup with a DatePicker for choosing a birthday. The picker starts at the given "yyyy-MM-dd"
 * date when that string parses, and it does not allow dates after today. On OK it formats the
 * picked date back to "yyyy-MM-dd", passes it to the listener and closes. Cancel closes without a
 * callback.
 */
package com.normevik.elink.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normevik.elink.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择生日的弹窗, 结果为 "yyyy-MM-dd"
 */
public class SetBirthPopupWindow extends PopupWindow {

    public SetBirthPopupWindow(Context context, String birthday, OnBirthChangeListener listener, String title) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_set_birth, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.public_white)));

        ((TextView) view.findViewById(R.id.tv_pop_title)).setText(title);
        DatePicker datePicker = view.findViewById(R.id.date_picker_birth);
        Calendar calendar = Calendar.getInstance();
        // The maximum is the moment the popup is built, so dates in the future cannot be picked.
        datePicker.setMaxDate(calendar.getTimeInMillis());
        int[] date = parse(birthday);
        if (date != null) {
            // DatePicker months are 0-based, so the parsed month is shifted down: "1990-05-20"
            // sets month index 4.
            datePicker.updateDate(date[0], date[1] - 1, date[2]);
        }
        view.findViewById(R.id.tv_pop_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_pop_ok).setOnClickListener(v -> {
            // The month is shifted back to 1-based and every part is zero-padded: year 1990, month
            // index 4, day 3 gives "1990-05-03".
            String birth = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
            if (listener != null) {
                listener.onBirthChanged(birth);
            }
            dismiss();
        });
    }

    /**
     * "yyyy-MM-dd" -> {年, 月, 日}, 格式不对时返回 null
     */
    private static int[] parse(String birthday) {
        if (birthday == null) {
            return null;
        }
        // Checks only for three dash-separated integers after trimming. A value like "1990-13-40"
        // still parses and is handed to updateDate.
        String[] split = birthday.trim().split("-");
        if (split.length != 3) {
            return null;
        }
        try {
            // Any non-numeric part, such as "1990-May-20", throws here and makes the result null,
            // so the picker keeps its default date.
            return new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public interface OnBirthChangeListener {
        void onBirthChanged(String birth);
    }
}
