/*
 * Shows one sub-user's heart rate history as a scrolling line chart, plus a single info row for
 * the reading picked on it. initData reads the sub-user from the intent, looks up their age,
 * styles the header and chart, and makes fresh lists and the adapter. getData then queries up to
 * 500 readings on a worker thread, which fills two parallel lists with one entry per reading at
 * the same index and posts GET_DATA. uiHandlerMessage hands the chart its points and shows the
 * first reading; scrolling the chart calls selected with an index into the same lists. When the
 * activity stops and its app user id equals the one kept in SP, a background thread passes the
 * sub-user to the heart-rate upload helper.
 */
package com.normevik.elink.activity.data;

import android.content.Intent;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.data.adapter.UserDataInfoAdapter;
import com.normevik.elink.activity.data.bean.HeartRateDataBean;
import com.normevik.elink.activity.data.bean.UserDataInfoBean;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.elink.utils.UserDataUtils;
import com.normevik.elink.views.linechart.AboutScrollLineChart;
import com.normevik.elink.views.linechart.ScrollLineChartBean;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulebase.widget.HeartSlideBean;
import com.normevik.modulebase.widget.HeartSlideView;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class UserHeartRateDataActivity extends AppBaseActivity implements UserDataInfoAdapter.OnItemClickListener, AboutScrollLineChart.onScrollListener {
    /**
     * Message code the worker in getData posts once both lists are filled; it is the only case
     * uiHandlerMessage handles.
     */
    private final int GET_DATA = 1;
    private TextView tv_user_data_name,
            tv_user_data_type,
            tv_user_data_time;
    private RecyclerView rv_user_data;
    private AboutScrollLineChart user_data_line_chart;
    private View view_user_data_line;
    private ConstraintLayout cl_user_data_title;//顶部布局
    private HeartSlideView heartSlideView;
    private UserDataInfoAdapter mAdapter;
    private List<UserDataInfoBean> mList;

    private int mAge, mColorBg;
    private long mAppUserId, mSubUserId;
    private String mUserName;
    /**
     * Replaced on every initData run and read by the UI callbacks; entry i describes the same
     * reading as entry i of mLineChartList, which lets a chart index select a row.
     */
    private volatile List<HeartRateDataBean> mDataBeanList;
    private List<ScrollLineChartBean> mLineChartList;

    {
        // Runs during construction, so the heart-rate status bar colour is already in the field
        // before any lifecycle method reads it.
        mStatusBarColor = R.color.user_data_heart_rate;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case GET_DATA:
                // Guards the get(0) below; with an empty list nothing is drawn and only an error
                // is logged.
                if (!mDataBeanList.isEmpty()) {
                    user_data_line_chart.setList(mLineChartList);
                    // Starts the info row at index 0, the first reading the query returned, until
                    // the user scrolls.
                    refreshList(mDataBeanList.get(0));
                } else {
                    L.e(TAG, "没有搜索到数据");
                }

                break;
        }
    }

    @Override
    public void selected(int position) {
        // The chart position is used directly as an index here; it matches because getData adds
        // each reading to both lists in the same loop step.
        HeartRateDataBean dataBean = mDataBeanList.get(position);
        tv_user_data_time.setText(TimeUtil.getDateDefaultTime(dataBean.getCreateTime()));
        refreshList(dataBean);
        L.i(TAG, "当前选中项:" + position);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // -1 is the default when the extra is absent, and in that case the activity finishes
        // before any view is set up.
        mSubUserId = intent.getLongExtra("subUserId", -1L);
        mAppUserId = intent.getLongExtra("appUserId", -1L);
        mUserName = intent.getStringExtra("subUserName");
        if (mSubUserId == -1) {
            finish();
            return;
        }

        // The heart rate bands depend on the user's age, worked out from the stored birthday (0
        // when unknown).
        User user = DBHelper.getInstance().findUserId(mSubUserId);
        mAge = user == null ? 0 : TimeUtils.getAge(user.getBirthday());
        mColorBg = mContext.getResources().getColor(R.color.user_data_heart_rate);
        if (cl_user_data_title != null) {
            cl_user_data_title.setBackgroundColor(mColorBg);
            view_user_data_line.setBackgroundColor(mColorBg);
        }
        if (tv_user_data_name != null) {
            tv_user_data_name.setText(mUserName);
        }
        if (tv_user_data_type != null) {
            tv_user_data_type.setText(getResources().getString(R.string.user_data_hearth_title_data));
        }
        user_data_line_chart.setBackgroundColor(mColorBg);
        user_data_line_chart.setPointColorBig(mContext.getResources().getColor(R.color.user_data_schedule_big));
        user_data_line_chart.setShowLineData(false);
        user_data_line_chart.setOnScrollListener(this);


        //初始化心率数据
        mDataBeanList = new ArrayList<>();
        mList = new ArrayList<>();
        mLineChartList = new ArrayList<>();
        //初始化Adapter
        mAdapter = new UserDataInfoAdapter(mContext, mList, mAge, this);
        rv_user_data.setAdapter(mAdapter);
        getData();

        // The slide view is fed from heartSlideBeans, not from the queried readings.
        heartSlideView.setDatas(heartSlideBeans());
    }

    //查询数据
    private void getData() {
        // The worker fills the lists of this call, so a query still running when a new intent
        // makes new lists does not write into them.
        List<HeartRateDataBean> dataBeanList = mDataBeanList;
        List<ScrollLineChartBean> lineChartList = mLineChartList;
        new Thread(() -> {
            // Asks for at most 500 readings for this app user and sub-user pair.
            List<UserDataHeartRate> userHearRate = UserDataHelper.getInstance().getUserHearRate(mAppUserId, mSubUserId, 500);
            // With no readings the worker returns without posting GET_DATA, so the chart and info
            // row stay empty and nothing is logged.
            if (userHearRate == null || userHearRate.size() <= 0) {
                return;
            }
            for (UserDataHeartRate heartRate : userHearRate) {
                // Both lists get the same reading at the same index; the chart entry also carries
                // the rate as its label text.
                dataBeanList.add(new HeartRateDataBean(heartRate.getUploadTime(), heartRate.getHrValue(), "bpm"));
                lineChartList.add(new ScrollLineChartBean(heartRate.getUploadTime(), heartRate.getHrValue(), heartRate.getHrValue() + "", "bpm"));
            }

            // Posted only after the loop, so the handler sees the full lists.
            mHandler.sendEmptyMessage(GET_DATA);
            L.i(TAG, "mDataBeanList=" + dataBeanList);
        }).start();
    }

    //模拟数据
    private List<HeartSlideBean> heartSlideBeans() {
        List<HeartSlideBean> list = new ArrayList<>();
        // i runs from 5 to 8, giving hours 10, 12, 14 and 16 with eight values each; hour 23 is
        // added after the loop with a single value.
        for (int i = 5; i < 9; i++) {
            HeartSlideBean heartSlideBean = new HeartSlideBean();
            heartSlideBean.setHour(i * 2);
            heartSlideBean.setHearts(new String[]{"80", "79", "53", "66", "80", "79", "53", "66"});
            list.add(heartSlideBean);
        }
        HeartSlideBean heartSlideBean = new HeartSlideBean();
        heartSlideBean.setHour(23);
        heartSlideBean.setHearts(new String[]{"80"});
        list.add(heartSlideBean);
        return list;
    }

    private void refreshList(HeartRateDataBean heartRateDataBean) {
        // mList is null only if this runs before initData built it; otherwise it is cleared in
        // place, so the list handed to the adapter receives the new row.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        // Builds the single row: a status from getHeartRateStatus using the stored age (0 when no
        // user was found) and the rate, the rate as text and as a number, and the unit "bpm".
        mList.add(new UserDataInfoBean(getResources().getString(R.string.user_data_hearth_item_title)
                , UserDataUtils.getInstance().getHeartRateStatus(mAge, heartRateDataBean.getHeartRate())
                , String.valueOf(heartRateDataBean.getHeartRate())
                , heartRateDataBean.getHeartRate()
                , heartRateDataBean.getUnit()
                , 1
                , R.drawable.data_hr_ic_on
                , 2));
        if (mAdapter != null) {
            mAdapter.notifyData();
        }

    }

    @Override
    protected void initView() {
        heartSlideView = findViewById(R.id.heart_slide);
        cl_user_data_title = findViewById(R.id.cl_user_data_title);
        view_user_data_line = findViewById(R.id.view_user_data_line);
        user_data_line_chart = findViewById(R.id.user_data_line_chart);
        tv_user_data_name = findViewById(R.id.tv_user_data_name);
        tv_user_data_type = findViewById(R.id.tv_user_data_type);
        tv_user_data_time = findViewById(R.id.tv_user_data_time);
        rv_user_data = findViewById(R.id.rv_user_data);
        rv_user_data.setLayoutManager(new LinearLayoutManager(mContext));
        // Converts 10 dp to pixels by screen density and truncates; at density 2.75 this is 27.5,
        // stored as 27.
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        rv_user_data.addItemDecoration(new MyItemDecoration(mContext, LinearLayoutManager.VERTICAL
                , dividerHeight, getResources().getColor(R.color.public_bg)));

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uploads only when this screen's app user id equals the one kept in SP; the database
        // lookup and the upload run on their own thread, not on the UI thread.
        if (mAppUserId == SP.getInstance().getAppUserId()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserDataHelper.getInstance().uploadHeartRateDefeated(DBHelper.getInstance().findUserId(mSubUserId));
                }
            }).start();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data_heart_rate;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onItemClick(int position) {

    }


}
