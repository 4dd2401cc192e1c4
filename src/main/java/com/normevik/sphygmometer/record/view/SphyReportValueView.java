/*
 * Shows a horizontal, bottom-aligned row holding a 28sp number and a default-sized unit label.
 * setStatus colors only the number.
 */
package com.normevik.sphygmometer.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevik.sphygmometer.R;

/**
 * 报告里的一个数值：数字和单位，数字按血压等级着色
 */
public class SphyReportValueView extends LinearLayout {
    private final TextView mTvNumber;
    private final TextView mTvUnit;

    public SphyReportValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        mTvNumber = new TextView(context);
        mTvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        mTvUnit = new TextView(context);
        addView(mTvNumber);
        addView(mTvUnit);
    }

    public void setNumber(String number) {
        mTvNumber.setText(number);
    }

    public void setUnitString(String unit) {
        mTvUnit.setText(unit);
    }

    public void setStatus(int status) {
        // Reads the same sphy_status_colors array as SphyReportStatusView, so a status gets the
        // same color in both views. A status outside the array leaves the previous color in place.
        int[] colors = getResources().getIntArray(R.array.sphy_status_colors);
        if (status >= 0 && status < colors.length) {
            mTvNumber.setTextColor(colors[status]);
        }
    }
}
