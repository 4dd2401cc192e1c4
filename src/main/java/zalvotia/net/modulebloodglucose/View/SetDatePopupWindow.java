/*
 * Popup with a year picker and a month picker, limited to the months from a given earliest month
 * up to the current month. The constructor fixes the bounds once. initMonth recomputes the allowed
 * months whenever the year changes. The OK button reports the choice as zero-padded "yyyy-MM";
 * Cancel or a tap outside closes it without reporting.
 */
package zalvotia.net.modulebloodglucose.View;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.normevik.modulebase.utils.L;

import java.util.Calendar;
import java.util.Locale;

import zalvotia.net.modulebloodglucose.R;

/**
 * 选择年月的弹窗, 范围从最早的月份到本月, 结果为 "yyyy-MM"
 */
public class SetDatePopupWindow extends PopupWindow implements View.OnClickListener {

    private static final String TAG = SetDatePopupWindow.class.getName();
    private final NumberPicker mNpYear, mNpMonth;
    private final OnDateChangeListener mListener;
    private final int mMinYear, mMinMonth, mMaxYear, mMaxMonth;

    /**
     * @param current  当前的年月 "yyyy-MM"
     * @param min      可选的最早年月 "yyyy-MM"
     * @param title    标题, 空时不显示
     * @param colorRes 主题色的资源id(确定按钮)
     */
    public SetDatePopupWindow(Context context, String current, String min, OnDateChangeListener listener, String title, @ColorRes int colorRes) {
        super(context);
        mListener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.blood_glucosr_pop_select, null);
        setContentView(view);
        // 85% of the screen width; the height wraps the layout.
        setWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.public_white)));

        TextView tvTitle = view.findViewById(R.id.tv_pop_title);
        tvTitle.setText(title);
        // INVISIBLE rather than GONE, so the title row keeps its space.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
        TextView tvOk = view.findViewById(R.id.tv_pop_ok);
        tvOk.setTextColor(ContextCompat.getColor(context, colorRes));
        tvOk.setOnClickListener(this);
        view.findViewById(R.id.tv_pop_cancel).setOnClickListener(this);

        Calendar now = Calendar.getInstance();
        mMaxYear = now.get(Calendar.YEAR);
        mMaxMonth = now.get(Calendar.MONTH) + 1;
        // An unparsable earliest month falls back to January of this year.
        int[] minYm = parse(min, mMaxYear, 1);
        // An earliest year after the current year is capped to this year, and then the earliest
        // month falls back to 1, since minYm[0] no longer matches.
        mMinYear = Math.min(minYm[0], mMaxYear);
        mMinMonth = mMinYear == minYm[0] ? minYm[1] : 1;
        // An unparsable current value falls back to the current month.
        int[] currentYm = parse(current, mMaxYear, mMaxMonth);

        mNpYear = view.findViewById(R.id.np_pop_one);
        mNpMonth = view.findViewById(R.id.np_pop_two);
        mNpYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mNpMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mNpYear.setWrapSelectorWheel(false);
        mNpYear.setMinValue(mMinYear);
        mNpYear.setMaxValue(mMaxYear);
        // The year is clamped into range before initMonth reads it, so the month bounds match the
        // year shown.
        mNpYear.setValue(Math.max(mMinYear, Math.min(mMaxYear, currentYm[0])));
        mNpMonth.setFormatter(value -> String.format(Locale.US, "%02d", value));
        initMonth(currentYm[1]);
        // 换年份时月份范围跟着变(最早一年从最早月份起, 今年到本月止)
        mNpYear.setOnValueChangedListener((picker, oldVal, newVal) -> initMonth(mNpMonth.getValue()));
    }

    private void initMonth(int month) {
        int year = mNpYear.getValue();
        // The earliest year starts at the earliest month and the current year stops at the current
        // month; every other year allows 1 to 12.
        int from = year == mMinYear ? mMinMonth : 1;
        int to = year == mMaxYear ? mMaxMonth : 12;
        mNpMonth.setMinValue(from);
        // Keeps max at or above min when the earliest month is later than the current month in the
        // same year; only that one month is then offered.
        mNpMonth.setMaxValue(Math.max(from, to));
        // Keeps the previous month where possible. For example, choosing 11 and then switching to
        // a year capped at 6 gives 6.
        mNpMonth.setValue(Math.max(from, Math.min(to, month)));
    }

    private int[] parse(String ym, int defYear, int defMonth) {
        try {
            String[] split = ym.split("-");
            // Parts after the second are ignored, and "5" and "05" both parse to 5.
            return new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1])};
        } catch (Exception e) {
            // Any failure, including a null input, is logged and answered with the defaults.
            L.e(TAG, "bad year-month: " + ym);
            return new int[]{defYear, defMonth};
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the popup; only OK reports the selection.
        dismiss();
        if (v.getId() == R.id.tv_pop_ok && mListener != null) {
            mListener.onDateChanged(String.format(Locale.US, "%04d-%02d", mNpYear.getValue(), mNpMonth.getValue()));
        }
    }

    public interface OnDateChangeListener {
        /**
         * @param date 选中的年月 "yyyy-MM"
         */
        void onDateChanged(String date);
    }
}
