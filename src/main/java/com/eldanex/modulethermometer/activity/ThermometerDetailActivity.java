/*
 * Shows one temperature record, chosen by the "pos" intent extra (default 0) from the list that
 * ThermometerUtil.requestRecords fills. It looks up the device to get its unit, then passes the
 * record, the unit and the saved low and high alert limits to ThermometerRecordView. It also fills
 * the date, time-span and maximum-temperature labels and colours the maximum with an oval chosen
 * by temperature. The chart refresh waits for the first global layout. The screen closes when
 * there is no device or no records.
 */
package com.eldanex.modulethermometer.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.eldanex.modulethermometer.util.SPThermometer;
import com.eldanex.modulethermometer.util.ThermometerUtil;
import com.eldanex.modulethermometer.view.ThermometerRecordView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 体温历史记录详情
 * <p>
 * Detail screen for one record, chosen by its index in the list from
 * ThermometerUtil.requestRecords.
 */
public class ThermometerDetailActivity extends BaseLanguageActivity implements View.OnClickListener {
    private Context mContext;
    private Device mDevice;
    private long mDeviceId;
    private int mUnit;
    /**
     * Both formatters use Locale.US, so digits and separators do not depend on the device locale.
     */
    private SimpleDateFormat mSDFyyyyMMdd;
    private SimpleDateFormat mSDFHHmm;
    private ImageView mIvBack;
    private TextView mTvSubTitle;
    private ImageView mIvChoose;
    private TextView mTvMax;
    private TextView mTvDate;
    private ImageView mIvNext;
    private ThermometerRecordView mRecordView;
    private ArrayList<ThermometerMyRecord> mRecords;
    private TextView mTvTemp;
    private TextView mTvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermometer_detail);
        this.mContext = this;


        this.mDeviceId = SPThermometer.getInstance().getDeviceId();
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        // With no device there is no unit for the chart, so the screen finishes and the return
        // skips the rest of onCreate.
        if (mDevice == null) {
            finish();
            return;
        }
        // A missing unit is treated as 0.
        mUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
        mSDFyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        mSDFHHmm = new SimpleDateFormat("HH:mm", Locale.US);
        mIvBack = findViewById(R.id.iv_back);
        mTvSubTitle = findViewById(R.id.tv_sub_title);
        mIvChoose = findViewById(R.id.iv_choose);
        mTvMax = findViewById(R.id.tv_max);
        mTvDate = findViewById(R.id.tv_date);
        mTvTemp = findViewById(R.id.tv_temp);
        mTvTime = findViewById(R.id.tv_time);
        mIvNext = findViewById(R.id.iv_next);
        mRecordView = findViewById(R.id.thermometer_record_view);


        // The date, next and choose controls are not used on this screen, so they are hidden.
        mTvDate.setVisibility(View.GONE);
        mIvNext.setVisibility(View.GONE);
        mIvChoose.setVisibility(View.INVISIBLE);

        // Margins are set in code from dp so they scale with density; for example, 15dp at density
        // 3.0 becomes 45px through dp2px.
        ConstraintLayout.LayoutParams maxParams = (ConstraintLayout.LayoutParams) mTvMax.getLayoutParams();
        maxParams.leftMargin = dp2px(15);
        mTvMax.setLayoutParams(maxParams);

        ConstraintLayout.LayoutParams tempParams = (ConstraintLayout.LayoutParams) mTvTemp.getLayoutParams();
        tempParams.rightMargin = dp2px(15);
        mTvTemp.setLayoutParams(tempParams);

        mIvBack.setOnClickListener(this);

        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        mRecords = new ArrayList<>();
        ThermometerUtil.requestRecords(mRecords);
        // pos is an index into the list loaded here, so it only points to the tapped row if this
        // load returns records in the same order as the list screen's load.
        int pos = getIntent().getIntExtra("pos", 0);

        // With no records there is nothing to show, so the else branch finishes.
        if (mRecords.size() > 0) {
            mRecordView.setRecord(mRecords.get(pos));
            mRecordView.setUnit(mUnit);
            mRecordView.setAlertLow(SPThermometer.getInstance().getAlertLow());
            mRecordView.setAlertHigh(SPThermometer.getInstance().getAlertHigh());
            // The refresh runs once, after the first layout pass. The listener removes itself
            // first, so later layout passes do not trigger it again.
            mRecordView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRecordView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mRecordView.refresh();
                }
            });
            //日期
            mTvSubTitle.setText(mSDFyyyyMMdd.format(mRecords.get(pos).getMinDate()));
            // Shows the span from the record's earliest to latest time, for example "08:00 ~
            // 08:30". The subtitle above shows the date of the earliest time.
            mTvTime.setText(mSDFHHmm.format(mRecords.get(pos).getMinDate()) + " ~ " + mSDFHHmm.format(mRecords.get(pos).getMaxDate()));

            // The maximum temperature has two decimals and its unit string comes from
            // getMaxTempUnit, then the time it was reached, as in "37.25" + unit + " | 08:12".
            String temp = ThermometerUtil.getPreFloatString(mRecords.get(pos).getMaxTemp(), 2);
            String time = mSDFHHmm.format(mRecords.get(pos).getMaxTempDate());

            mTvTemp.setText(temp + ThermometerUtil.getUnitString(mRecords.get(pos).getMaxTempUnit()) + " | " + time);
            //设置颜色
            int type = ThermometerUtil.getColorCodeByTemp(mRecords.get(pos).getMaxTemp(), mRecords.get(pos).getUnit());

            Drawable color = null;
            switch (type) {
                case 0:
                    color = mContext.getResources().getDrawable(R.drawable.ic_oval_temp_low);
                    break;
                case 1:
                    color = mContext.getResources().getDrawable(R.drawable.ic_oval_temp_medium);
                    break;
                case 2:
                    color = mContext.getResources().getDrawable(R.drawable.ic_oval_temp_very_high);
                    break;
            }
            // setCompoundDrawables draws nothing without bounds, so the oval is sized to its
            // minimum width and height before it is placed left of the text.
            color.setBounds(0, 0, color.getMinimumWidth(), color.getMinimumHeight());
            mTvTemp.setCompoundDrawables(color, null, null, null);
        } else {
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_back == v.getId()) {
            finish();
        }
    }


    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel; for example, 15dp at density
     * 2.75 gives 41.25 + 0.5 = 41.75, which becomes 41.
     */
    private int dp2px(float dpVal) {
        return (int) (dpVal * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

}
