/*
 * Shows one stored measurement session: the day, the time span and duration, a line chart of every
 * reading, and the hottest and coldest readings with their times. setHpInfraredTempList must be
 * called before initData runs, and initData relies on the views bound in initView. With a null or
 * empty list nothing is filled. Readings are compared and plotted in Celsius through
 * BleDataCmdUtils.getC, while the max and min labels show each reading's original value and unit.
 */
package zalvotia.net.moduleinfraredtemp.Fragment;

import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils;
import zalvotia.net.moduleinfraredtemp.R;
import zalvotia.net.moduleinfraredtemp.View.LineCharBean;
import zalvotia.net.moduleinfraredtemp.View.LinecharView;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class InFraredDataPicFragment extends InfraredBaseFragment {
    private TextView tv_day;
    private TextView tv_time;
    private TextView tv_duration;
    private LinecharView linecharView;
    private TextView max_temp;
    private TextView tv_max_value;
    private TextView tv_max_time;
    private TextView min_temp;
    private TextView tv_min_value;
    private TextView tv_min_time;
    /**
     * Running extremes in Celsius, used only for comparison; maxTemp, minTemp and their units keep
     * the original reading for display.
     */
    private float maxTempC = 0;
    private float minTempC = 0;

    private float maxTemp = 0;
    private float minTemp = 0;
    /**
     * 0 equals BleDataCmdUtils.Temp_C, so an unset unit reads as Celsius.
     */
    private int maxTempUnit = 0;
    private int minTempUnit=0;
    private Long maxTime = 0L;
    private Long minTime = 0L;
    private List<HpInfraredTemp> hpInfraredTempList;

    public void setHpInfraredTempList(List<HpInfraredTemp> hpInfraredTempList) {
        this.hpInfraredTempList = hpInfraredTempList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_infrared_temp_pic;
    }

    @Override
    protected void initView(View view) {
        tv_day = view.findViewById(R.id.tv_day);
        tv_time = view.findViewById(R.id.tv_time);
        tv_duration = view.findViewById(R.id.tv_duration);
        linecharView = view.findViewById(R.id.linecharView);
        max_temp =  view.findViewById(R.id.max_temp);
        tv_max_value =  view.findViewById(R.id.tv_max_value);
        tv_max_time =  view.findViewById(R.id.tv_max_time);
        min_temp = view.findViewById(R.id.min_temp);
        tv_min_value =  view.findViewById(R.id.tv_min_value);
        tv_min_time =  view.findViewById(R.id.tv_min_time);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        if (hpInfraredTempList != null && hpInfraredTempList.size() > 0) {
            HpInfraredTemp head = hpInfraredTempList.get(0);
            // head is element 0 and end is the last element. The span prints end's time before
            // head's, and the duration is head minus end, so both read forward only when the list
            // runs from newest to oldest.
            HpInfraredTemp end = hpInfraredTempList.get(hpInfraredTempList.size() - 1);
            // Both extremes start at head's Celsius value. The first loop pass therefore matches
            // head on both comparisons and fills the value, time and unit fields, even for a
            // one-element list.
            maxTempC= BleDataCmdUtils.getC(head.getTemp(), head.getTempUnit());
            minTempC=BleDataCmdUtils.getC(head.getTemp(), head.getTempUnit());
            tv_day.setText(TextUtils.setTitleText(getContext(),
                    getContext().getResources().getString(R.string.hp_infrared_temp_date_day),
                    getContext().getResources().getColor(R.color.blackTextColor),
                    18, "  " + TimeUtils.getTimeDayAll(head.getCreateTime()), false, false));
            tv_time.setText(TextUtils.setTitleText(getContext(),
                    getContext().getResources().getString(R.string.hp_infrared_temp_date_time),
                    getContext().getResources().getColor(R.color.blackTextColor),
                    18, "  " + TimeUtils.getTimeSecond(end.getCreateTime(), ":") + "-" + TimeUtils.getTimeSecond(head.getCreateTime(), ":"), false, false));
            tv_duration.setText(TextUtils.setTitleText(getContext(),
                    getContext().getResources().getString(R.string.hp_infrared_temp_date_duration),
                    getContext().getResources().getColor(R.color.blackTextColor),
                    18, "  " + getResources().getString(R.string.hp_infrared_temp_time_min_1, TimeUtils.getTimeM(head.getCreateTime() - end.getCreateTime())), false, false));

            linecharView.setAxisColor(getResources().getColor(R.color.blackTextColor));
            linecharView.setBackColor(getResources().getColor(R.color.public_white));
            // The plotted values are in Celsius, whatever unit the readings were taken in.
            String unit = BleDataCmdUtils.UnitStr(BleDataCmdUtils.Temp_C);
            linecharView.setUnitStr(getResources().getString(R.string.hp_infrared_temp_line_unit, unit));
            List<LineCharBean> lineCharBeans = new ArrayList<>();
            for (HpInfraredTemp hpInfraredTemp : hpInfraredTempList) {
                // Converting first lets mixed units compare, e.g. a 98.6 ℉ reading becomes 37.0 ℃
                // and beats a 36.5 ℃ reading.
                float temp = BleDataCmdUtils.getC(hpInfraredTemp.getTemp(), hpInfraredTemp.getTempUnit());
                // Because the tests are <= and >=, a later equal reading replaces an earlier one,
                // so ties keep the last occurrence in the list.
                if (maxTempC<=temp){
                    maxTemp=hpInfraredTemp.getTemp();
                    maxTime=hpInfraredTemp.getCreateTime();
                    maxTempUnit=hpInfraredTemp.getTempUnit();
                    maxTempC=temp;
                }
                if (minTempC>=temp){
                    minTemp=hpInfraredTemp.getTemp();
                    minTime=hpInfraredTemp.getCreateTime();
                    minTempUnit=hpInfraredTemp.getTempUnit();
                    minTempC=temp;
                }
                // Each chart point carries the create time, the Celsius value as the plotted
                // height, and the raw reading as text in its original unit.
                LineCharBean lineCharBean = new LineCharBean(
                        hpInfraredTemp.getCreateTime(),
                        BleDataCmdUtils.getC(hpInfraredTemp.getTemp().floatValue(), hpInfraredTemp.getTempUnit()),
                        hpInfraredTemp.getTemp() + ""
                );
                lineCharBeans.add(lineCharBean);
            }
            // Labels use the unit of the winning reading, so a maximum taken in ℉ shows ℉ even
            // though the chart is drawn in ℃.
            max_temp.setText(getResources().getString(R.string.hp_infrared_temp_max_temp, BleDataCmdUtils.UnitStr(maxTempUnit)));
            min_temp.setText(getResources().getString(R.string.hp_infrared_temp_min_temp, BleDataCmdUtils.UnitStr(minTempUnit)));
            tv_max_value.setText(maxTemp+"");
            tv_min_value.setText(minTemp+"");
            tv_max_time.setText(TimeUtils.getTimeSecond(maxTime, ":"));
            tv_min_time.setText(TimeUtils.getTimeSecond(minTime, ":"));
            linecharView.setClick(true);
            linecharView.setLineCharBeans(lineCharBeans);

        }

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
