/*
 * Runs the brushing home screen, which shows connection status, mode, duration, use count, battery
 * and the score of the latest brushing record. setConnectStatus and setClickEnable cache their
 * values in fields, so they can be called before the view exists. initData reapplies the cached
 * status, resets the clickable state to disabled and then calls RefreshUI. RefreshUI reads the
 * shared ToothConfig bean, loading it from stored JSON when it is absent. showValue turns a
 * record's timings into a grade and animates the score, and a tap on the score opens that record.
 * A new duration is reported to the host activity and sent to the brush through the attached
 * ToothBrushBleData.
 */
package zalvotia.net.toothbrush.Fragment;

import zalvotia.net.toothbrush.Activity.RecordDetailActivity;
import zalvotia.net.toothbrush.Activity.ToothBrushModeActivity;
import zalvotia.net.toothbrush.Activity.UseToothBrushNumberActivity;
import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.Dialog.SetTimeDialogFragment;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.ToothbrushAppBaseFragment;
import zalvotia.net.toothbrush.Utils.GradeUtil;
import zalvotia.net.toothbrush.Utils.ModeUtil;
import zalvotia.net.toothbrush.Utils.SPToothbrush;
import zalvotia.net.toothbrush.Utils.ToothConfig;
import zalvotia.net.toothbrush.View.GradeView;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.httplib.device.ToothBrush.ToothBrushConfigBean;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.AnimationTextView;
import com.normevik.modulebase.widget.MyTextHintImage;

public class HomeFragment extends ToothbrushAppBaseFragment implements View.OnClickListener{
    /**
     * Status text, animation flag and click listener from the last setConnectStatus call, kept so
     * that initData can show them once the views are bound.
     */
    private CharSequence connectStatus;
    private View.OnClickListener connectClick;
    private AnimationTextView tv_connect_state;
    private MyTextHintImage ll_mode,ll_time,ll_number;
    private TextView tv_appraise,tv_battery,tv_value;
    private ImageView iv_battery;
    private boolean animation=false;
    /**
     * Last value passed to setClickEnable; the duration dialog restores the time row's enabled
     * state from this value when it closes.
     */
    private boolean clickEnable=false;
    private int currentId;
    private int currentLevel;
    private int defaultTime;
    private ToothBrushBleData toothBrushBleData;
    private int battery;
    private GradeView gradeView;
    /**
     * Record opened when the score is tapped; 0 means no record is shown, and onClick then ignores
     * the tap.
     */
    private long currentRecoId;
    private ValueAnimator animator;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_toothbrush_home;
    }

    @Override
    protected void initData() {
        // Whatever setClickEnable gave before this point is replaced by disabled; only the status
        // is restored from the cached fields.
        setClickEnable(false);
        setConnectStatus(connectStatus,animation,connectClick);
        RefreshUI();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView(View view) {
        gradeView = view.findViewById(R.id.gradeView);
        tv_connect_state = view.findViewById(R.id.tv_connect_state);
        ll_mode = view.findViewById(R.id.ll_mode);
        ll_time = view.findViewById(R.id.ll_time);
        ll_number = view.findViewById(R.id.ll_number);
        tv_battery = view.findViewById(R.id.tv_battery);
        tv_appraise = view.findViewById(R.id.tv_appraise);
        tv_value = view.findViewById(R.id.tv_value);
        iv_battery = view.findViewById(R.id.iv_battery);
        // The number row is registered here but setClickEnable never disables it, so it stays
        // clickable while mode and time are greyed out.
        ll_mode.setOnClickListener(this);
         tv_value.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_number.setOnClickListener(this);
    }


    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    /**
     * Caches the status, animation flag and listener so initData can reapply them once the view
     * exists; before that only the fields change. A null listener clears any click handling on the
     * status text.
     */
    public void setConnectStatus(CharSequence state, boolean isCountDown, View.OnClickListener onClickListener){
        this.connectStatus=state;
        this.animation=isCountDown;
        this.connectClick=onClickListener;
        if (tv_connect_state!=null){
            tv_connect_state.setText(state);
            if (animation){
                tv_connect_state.startAnim();
            }else {
                tv_connect_state.stopAnim();
            }
            tv_connect_state.setOnClickListener(onClickListener);
        }
    }

    public void setClickEnable(boolean enable){
        this.clickEnable=enable;

        // ll_mode and ll_time are bound together in initView, so a bound ll_mode means ll_time can
        // be used too.
        if (ll_mode!=null){
            ll_mode.setEnabled(enable);
            ll_time.setEnabled(enable);
            if (enable){
                ll_mode.setTextTitleColor(getResources().getColor(R.color.blackTextColor));
                ll_time.setTextTitleColor(getResources().getColor(R.color.blackTextColor));
            }else {
                ll_mode.setTextTitleColor(getResources().getColor(R.color.grayTextColor));
                ll_time.setTextTitleColor(getResources().getColor(R.color.grayTextColor));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.ll_mode){
            Intent toMode=new Intent(getContext(), ToothBrushModeActivity.class);
            startActivity(toMode);
        }else if (v.getId()==R.id.ll_time){
            showDurationDialog();
        }else if (v.getId()==R.id.tv_value){
            // showValue sets this id; it is 0 before any record arrives or after a reset, and then
            // the tap does nothing.
            if (currentRecoId!=0){
                Intent intent=new Intent(getContext(), RecordDetailActivity.class);
                intent.putExtra("recordid",currentRecoId);
                startActivity(intent);
            }
        }else if (v.getId()==R.id.ll_number){
            startActivity(new Intent(getContext(),UseToothBrushNumberActivity.class));
        }
    }


    public void RefreshUI(){
        // Without views or an attached context there is nothing to fill; the next call after
        // initData does the work.
        if (ll_time==null||getContext()==null){
            return;
        }
        // getConfigLocal needs device to be set, since it reads the stored parameters by the
        // device's MAC.
        if (ToothConfig.getToothBrushConfigBean()==null) getConfigLocal();
        currentLevel=ToothConfig.getToothBrushConfigBean().getModeLevel();
        currentId=ToothConfig.getToothBrushConfigBean().getCurrentMode();
        defaultTime=ToothConfig.getToothBrushConfigBean().getCurrentDuration();
        // The duration is in seconds and split into minutes and remainder, for example 150 gives
        // "2" and "30". A value of 0 keeps the previous hint.
        if (defaultTime!=0){
            ll_time.setTextHint(getResources().getString(R.string.tooth_brush_min_second,"" + (defaultTime / 60),"" + (defaultTime % 60)));
        }
        // In manual mode a non-empty custom name replaces the built-in mode name.
        if (currentId==ModeUtil.MODE_MANUAL){
            String manualName = ToothConfig.getToothBrushConfigBean().getManualName();
            ll_mode.setTextHint(manualName.isEmpty()?getResources().getString(ModeUtil.getModeName(currentId)): manualName);
        }else {
            ll_mode.setTextHint(getResources().getString(ModeUtil.getModeName(currentId)));
        }
        updataBatteryAndNumberView();
    }

    private void getConfigLocal() {
        // Parses the brush parameters stored as JSON under this device's MAC.
        ToothBrushConfigBean info= JsonHelper.transToObject(SPToothbrush.getInstance().getBasicBrushParameter(device.getMac()),ToothBrushConfigBean.class);

        // When nothing is stored, or the stored entry has no MAC, a fresh bean is built with id -1
        // for the current app user and sub-user of this device.
        if (info==null||info.getMac()==null){
             info = new ToothBrushConfigBean(-1L, SP.getInstance().getAppUserId(), SPToothbrush.getInstance().getCurrenSubUserId(device.getMac()),device.getDeviceId(),device.getMac());
        }
        ToothConfig.setToothBrushConfigBean(info);
    }

    private void updataBatteryAndNumberView() {
            // A battery value of 0 is treated as unknown and leaves the previous text and icon in
            // place. Below 30 the text turns red, from 30 it is black again.
            int battery = ToothConfig.currentBattery;
            this.battery=battery;
            if (battery!=0){
                if (battery<30){
                    tv_battery.setTextColor(getResources().getColor(R.color.publicWarningRed));
                }else {
                    tv_battery.setTextColor(getResources().getColor(R.color.blackTextColor));
                }
                tv_battery.setText(""+ this.battery +"%");
                iv_battery.setImageResource(ModeUtil.getBatteryIcon(this.battery));
            }
        // The use count comes from the shared bean and is shown only when a device with a MAC is
        // attached.
        if (device!=null&&device.getMac()!=null){
            ll_number.setTextHint(""+ ToothConfig.getToothBrushConfigBean().getUseNumber());

        }
    }


    /**
     * A record id of 0 resets the display to "00" with the no-data text and leaves the score with
     * no record to open. Any other id stores the record for the detail screen and animates the
     * computed grade.
     */
    public void showValue(long recoId,int brushDefaultTime, int brushTime, int brushTimeLeft, int brushTimeRight) {

        if (tv_value != null) {
            if (recoId!=0) {
                // Battery and use count are refreshed first, so they match the record that is
                // about to be shown.
                updataBatteryAndNumberView();
                currentRecoId=recoId;
                // The grade is computed from the target time, the total time and the left and
                // right times, with 0 as the first argument. The same grade picks the evaluation
                // text.
                int grade = GradeUtil.getGrade(0, brushDefaultTime, brushTime, brushTimeLeft, brushTimeRight);
                gradeView.setValue(grade);
                tv_appraise.setText(getResources().getString(GradeUtil.getEvaluate(grade)));
                startAnim(grade);
            } else {
                currentRecoId=0;
                tv_value.setText("00");
                gradeView.setValue(0);
                tv_appraise.setText(getResources().getString(R.string.tooth_brush_no_data_1));
            }
        }
    }

    private void showDurationDialog() {
        // The dialog opens at the current duration, the value RefreshUI last read or the one
        // chosen last here.
        SetTimeDialogFragment dialogFragment = new SetTimeDialogFragment(getContext(), defaultTime, new SetTimeDialogFragment.OnClickListener() {
            @Override
            public void onOk(float duration) {
                // On both OK and cancel the row takes back the enabled state that setClickEnable
                // last gave it. The chosen duration is kept only when BLE data is attached;
                // otherwise it is dropped. It is truncated to whole seconds and reported to the
                // activity with code 15 before it is written to the brush.
                ll_time.setEnabled(clickEnable);
                if (null != toothBrushBleData) {
                    defaultTime=(int)duration;
                    if (fragmentToActivity!=null){
                        fragmentToActivity.toActivity(15,defaultTime);
                    }
                    toothBrushBleData.setDefault(defaultTime,currentId,currentLevel);
                }
            }

            @Override
            public void onCancel() {
                ll_time.setEnabled(clickEnable);
            }
        });

        // The dialog is shown as a popup anchored to the mode row at the bottom.
        showPopup(ll_mode, dialogFragment, Gravity.BOTTOM);
    }
    public void setToothBrushBleData(ToothBrushBleData toothBrushBleData) {
        this.toothBrushBleData = toothBrushBleData;

    }

    /**
     * Counts the score text up from 0 to the grade in a linear way; for example, a grade of 85
     * shows 0 through 85 over 600 ms after a 50 ms delay. The field keeps the latest animator.
     */
    private void startAnim(int gradeNum) {
        animator = ObjectAnimator.ofInt(0, gradeNum);
        //动画的更新监听
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The animated value is an Integer and is shown as plain digits with no padding,
                // unlike the "00" used for no data.
                tv_value.setText(animation.getAnimatedValue() + "");
            }
        });

        animator.setStartDelay(50);
        //设置执行动画的时间
        animator.setDuration(600);
        //设置时间执行器
        animator.setInterpolator(new LinearInterpolator());

        animator.start();
    }

}
