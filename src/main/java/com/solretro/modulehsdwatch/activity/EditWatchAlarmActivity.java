/*
 * Lets the user edit a watch alarm that arrives as the serializable "data" extra. Seven weekday
 * labels toggle the bean's day flags, and two wheel pickers choose the hour and minute. initData
 * reads the bean, splits its minute-of-day total into hour and minute, fills the wheel lists and
 * builds the adapters. The wheel listeners keep mHour, mMinute and mMinuteAll in step as the
 * wheels move. Tapping OK writes mMinuteAll back into the bean and returns it with RESULT_OK under
 * the same "data" key.
 */
package com.solretro.modulehsdwatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchAppBaseActivity;
import com.solretro.modulehsdwatch.bean.WatchAlarmBean;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;

public class EditWatchAlarmActivity extends WatchAppBaseActivity implements View.OnClickListener {
    private TextView tv_watch_alarm_monday;
    private TextView tv_watch_alarm_tuesday;
    private TextView tv_watch_alarm_wednesday;
    private TextView tv_watch_alarm_thursday;
    private TextView tv_watch_alarm_friday;
    private TextView tv_watch_alarm_saturday;
    private TextView tv_watch_alarm_sunday;
    private TextView tv_watch_alarm_ok;
    //选中、未选中文字颜色
    private int mSelectedColor = R.color.colorMain;
    private int mUnselectedColor = R.color.lightGrayTextColor;

    /**
     * The alarm being edited; day toggles mutate it in place, and this same object is returned on
     * OK.
     */
    private WatchAlarmBean mWatchAlarmBean;
    private ArrayList<String> mHourTimeList = new ArrayList<String>();//小时
    private ArrayList<String> mMinTimeList = new ArrayList<String>();//分钟
    /**
     * mHour stays in 0-23 and mMinute in 0-59, so each value also equals its wheel's item index.
     */
    private int mHour = 0;
    private int mMinute = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_alarm_edit;
    }


    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initListener() {
        tv_watch_alarm_ok.setOnClickListener(this);
        tv_watch_alarm_sunday.setOnClickListener(this);
        tv_watch_alarm_monday.setOnClickListener(this);
        tv_watch_alarm_tuesday.setOnClickListener(this);
        tv_watch_alarm_wednesday.setOnClickListener(this);
        tv_watch_alarm_thursday.setOnClickListener(this);
        tv_watch_alarm_friday.setOnClickListener(this);
        tv_watch_alarm_saturday.setOnClickListener(this);
        // Fires on every step while the wheel moves. The hour comes from the item text, so "07"
        // parses to 7. mHourAdapter is read when the listener runs, so it must already be set by
        // initData before the wheel can move.
        wv_watch_alarm_select_hour.addChangingListener((wheel, oldValue, newValue) -> {
            mHour = Integer.parseInt((String) mHourAdapter.getItemText(wheel.getCurrentItem()));
            mMinuteAll = mHour * 60 + mMinute;
        });
        wv_watch_alarm_select_hour.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // When scrolling ends, the same hour update runs again, and the adapter is also
                // told which text is selected so that item is drawn in the selected style.
                String currentText = (String) mHourAdapter.getItemText(wheel.getCurrentItem());
                mHour = Integer.parseInt(currentText);
                mMinuteAll = mHour * 60 + mMinute;
                mHourAdapter.setSelectedText(currentText);
            }
        });

        // Mirrors the hour listener; the total is recomputed from both parts, so moving either
        // wheel keeps mMinuteAll consistent.
        wv_watch_alarm_select_min.addChangingListener((wheel, oldValue, newValue) -> {
            mMinute = Integer.parseInt((String) mMinAdapter.getItemText(wheel.getCurrentItem()));
            mMinuteAll = mHour * 60 + mMinute;

        });
        wv_watch_alarm_select_min.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mMinAdapter.getItemText(wheel.getCurrentItem());
                mMinute = Integer.parseInt(currentText);
                mMinuteAll = mHour * 60 + mMinute;
                mMinAdapter.setSelectedText(currentText);
            }
        });
    }

    /**
     * Minutes since midnight, hour * 60 + minute; for example 23:59 gives 1439, and the wheels
     * bound it to 0-1439.
     */
    private int mMinuteAll;

    @Override
    public void onClick(View v) {
        // Each weekday branch only flips one flag and then falls through to refreshData to repaint
        // the labels.
        int id = v.getId();
        if (id == R.id.tv_watch_alarm_sunday) {
            mWatchAlarmBean.setSunday(!mWatchAlarmBean.isSunday());

        } else if (id == R.id.tv_watch_alarm_monday) {
            mWatchAlarmBean.setMonday(!mWatchAlarmBean.isMonday());

        } else if (id == R.id.tv_watch_alarm_tuesday) {
            mWatchAlarmBean.setTuesday(!mWatchAlarmBean.isTuesday());

        } else if (id == R.id.tv_watch_alarm_wednesday) {
            mWatchAlarmBean.setWednesday(!mWatchAlarmBean.isWednesday());

        } else if (id == R.id.tv_watch_alarm_thursday) {
            mWatchAlarmBean.setThursday(!mWatchAlarmBean.isThursday());

        } else if (id == R.id.tv_watch_alarm_friday) {
            mWatchAlarmBean.setFriday(!mWatchAlarmBean.isFriday());

        } else if (id == R.id.tv_watch_alarm_saturday) {
            mWatchAlarmBean.setSaturday(!mWatchAlarmBean.isSaturday());

        } else if (id == R.id.tv_watch_alarm_ok) {
            // If neither wheel moved, mMinuteAll still holds the value loaded in initData, so the
            // bean's time is unchanged.
            mWatchAlarmBean.setMinuteAll(mMinuteAll);
            // The launching intent is reused as the result, so any other extras it carried go back
            // to the caller as well.
            Intent intent = getIntent();
            intent.putExtra("data", mWatchAlarmBean);
            setResult(Activity.RESULT_OK,intent);
            myFinish();
            // Returning here skips refreshData, because the activity is already finishing.
            return;
        }
        refreshData();

    }


    private WheelTextAdapter mHourAdapter;
    private WheelTextAdapter mMinAdapter;

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.watch_alarm_clock);
        }
        mWatchAlarmBean = (WatchAlarmBean) getIntent().getSerializableExtra("data");
        // A missing bean ends the activity before refreshData, which dereferences it on every
        // call.
        if (mWatchAlarmBean == null) {
            myFinish();
            return;
        }
        // Splits the stored total, for example 450 gives mHour 450 / 60 = 7 and mMinute 450 % 60 =
        // 30, that is 07:30.
        mMinuteAll = mWatchAlarmBean.getMinuteAll();
        mHour = mMinuteAll / 60;
        mMinute = mMinuteAll % 60;

        refreshData();
        // Must run before the adapters are built, because they take these lists. The lists are
        // only appended to, so a second call would duplicate the entries.
        initWheelViewData();
        mHourAdapter = new WheelTextAdapter(mContext, mHourTimeList, mHour, mSelectedColor, mUnselectedColor);
        mHourAdapter.setTextSize(R.dimen.public_big_title_size, R.dimen.public_default_text_size);
        wv_watch_alarm_select_hour.setVisibleItems(6);
        wv_watch_alarm_select_hour.setViewAdapter(mHourAdapter);
        // Works because item i of the list is the string for hour i.
        wv_watch_alarm_select_hour.setCurrentItem(mHour);

        mMinAdapter = new WheelTextAdapter(mContext, mMinTimeList, mMinute, mSelectedColor, mUnselectedColor);
        mMinAdapter.setTextSize(R.dimen.public_big_title_size, R.dimen.public_default_text_size);
        wv_watch_alarm_select_min.setVisibleItems(6);
        wv_watch_alarm_select_min.setViewAdapter(mMinAdapter);
        wv_watch_alarm_select_min.setCurrentItem(mMinute);
    }

    private void initWheelViewData() {
        //小时
        for (int i = 0; i < 24; i++) {
            // Zero-padded two-digit text, for example "05", which the listeners turn back into
            // numbers with Integer.parseInt.
            mHourTimeList.add(String.format("%02d", i));
        }
        for (int i = 0; i < 60; i++) {
            mMinTimeList.add(String.format("%02d", i));
        }

    }

    private void refreshData() {
        // The on and off colors and drawables are resolved once per call; each day label then
        // picks a pair from its flag in the bean.
        int textColorOn = ContextCompat.getColor(mContext, R.color.public_white);
        Drawable draOn = ContextCompat.getDrawable(mContext, R.drawable.bg_oval_blue);
        int textColorOff = ContextCompat.getColor(mContext, R.color.blackTextColor);
        Drawable draOff = ContextCompat.getDrawable(mContext, R.drawable.bg_oval_white);

        tv_watch_alarm_monday.setTextColor(mWatchAlarmBean.isMonday() ? textColorOn : textColorOff);
        tv_watch_alarm_monday.setBackground(mWatchAlarmBean.isMonday() ? draOn : draOff);

        tv_watch_alarm_tuesday.setTextColor(mWatchAlarmBean.isTuesday() ? textColorOn : textColorOff);
        tv_watch_alarm_tuesday.setBackground(mWatchAlarmBean.isTuesday() ? draOn : draOff);

        tv_watch_alarm_wednesday.setTextColor(mWatchAlarmBean.isWednesday() ? textColorOn : textColorOff);
        tv_watch_alarm_wednesday.setBackground(mWatchAlarmBean.isWednesday() ? draOn : draOff);

        tv_watch_alarm_thursday.setTextColor(mWatchAlarmBean.isThursday() ? textColorOn : textColorOff);
        tv_watch_alarm_thursday.setBackground(mWatchAlarmBean.isThursday() ? draOn : draOff);

        tv_watch_alarm_friday.setTextColor(mWatchAlarmBean.isFriday() ? textColorOn : textColorOff);
        tv_watch_alarm_friday.setBackground(mWatchAlarmBean.isFriday() ? draOn : draOff);

        tv_watch_alarm_saturday.setTextColor(mWatchAlarmBean.isSaturday() ? textColorOn : textColorOff);
        tv_watch_alarm_saturday.setBackground(mWatchAlarmBean.isSaturday() ? draOn : draOff);

        tv_watch_alarm_sunday.setTextColor(mWatchAlarmBean.isSunday() ? textColorOn : textColorOff);
        tv_watch_alarm_sunday.setBackground(mWatchAlarmBean.isSunday() ? draOn : draOff);
    }

    @Override
    protected void initView() {
        // These fields stay null until this runs, and initListener and refreshData both use them.
        tv_watch_alarm_ok = findViewById(R.id.tv_watch_alarm_ok);
        tv_watch_alarm_sunday = findViewById(R.id.tv_watch_alarm_sunday);
        tv_watch_alarm_monday = findViewById(R.id.tv_watch_alarm_monday);
        tv_watch_alarm_tuesday = findViewById(R.id.tv_watch_alarm_tuesday);
        tv_watch_alarm_wednesday = findViewById(R.id.tv_watch_alarm_wednesday);
        tv_watch_alarm_thursday = findViewById(R.id.tv_watch_alarm_thursday);
        tv_watch_alarm_friday = findViewById(R.id.tv_watch_alarm_friday);
        tv_watch_alarm_saturday = findViewById(R.id.tv_watch_alarm_saturday);

        wv_watch_alarm_select_hour = findViewById(R.id.wv_watch_alarm_select_hour);
        wv_watch_alarm_select_min = findViewById(R.id.wv_watch_alarm_select_min);
    }
    private WheelView wv_watch_alarm_select_hour;//选择小时
    private WheelView wv_watch_alarm_select_min;//选择分钟

}
