/*
 * Runs the blood-glucose measuring screen: a live reading, the device state with a spinning centre
 * icon, and the latest stored result with its range bar and advice text. The host drives it
 * through public calls: setConnectView, setDisConnectView and setTestingView for device state,
 * showTestIng for live values, and testFinish when a measurement ends. testFinish completes the
 * record, saves it locally, uploads it, and redraws through getNewRecord and showtestFinish.
 * TestTime is shared state: the time-slot pickers write it, and testFinish stamps it on the saved
 * record. Views stay null until findView runs, so most entry points check a view first.
 */
package zalvotia.net.modulebloodglucose.Fragment;

import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BloodGlucoseStandard;
import zalvotia.net.modulebloodglucose.Utils.BloodUnit;
import zalvotia.net.modulebloodglucose.Utils.DialogUtil;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;
import zalvotia.net.modulebloodglucose.View.ProgressBarView;
import zalvotia.net.modulebloodglucose.View.SetTimePopupWindow;

import android.graphics.Typeface;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.Bloodglucose.AddBloodsugarBean;
import com.normevik.httplib.device.Bloodglucose.BgluHttpUtils;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulebase.widget.AnimationTextView;
import com.normevik.modulebase.widget.RoundBgTextView;

public class MeasureFragment extends BaseFragment {
    private TextView tv_current_value;
    private TextView tv_test_value, tv_time, tv_current_unit;
    private RoundBgTextView test_user_iv;
    private ProgressBarView pb_value;
    private ImageView mycenter;
    private TextView test_user_tv, tv_standard_tip, tv_test_time;

    private Animation animation;
    /**
     * Index into testTimes for the meal/time slot of the next measurement. initData replaces the
     * default with the slot for the current clock time, and either picker can change it
     * afterwards.
     */
    private int TestTime = 1;
    /**
     * True while the centre icon is spinning. setTestingView uses it so that repeated calls start
     * the animation only once, and setDisConnectView and testFinish use it to undo the testing
     * state.
     */
    private boolean isstartAnima = false;

    private User mUser;
    private ConstraintLayout cl_top_ble;
    private LinearLayout test_user_ll;
    private AnimationTextView test_status;
    private TextView tv_test_status;
    private LinearLayout ll_data;
    private TextView tv_no_data;
    private View no_select;
    private SetTimePopupWindow setTimePopupWindow;
    private Typeface typeface;

    private String[] testTimes;
    private String[] testStandards;
    /**
     * Last status text given to setTestStatus; kept even when the view is not built yet, and only
     * written in this class.
     */
    private String testStatus = "";
    private long mDeviceId;
    /**
     * Set by showTestIng once a live value has been shown; after that, showtestFinish picks the
     * centre icon by result. Nothing in this class sets it back to false.
     */
    private boolean mIsTest = false;

    public MeasureFragment() {
        LayoutId = R.layout.blood_glucosr_fragment_measure;
    }


    @Override
    protected void findView(View view) {
        cl_top_ble = view.findViewById(R.id.cl_top_ble);
        tv_current_value = view.findViewById(R.id.tv_current_value);
        test_user_ll = view.findViewById(R.id.test_user_ll);
        test_user_iv = view.findViewById(R.id.test_user_iv);
        test_user_tv = view.findViewById(R.id.test_user_tv);
        mycenter = view.findViewById(R.id.mycenter);
        test_status = view.findViewById(R.id.test_status);
        tv_current_unit = view.findViewById(R.id.tv_current_unit);
        tv_test_value = view.findViewById(R.id.tv_test_value);
        pb_value = view.findViewById(R.id.pb_value);
        tv_standard_tip = view.findViewById(R.id.tv_standard_tip);
        tv_time = view.findViewById(R.id.tv_time);
        tv_test_status = view.findViewById(R.id.tv_test_status);
        ll_data = view.findViewById(R.id.ll_data);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        no_select = view.findViewById(R.id.no_select);
        tv_test_time = view.findViewById(R.id.tv_test_time);
        // 顶部背景按主题色着色
        cl_top_ble.setBackground(ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.bg_test_theme_1, getResources().getColor(R.color.bloodglucos_them)));
        test_user_ll.setOnClickListener(this);
        tv_test_status.setOnClickListener(this);
        // The bar spans 0 to 10, and showtestFinish converts every value to mmol/L before setting
        // it, so the bar reads in mmol/L.
        pb_value.setRangeValue(0, 10);
        pb_value.setText(new String[]{getString(R.string.bloodsugar_low), getString(R.string.bloodsugar_normal), getString(R.string.bloodsugar_high)});
    }

    @Override
    protected void initData() {
        // Device id, string arrays and user are loaded before getNewRecord, because its database
        // lookup and drawing need mDeviceId, mUser, testTimes and testStandards.
        mDeviceId = SPGlucose.getInstance().getDeviceeId();
        testTimes = getResources().getStringArray(R.array.bloodglucose_test_time);
        testStandards = getResources().getStringArray(R.array.bloodglucose_test_standard);
        initAnimation();
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Oswald-Regular.ttf");
        tv_current_value.setTypeface(typeface);
        refreshUser();
        // Picks the slot from the current time, replacing any slot chosen before the views were
        // built.
        TestTime = BloodGlucoseStandard.getTimeType(System.currentTimeMillis());
        tv_test_status.setText(testTimes[TestTime]);
        getNewRecord();
    }

    @Override
    protected void OnclickEvent(int id) {
        // A tap on the user area asks the host, with code 1, to handle user selection; nothing
        // happens when no host listener is attached.
        if (id == R.id.test_user_ll) {
            if (toRefreshActivity != null) {
                toRefreshActivity.refreshfromFragment(1, this, null);
            }
        } else if (id == R.id.tv_test_status) {
            showTimeTypeDialog();
        }
    }

    /**
     * 弹出测试时间选择框
     */
    private void showTimeTypeDialog() {
        // The dialog opens on the current slot, and its result is used directly as an index into
        // testTimes, so it must lie within that array.
        DialogUtil.showTimeTypeDialog(getActivity(), TestTime, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int result) {
                TestTime = result;
                tv_test_status.setText(testTimes[TestTime]);
            }
        });
    }

    /**
     * 弹出测试时间选择框
     */
    private void showSelectTimeDialog() {
        // Popup form of the slot picker: same labels and same handling as the dialog, anchored on
        // the avatar view and centred.
        setTimePopupWindow = new SetTimePopupWindow(getContext(), testTimes, TestTime, new SetTimePopupWindow.
                OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int timeType) {
                TestTime = timeType;
                tv_test_status.setText(testTimes[TestTime]);
            }
        }, "",  R.color.bloodglucos_them);
        showPopup(test_user_iv, setTimePopupWindow, Gravity.CENTER);
    }

    @Override
    public void showPopup(View view, PopupWindow popupWindow, int gravity) {
        //添加pop窗口关闭事件
        isShowPop(true);
        // Every popup shown here dims the window, and this listener restores it however the popup
        // is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isShowPop(false);
            }
        });
        // The caller's gravity is always combined with horizontal centring, with no offset.
        popupWindow.showAtLocation(view, gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void isShowPop(boolean show) {
        // Changes the alpha of the whole activity window: 0.6 while a popup is up, 1 when it
        // closes.
        if (show) {
            WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
            wl.alpha = 0.6f;
            getActivity().getWindow().setAttributes(wl);
        } else {
            WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
            wl.alpha = 1f;
            getActivity().getWindow().setAttributes(wl);
        }
    }

    /**
     * When the views do not exist yet, only the field is stored and initData's refreshUser draws
     * it later.
     */
    public void setmUser(User mUser) {
        this.mUser = mUser;
        if (test_user_iv != null)
            refreshUser();
    }

    /**
     * Keeps a user that was already set, otherwise tries the sub-user id saved in SPGlucose, then
     * the main user. The nickname and photo lines after it assume one of these lookups returned a
     * user.
     */
    private void refreshUser() {
        if (mUser == null) {
            mUser = DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId());
        }
        if (mUser == null) {
            mUser = DBHelper.getInstance().findUserMain();
        }

        test_user_tv.setText(mUser.getNickname());
        AvatarUtils.showAvatarNoFlash(getContext(), test_user_iv, 45, mUser.getPhoto(), mUser.getNickname());
    }

    private void initAnimation() {
        // 360 × 10000 degrees over 10000 × 1000 ms is 0.36 degrees per ms, one full turn per
        // second. The huge span together with an infinite repeat keeps it spinning with no visible
        // restart.
        animation = new RotateAnimation(0, 360 * 10000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(10000 * 1000);
        animation.setRepeatCount(-1);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(-1);//设置重复次数
        animation.setRepeatMode(Animation.RESTART);
    }

    /**
     * Marks the device as connected: stops the text animation and shows the idle icon, but does
     * not stop a running spin.
     */
    public void setConnectView() {
        if (mycenter == null) return;
        test_status.setText(getString(R.string.bloodsugar_connected));
        test_status.stopAnim();
        mycenter.setImageResource(R.mipmap.bloodsugar_measuring_loading_ic2);
    }

    /**
     * When a spin is running, this undoes the testing state: it hides the no_select overlay,
     * re-enables user switching and stops the rotation.
     */
    public void setDisConnectView() {
        if (animation == null || mycenter == null) {
            return;
        }
        test_status.setText(getString(R.string.bloodsugar_connecting));
        test_status.startAnim();
        if (isstartAnima) {
            no_select.setVisibility(View.GONE);
            test_user_tv.setTextColor(getResources().getColor(R.color.public_white));
            test_user_ll.setEnabled(true);
            isstartAnima = false;
            mycenter.clearAnimation();
        }
        test_user_tv.setTextColor(getResources().getColor(R.color.public_white));
    }

    /**
     * Enters the testing state once: it shows the no_select overlay, dims the user name to half
     * white, blocks user switching and starts the spinner.
     */
    public void setTestingView() {
        if (animation == null || mycenter == null) {
            return;
        }
        if (!isstartAnima) {
            no_select.setVisibility(View.VISIBLE);
            test_user_tv.setTextColor(getResources().getColor(R.color.public_white_t_50));
            test_user_ll.setEnabled(false);
            isstartAnima = true;
            mycenter.setImageResource(R.mipmap.bloodsugar_measuring_loading_ic);
            mycenter.startAnimation(animation);
        }
    }

    /**
     * The status string is saved even before the views exist, but the text, click listener and
     * animation are applied only when the view is present.
     */
    public void setTestStatus(String status, boolean animate, View.OnClickListener listener) {
        testStatus = status;
        if (test_status != null) {
            test_status.setText(status);
            test_status.setOnClickListener(listener);
            if (animate)
                test_status.startAnim();
            else
                test_status.stopAnim();
        }
    }

    public void clearValue() {
        if (tv_current_value != null)
            tv_current_value.setText("- -");
    }

    /**
     * Shows a live value. When the decimal-point field is null it is treated as 0, and 0 prints
     * the value as a whole number (112.0 gives "112"); any other value prints the full double (5.6
     * gives "5.6").
     */
    public void showTestIng(BloodSugarRecord bloodSugarRecord) {
        if (tv_current_value == null || bloodSugarRecord == null) {
            return;
        }
        if (bloodSugarRecord.getBsPoint() == null) {
            bloodSugarRecord.setBsPoint(0);
        }
        if (bloodSugarRecord.getBsPoint() == 0) {
            tv_current_value.setText("" + bloodSugarRecord.getBsValue().intValue());
        } else {
            tv_current_value.setText("" + bloodSugarRecord.getBsValue());
        }
        final int unit = bloodSugarRecord.getBsUnit();
        tv_current_unit.setText(BloodUnit.unitToString(unit));
        mIsTest = true;
    }

    /**
     * 显示测试结果
     */
    public void showtestFinish(BloodSugarRecord bloodSugarRecord) {
        // Draws a finished or stored record into the result area. The value is printed with the
        // same point rule as showTestIng, the slot and advice come from the record's own timeType,
        // and the status label keeps the current TestTime.
        if (tv_current_value == null || bloodSugarRecord == null) {
            return;
        }
        Log.e("devlog", JsonHelper.toJsonString(bloodSugarRecord));
        tv_time.setText(TimeUtils.getTimeDayAll(bloodSugarRecord.getUploadTime()));
        if (bloodSugarRecord.getBsPoint() == null) {
            bloodSugarRecord.setBsPoint(0);
        }
        if (bloodSugarRecord.getBsPoint() == 0) {
            tv_current_value.setText("" + bloodSugarRecord.getBsValue().intValue());
        } else {
            tv_current_value.setText("" + bloodSugarRecord.getBsValue());
        }
        final int unit = bloodSugarRecord.getBsUnit();
        tv_current_unit.setText(BloodUnit.unitToString(unit));
        // A normal result is drawn in plain black text, so only values outside the range get a
        // warning colour.
        int color = BloodGlucoseStandard.getColor(bloodSugarRecord.getTimeType(), 0, unit, bloodSugarRecord.getBsValue());
        if (color == R.color.bloodglucose_normal) {
            color = R.color.blackTextColor;
        }
        // The record's timeType is used directly as an index into testTimes, so it must be a valid
        // slot.
        tv_test_time.setText(testTimes[bloodSugarRecord.getTimeType()]);
        tv_test_status.setText(testTimes[TestTime]);
        if (bloodSugarRecord.getBsPoint() == null) {
            bloodSugarRecord.setBsPoint(0);
        }
        String value = "";
        if (bloodSugarRecord.getBsPoint() == 0) {
            value = "" + bloodSugarRecord.getBsValue().intValue();
        } else {
            value = "" + bloodSugarRecord.getBsValue();
        }
        tv_test_value.setText(TextUtils.setTextbignadsmall(getContext(), value, getResources().getColor(color), 20, BloodUnit.unitToString(unit)));
        // Converted to mmol/L because the bar was set up with a 0–10 range in findView.
        pb_value.setValue(BloodUnit.unitConvert(bloodSugarRecord.getBsUnit(), BloodUnit.MMOL_L, bloodSugarRecord.getBsValue()));
        // The result class indexes testStandards for the advice text and is compared with
        // RESULT_NORMAL for the icon.
        int standard = BloodGlucoseStandard.getStandardText(0, bloodSugarRecord.getTimeType(), bloodSugarRecord.getBsValue(), unit);
        tv_standard_tip.setText(getResources().getString(R.string.bloodsugar_standard_tip, mUser.getNickname(), testTimes[bloodSugarRecord.getTimeType()], testStandards[standard]));
        // The icon changes by result only after a live measurement was shown; records drawn at
        // start-up leave it untouched.
        if (mIsTest) {
            if (standard != BloodGlucoseStandard.RESULT_NORMAL)
                mycenter.setImageDrawable(getResources().getDrawable(R.mipmap.bloodsugar_measuring_loading_ic3));
            else mycenter.setImageDrawable(getResources().getDrawable(R.mipmap.bloodsugar_measuring_loading_ic4));
        }
    }

    /**
     * 测试完成
     */
    public void testFinish(BloodSugarRecord bloodSugarRecord) {
        // Leaves the testing state the same way setDisConnectView does, then shows the idle icon.
        if (mycenter != null) {
            no_select.setVisibility(View.GONE);
            test_user_tv.setTextColor(getResources().getColor(R.color.public_white));
            test_user_ll.setEnabled(true);
            mycenter.clearAnimation();
            isstartAnima = false;
            mycenter.setImageResource(R.mipmap.bloodsugar_measuring_loading_ic2);
        }
        // Only a record with both a value and a unit is completed and saved; otherwise the screen
        // is just redrawn from the database.
        if (bloodSugarRecord != null && bloodSugarRecord.getBsValue() != null && bloodSugarRecord.getBsUnit() != null) {
            // A test can finish before initData has run.
            mDeviceId = SPGlucose.getInstance().getDeviceeId();
            // -1 marks a record without a server id; a successful upload sets the real id and
            // saves the record again.
            bloodSugarRecord.setBsId(-1L);
            bloodSugarRecord.setDeviceId(mDeviceId);
            bloodSugarRecord.setAppUserId(mUser.getAppUserId());
            bloodSugarRecord.setSubUserId(mUser.getSubUserId());
            // The user-chosen slot, not the clock's.
            bloodSugarRecord.setTimeType(TestTime);
            //当前空腹结果
            bloodSugarRecord.setGluFastingResult(BloodGlucoseStandard.getStandardText(0,
                    TestTime, bloodSugarRecord.getBsValue(), bloodSugarRecord.getBsUnit()));
            // Stored as mmol/L × 1000; for example 5.6 mmol/L gives 5600.0.
            bloodSugarRecord.setBsStandard(BloodUnit.unitConvert(bloodSugarRecord.getBsUnit(), BloodUnit.MMOL_L, bloodSugarRecord.getBsValue())*1000);
            bloodSugarRecord.setGluFastingInterval(BloodGlucoseStandard.getRangeStr(0, bloodSugarRecord.getBsUnit()));
            bloodSugarRecord.setTimeDate(TimeUtils.longtoYM(bloodSugarRecord.getUploadTime()));
            bloodSugarRecord.setTimeDay(Integer.parseInt(TimeUtils.longtoDay(bloodSugarRecord.getUploadTime())));
            // Joins the month text and day number with "-", so a day of 7 gives "<month text>-7".
            bloodSugarRecord.setTimeAllDate(bloodSugarRecord.getTimeDate() + "-" + bloodSugarRecord.getTimeDay());
            // Saved before the upload starts, so the reading is kept locally even if the upload
            // fails.
            DBHelper.getBloodSugar().addBloodSugarRecord(bloodSugarRecord);

            //数据上传服务器
            upDataRecord(bloodSugarRecord);
            //自定义数据
            upUserGlu(bloodSugarRecord);
            // Tells the host, with code 12, that a new record was saved.
            toRefreshActivity.refreshfromFragment(12, this, null);
        }
        // Redraws the latest stored record, whether or not a record was saved just now.
        getNewRecord();
    }

    public void getNewRecord() {
        // Before findView the views are null, and initData draws the record later.
        if (ll_data == null) return;
        // Fetches the latest stored record for this device and the current user; mUser must
        // already be set.
        BloodSugarRecord bloodSugarRecord = DBHelper.getBloodSugar().getBloodSugarRecord(mDeviceId, mUser.getAppUserId(), mUser.getSubUserId());
        if (bloodSugarRecord != null) {
            ll_data.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            showtestFinish(bloodSugarRecord);
        } else {
            tv_time.setText("");
            ll_data.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 数据上传
     */
    private void upDataRecord(final BloodSugarRecord bloodSugarRecord) {
        // Sends the record's fields, including the scaled standard value as a string, together
        // with the user id, token and device id.
        BgluHttpUtils.getInstance().addBloodSugarData(mUser.getAppUserId(), SP.getInstance().getToken(),
                mDeviceId, mUser.getSubUserId(), bloodSugarRecord.getUploadTime(), "" + bloodSugarRecord.getBsValue(),
                "" + bloodSugarRecord.getBsStandard(), bloodSugarRecord.getBsUnit(), bloodSugarRecord.getTimeType(), bloodSugarRecord.getGluFastingResult(),
                bloodSugarRecord.getGluFastingInterval(), new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T data) {
                        // On success with data, the server id replaces -1 and the record is saved
                        // again under it. A failure leaves the local record as it is.
                        AddBloodsugarBean result = (AddBloodsugarBean) data;
                        if (result != null) {
                            if (result.getData() != null) {
                                bloodSugarRecord.setBsId(result.getData().getId());
                                DBHelper.getBloodSugar().addBloodSugarRecord(bloodSugarRecord);
                            }
                        }
                    }

                    @Override
                    public <T> void onFailed(T data) {

                    }
                });
    }

    /**
     * 自定义数据
     */
    private void upUserGlu(BloodSugarRecord bloodSugarRecord) {
        //自定义数据
        UserDataHelper.getInstance().saveGlu(mUser.getAppUserId(), SP.getInstance().getToken(),
                mUser.getSubUserId(), mDeviceId, bloodSugarRecord);
    }


    @Override
    public void chageTheme(int type) {//切换主题
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }


}
