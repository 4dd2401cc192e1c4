/*
 * Settings screen that only displays values. updataView reads emissivity, shutdown time and
 * sampling interval from SPInfraredTemp and writes them as row hints. setEventEnAble switches the
 * emissivity and shutdown rows on or off. Only the alarm row has a click listener, and it opens
 * AlarmActivity.
 */
package zalvotia.net.moduleinfraredtemp.Fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.normevik.modulebase.widget.MyTextHintImage;

import java.util.Locale;

import zalvotia.net.moduleinfraredtemp.Activity.AlarmActivity;
import zalvotia.net.moduleinfraredtemp.Callback.ActivityCallback;
import zalvotia.net.moduleinfraredtemp.R;
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp;

/**
 * 设置页: 报警设置入口, 以及设备上报并保存的辐射率, 自动关机时间和采样间隔.
 * 辐射率和关机时间是设备的实时值, 只在连接时 (setEventEnAble(true)) 显示为可用
 */
public class InfraredSetFragment extends InfraredBaseFragment implements View.OnClickListener {
    private MyTextHintImage ll_alarm, ll_ems, ll_shutdown, ll_sampling;
    private ActivityCallback activityCallback;
    /**
     * Remembers the last connection state so initData can apply it once the views exist. It is
     * false until told otherwise.
     */
    private boolean eventEnable = false;

    public void setActivityCallback(ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    /**
     * 连接状态变化; 视图未创建时先记下, initData 时再应用
     */
    public void setEventEnAble(boolean enable) {
        this.eventEnable = enable;
        // ll_ems is null before initView, and so is ll_shutdown, so checking one guards both.
        if (ll_ems != null) {
            ll_ems.setEnabled(enable);
            ll_shutdown.setEnabled(enable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_infrared_temp_set;
    }

    @Override
    protected void initView(View view) {
        ll_alarm = view.findViewById(R.id.ll_alarm);
        ll_ems = view.findViewById(R.id.ll_ems);
        ll_shutdown = view.findViewById(R.id.ll_shutdown);
        ll_sampling = view.findViewById(R.id.ll_sampling);
    }

    @Override
    protected void initListener() {
        ll_alarm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reapplies a state that arrived before the view was created.
        setEventEnAble(eventEnable);
        updataView();
    }

    /**
     * 按保存的数值刷新 (设备上报的辐射率或关机时间变化后由主界面调用)
     */
    public void updataView() {
        // Returns before initView or once the fragment is detached, since getString needs an
        // attached context.
        if (ll_ems == null || getContext() == null) {
            return;
        }
        SPInfraredTemp sp = SPInfraredTemp.Companion.getInstance();
        // Locale.US keeps a dot as the decimal separator. For example, 0.95 shows "0.95".
        ll_ems.setTextHint(String.format(Locale.US, "%.2f", sp.getEMS()));
        int shutDown = sp.getShutDown();
        // 0 means auto shutdown is off and shows the off text. Any other value, for example 300,
        // is put into the seconds string as "300".
        ll_shutdown.setTextHint(shutDown == 0 ? getString(R.string.hp_infrared_temp_shutdown_off)
                : getString(R.string.hp_infrared_temp_second_value, String.valueOf(shutDown)));
        ll_sampling.setTextHint(getString(R.string.hp_infrared_temp_ms_value, String.valueOf(sp.getSampling())));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with hide/show do not run initData again, so values stored while
        // hidden are loaded when the fragment is shown.
        if (!hidden) {
            updataView();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the alarm row is given this listener in initListener.
        if (v.getId() == R.id.ll_alarm) {
            startActivity(new Intent(getContext(), AlarmActivity.class));
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
