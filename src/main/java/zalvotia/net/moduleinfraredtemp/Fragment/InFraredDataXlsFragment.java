/*
 * Shows one measurement's readings as a table in a RecyclerView. setHpInfraredTempList stores the
 * list. initData, which the base class runs once the view exists, toggles the empty hint and hands
 * that same list to XlsAdapter. The adapter turns each HpInfraredTemp into one row and prints "--"
 * for any missing field. The adapter is only built in initData, so the list has to be in place
 * before the view is created.
 */
package zalvotia.net.moduleinfraredtemp.Fragment;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils;
import zalvotia.net.moduleinfraredtemp.R;

/**
 * 一次测量的表格: 每条读数一行 (序号, 时间, 模式, 温度, 露点, 环境温度, 湿度), 列与分享表格一致
 */
public class InFraredDataXlsFragment extends InfraredBaseFragment {
    private RecyclerView rl_xls;
    private TextView tv_no_data;
    /**
     * Starts empty so initData still works when no list was ever set.
     */
    private List<HpInfraredTemp> hpInfraredTempList = new ArrayList<>();

    /**
     * 须在 initData 之前设置
     */
    public void setHpInfraredTempList(List<HpInfraredTemp> hpInfraredTempList) {
        // A null list becomes an empty one, so isEmpty and size never see null. A call after
        // initData only replaces this field: the adapter keeps the list it was given, so the table
        // does not change.
        this.hpInfraredTempList = hpInfraredTempList == null ? new ArrayList<>() : hpInfraredTempList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_infrared_temp_xls;
    }

    @Override
    protected void initView(View view) {
        rl_xls = view.findViewById(R.id.rl_xls);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        rl_xls.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The hint and the rows come from the same list. With zero readings the hint is visible
        // and the adapter has no rows.
        tv_no_data.setVisibility(hpInfraredTempList.isEmpty() ? View.VISIBLE : View.GONE);
        rl_xls.setAdapter(new XlsAdapter(hpInfraredTempList));
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    private static class XlsAdapter extends RecyclerView.Adapter<XlsAdapter.ViewHolder> {
        private final List<HpInfraredTemp> mList;

        XlsAdapter(List<HpInfraredTemp> list) {
            // Keeps the caller's list itself, not a copy, so the row count and contents follow
            // that list. Changes to it only show after the adapter is notified or rebuilt.
            mList = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_infrared_temp_xls, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            HpInfraredTemp item = mList.get(position);
            // A null unit falls back to 0 before the lookup. The one unit string is appended to
            // the temperature, dew point and environment columns, while humidity gets "%".
            String unit = BleDataCmdUtils.UnitStr(item.getTempUnit() == null ? 0 : item.getTempUnit());
            // Row numbers are 1-based: position 0 shows "1".
            holder.tv_no.setText(String.valueOf(position + 1));
            // Creation time is printed with ":" separators, or "--" when missing.
            holder.tv_time.setText(item.getCreateTime() == null ? "--" : TimeUtils.getTimeSecond(item.getCreateTime(), ":"));
            holder.tv_status.setText(item.getTempStatus() != null ? item.getTempStatus() : "--");
            holder.tv_temp.setText(item.getTemp() != null ? item.getTemp() + unit : "--");
            holder.tv_dpt.setText(item.getDewTemp() != null ? item.getDewTemp() + unit : "--");
            holder.tv_ta.setText(item.getEnvTemp() != null ? item.getEnvTemp() + unit : "--");
            // Example: humidity 45 shows "45%", and null shows "--".
            holder.tv_humidity.setText(item.getHumidity() != null ? item.getHumidity() + "%" : "--");
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_no, tv_time, tv_status, tv_temp, tv_dpt, tv_ta, tv_humidity;

            ViewHolder(View itemView) {
                super(itemView);
                tv_no = itemView.findViewById(R.id.tv_no);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_status = itemView.findViewById(R.id.tv_status);
                tv_temp = itemView.findViewById(R.id.tv_temp);
                tv_dpt = itemView.findViewById(R.id.tv_dpt);
                tv_ta = itemView.findViewById(R.id.tv_ta);
                tv_humidity = itemView.findViewById(R.id.tv_humidity);
            }
        }
    }
}
