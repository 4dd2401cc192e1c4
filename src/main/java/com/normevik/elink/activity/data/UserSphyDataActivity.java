/*
 * Shows one sub-user's blood pressure history as a scroll view of readings, plus a block chart,
 * value text and a grade for the selected reading. initData reads the sub-user from the intent,
 * colours the header, makes fresh lists and registers for selections. getData then loads up to 500
 * readings on a worker thread, which turns each reading into a SphyDataBean and a BloodDataBean at
 * the same index and posts GET_DATA. uiHandlerMessage gives the scroll view its points and shows
 * the first reading, and onSelect shows the reading at the chosen index. refreshList grades a
 * reading with getstandard, which holds one threshold table for unit code 0 and one for unit code
 * 1. When the activity stops and its app user id equals the one in SP, a background thread passes
 * the sub-user to the blood-pressure upload helper.
 */
package com.normevik.elink.activity.data;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.data.adapter.UserDataInfoAdapter;
import com.normevik.elink.activity.data.bean.SphyDataBean;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.elink.utils.UserDataSphyUnitUtils;
import com.normevik.elink.views.blood.BloodBlockView;
import com.normevik.elink.views.blood.BloodDataBean;
import com.normevik.elink.views.blood.BloodScrollView;
import com.normevik.greendaolib.bean.UserDataBPM;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

public class UserSphyDataActivity extends AppBaseActivity implements UserDataInfoAdapter.OnItemClickListener, BloodScrollView.OnSelectListener {

    /**
     * Message code sent by the worker in getData; uiHandlerMessage handles no other.
     */
    private final int GET_DATA = 1;
    private ConstraintLayout cl_user_data_title;
    private TextView tv_user_data_name,
            tv_user_data_type,
            tv_user_data_time;
    /**
     * These three views form the single info block; refreshList writes all three for the selected
     * reading.
     */
    private TextView tv_item_user_data_info_title,
            tv_item_user_data_info_data,
            tv_item_user_data_info_unit;
    private BloodScrollView user_data_line_chart_sphy;
    private BloodBlockView user_data_chart_sphy;

    private int mAge, mColorBg;
    private long mAppUserId, mSubUserId;
    private String mUserName;
    /**
     * Replaced by each initData run; entry i here and entry i of mLineChartList come from the same
     * reading, so a selection index from the scroll view picks the matching bean.
     */
    private volatile List<SphyDataBean> mDataBeanList;
    private List<BloodDataBean> mLineChartList;

    {
        // Set during construction, so the blood-pressure status bar colour is in the field before
        // lifecycle methods run.
        mStatusBarColor = R.color.user_data_sphy;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case GET_DATA:
                // Guards the get(0) below; an empty result only logs an error and leaves the views
                // as they were.
                if (!mDataBeanList.isEmpty()) {
                    user_data_line_chart_sphy.setData(mLineChartList);
                    // The first reading the query returned is shown until the user selects
                    // another.
                    refreshList(mDataBeanList.get(0));
                } else {
                    L.e(TAG, "没有搜索到数据");
                }

                break;
        }
    }

    @Override
    public void onSelect(int pos) {
        // pos from the scroll view indexes this list directly; the order matches because getData
        // adds to both lists in one loop step.
        SphyDataBean dataBean = mDataBeanList.get(pos);
        tv_user_data_time.setText(TimeUtil.getDateDefaultTime(dataBean.getCreateTime()));
        refreshList(dataBean);
        L.i(TAG, "当前选中项:" + pos);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mSubUserId = intent.getLongExtra("subUserId", -1L);
        mAppUserId = intent.getLongExtra("appUserId", -1L);
        mUserName = intent.getStringExtra("subUserName");
        // -1 is the default for a missing extra; the activity finishes before touching any view.
        if (mSubUserId == -1) {
            finish();
            return;
        }


        mColorBg = mContext.getResources().getColor(R.color.user_data_sphy);
        if (cl_user_data_title != null) {
            cl_user_data_title.setBackgroundColor(mColorBg);
        }
        if (tv_user_data_name != null) {
            tv_user_data_name.setText(mUserName);
        }
        //初始化血压数据
        mDataBeanList = new ArrayList<>();
        mLineChartList = new ArrayList<>();
        //设置选中监听
        user_data_line_chart_sphy.setOnSelectListener(this);
        // Starts the worker; the scroll view and info block keep their content until its GET_DATA
        // message is handled.
        getData();

    }

    //查询数据
    private void getData() {
        // The worker fills the lists of this call, so a query still running when a new intent
        // makes new lists does not write into them.
        List<SphyDataBean> dataBeanList = mDataBeanList;
        List<BloodDataBean> lineChartList = mLineChartList;
        new Thread(() -> {
            // Empties the chart list before refilling it, so a list that is used again does not
            // keep its earlier points.
            if (!lineChartList.isEmpty()) {
                lineChartList.clear();
            }
            // Asks for up to 500 readings for this app user and sub-user pair.
            List<UserDataBPM> userBpm = UserDataHelper.getInstance().getUserBPM(mAppUserId, mSubUserId, 500);
            for (UserDataBPM bpm : userBpm) {
                // A reading with no unit code is treated as code 0, which selects the first table
                // in getstandard and the matching unit string.
                Integer unit = bpm.getBpUnit() == null ? 0 : bpm.getBpUnit();
                // The data bean keeps the standard values, the unit code and its text, plus the
                // sbp and dbp values; the chart bean gets the same fields except the numeric code.
                dataBeanList.add(new SphyDataBean(bpm.getUploadTime(), bpm.getSbpStandard(), bpm.getDbpStandard(), unit, UserDataSphyUnitUtils.getBloodPressureUnitStr(unit), bpm.getSbp(), bpm.getDbp()));
                lineChartList.add(new BloodDataBean(bpm.getUploadTime(), bpm.getSbpStandard(), bpm.getDbpStandard(), UserDataSphyUnitUtils.getBloodPressureUnitStr(unit), bpm.getSbp(), bpm.getDbp()));
            }

            // Sent after the loop, so the handler reads complete lists.
            mHandler.sendEmptyMessage(GET_DATA);
            L.i(TAG, "mDataBeanList=" + dataBeanList);
        }).start();
    }

    private void refreshList(SphyDataBean sBean) {
        try {
            // The values are parsed as decimals, because kPa readings such as "16.5" have one.
            user_data_chart_sphy.refresh(sBean.getHighPressureMmg(), sBean.getLowPressureMmg(), sBean.getUnit());
            // Shows the two values joined as "high/low", for example "135/92", next to the unit
            // text for the reading's unit code.
            tv_item_user_data_info_data.setText(sBean.getHighPressure() + "/" + sBean.getLowPressure());
            tv_item_user_data_info_unit.setText(UserDataSphyUnitUtils.getBloodPressureUnitStr(sBean.getUnit()));
            // The grade comes from the same high and low strings parsed to double, and the unit
            // code chooses the table; a code other than 0 or 1 leaves an empty title.
            tv_item_user_data_info_title.setText(getstandard(Double.parseDouble(sBean.getHighPressure()), Double.parseDouble(sBean.getLowPressure()), sBean.getUnit()));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void initView() {
        cl_user_data_title = findViewById(R.id.cl_user_data_title);
        tv_item_user_data_info_title = findViewById(R.id.tv_item_user_data_info_title);
        user_data_line_chart_sphy = findViewById(R.id.user_data_line_chart_sphy);
        user_data_chart_sphy = findViewById(R.id.user_data_chart_sphy);
        tv_user_data_name = findViewById(R.id.tv_user_data_name);
        tv_user_data_type = findViewById(R.id.tv_user_data_type);
        tv_user_data_time = findViewById(R.id.tv_user_data_time);
        tv_item_user_data_info_data = findViewById(R.id.tv_item_user_data_info_data);
        tv_item_user_data_info_unit = findViewById(R.id.tv_item_user_data_info_unit);
        // Passes the diastolic label first and the systolic label second.
        user_data_chart_sphy.setXYTtitle(getResources().getString(R.string.frame_data_blood_pressure_diastolic), getResources().getString(R.string.frame_data_blood_pressure_systolic));

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uploads only when this screen's app user id equals the one in SP, on a separate thread
        // so that the database lookup runs off the UI thread.
        if (mAppUserId == SP.getInstance().getAppUserId()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserDataHelper.getInstance().uploadBPMDefeated(DBHelper.getInstance().findUserId(mSubUserId));
                }
            }).start();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data_sphy;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * Grades a reading from its two values. The systolic value picks a band, and within that band
     * the diastolic value can only raise the grade, so the result is the worse of the two. For
     * example, with code 0 the reading 135/92 falls in band 130 to 139 with a diastolic value of
     * 90 to 99, which gives mild hypertension.
     */
    private String getstandard(double sBPStandard, double dBPStandard, int unit) {

        String str = "";
        // The code 0 table uses whole-number thresholds with inclusive upper bounds, so 180 - 1
        // gives the band 160 to 179.
        if (unit == 0) {
            // A systolic value of 180 or more is severe, whatever the diastolic value.
            if (sBPStandard >= 180) {
                str = getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
            } else if (sBPStandard >= 160 && sBPStandard <= (180 - 1)) {
                // In the band 160 to 179, only a diastolic value of 110 or more lifts the grade
                // from moderate to severe.
                if (dBPStandard >= 110) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
                } else {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
                }
            } else if (sBPStandard >= 140 && sBPStandard <= (160 - 1)) {
                // In the band 140 to 159: a diastolic value of 110 or more is severe, 100 to 109
                // is moderate, and anything lower is mild.
                if (dBPStandard >= 110) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
                } else if (dBPStandard >= 100 && dBPStandard <= 109) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
                } else {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_mild_hypertension);
                }
            } else if (sBPStandard >= 130 && sBPStandard <= 139) {
                // The band 130 to 139 adds a diastolic range of 90 to 99 as mild and grades lower
                // values a little higher.
                if (dBPStandard >= 110) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
                } else if (dBPStandard >= 100 && dBPStandard <= 109) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
                } else if (dBPStandard >= 90 && dBPStandard <= 99) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_mild_hypertension);
                } else {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_a_little_higher);
                }
            } else if (sBPStandard >= 120 && sBPStandard <= 129) {
                // The band 120 to 129 adds a diastolic range of 85 to 89 as a little higher and
                // grades lower values normal, so 125/80 is normal.
                if (dBPStandard >= 110) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
                } else if (dBPStandard >= 100 && dBPStandard <= 109) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
                } else if (dBPStandard >= 90 && dBPStandard <= 99) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_mild_hypertension);
                } else if (dBPStandard >= 85 && dBPStandard <= 89) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_a_little_higher);
                } else {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_normal);
                }
            } else if (sBPStandard >= 90 && sBPStandard <= 119) {
                // In the band 90 to 119, a diastolic value of 80 to 84 is normal and anything
                // below 80 is ideal, so 118/70 is ideal.
                if (dBPStandard >= 110) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
                } else if (dBPStandard >= 100 && dBPStandard <= 109) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
                } else if (dBPStandard >= 90 && dBPStandard <= 99) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_mild_hypertension);
                } else if (dBPStandard >= 85 && dBPStandard <= 89) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_a_little_higher);
                } else if (dBPStandard >= 80 && dBPStandard <= 84) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_normal);
                } else {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_ideal);
                }
            } else {
                // Reached when no band above matched, for example at systolic 85; a diastolic
                // value of 60 to 79 counts as ideal and below 60 as hypotension, so 85/55 gives
                // hypotension.
                if (dBPStandard >= 110) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
                } else if (dBPStandard >= 100 && dBPStandard <= 109) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
                } else if (dBPStandard >= 90 && dBPStandard <= 99) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_mild_hypertension);
                } else if (dBPStandard >= 85 && dBPStandard <= 89) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_a_little_higher);
                } else if (dBPStandard >= 80 && dBPStandard <= 84) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_normal);
                } else if (dBPStandard >= 60 && dBPStandard <= 79) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_ideal);
                } else {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_hypotension);
                }
            }

            return str;
        } else if (unit == 1) {
            // The code 1 table uses decimal thresholds and tests the systolic bands by lower bound
            // only, from 23.9 down to 12; 23.9 or more is severe whatever the diastolic value.
            if (sBPStandard >= 23.9) {
                str = getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
            } else if (sBPStandard >= 21.3) {
                if (dBPStandard >= 14.6) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
                } else {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
                }
            } else if (sBPStandard >= 18.6) {
                if (dBPStandard >= 14.6) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
                } else if (dBPStandard >= 13.3 && dBPStandard <= 14.5) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
                } else {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_mild_hypertension);
                }
            } else if (sBPStandard >= 17.3) {
                // From 17.3 up to below 18.6: a diastolic value of 14.6 or more is severe, 13.3 to
                // 14.5 is moderate, 12 to 13.2 is mild, and anything lower is a little higher.
                if (dBPStandard >= 14.6) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
                } else if (dBPStandard >= 13.3 && dBPStandard <= 14.5) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
                } else if (dBPStandard >= 12 && dBPStandard <= 13.2) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_mild_hypertension);
                } else {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_a_little_higher);
                }
            } else if (sBPStandard >= 15.9) {
                // The band starting at 15.9 adds a diastolic range of 11.3 to 11.9 as a little
                // higher and grades lower values normal, so 16.5/11.5 is a little higher.
                if (dBPStandard >= 14.6) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
                } else if (dBPStandard >= 13.3 && dBPStandard <= 14.5) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
                } else if (dBPStandard >= 12 && dBPStandard <= 13.2) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_mild_hypertension);
                } else if (dBPStandard >= 11.3 && dBPStandard <= 11.9) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_a_little_higher);
                } else {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_normal);
                }
            } else if (sBPStandard >= 12) {
                // The band starting at 12 grades a diastolic value of 10.6 to 11.2 as normal and
                // anything lower as ideal.
                if (dBPStandard >= 14.6) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
                } else if (dBPStandard >= 13.3 && dBPStandard <= 14.5) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
                } else if (dBPStandard >= 12 && dBPStandard <= 13.2) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_mild_hypertension);
                } else if (dBPStandard >= 11.3 && dBPStandard <= 11.9) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_a_little_higher);
                } else if (dBPStandard >= 10.6 && dBPStandard <= 11.2) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_normal);
                } else {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_ideal);
                }
            } else {
                // Below a systolic value of 12, a diastolic value of 7.9 to 10.5 is ideal and
                // anything lower is hypotension, so 11.0/7.5 gives hypotension.
                if (dBPStandard >= 14.6) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_severe_hypertension);
                } else if (dBPStandard >= 13.3 && dBPStandard <= 14.5) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_moderate_hypertension);
                } else if (dBPStandard >= 12 && dBPStandard <= 13.2) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_mild_hypertension);
                } else if (dBPStandard >= 11.3 && dBPStandard <= 11.9) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_a_little_higher);
                } else if (dBPStandard >= 10.6 && dBPStandard <= 11.2) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_normal);
                } else if (dBPStandard >= 7.9 && dBPStandard <= 10.5) {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_ideal);
                } else {
                    str = getResources().getString(R.string.frame_data_blood_pressure_judge_hypotension);
                }
            }
            return str;
        } else {
            // Any other unit code returns an empty string, which refreshList sets as the title.
            return "";
        }


    }
}
