/*
 * Binds a list of DataTable rows to a RecyclerView. Each ViewHolder builds its eight period cells
 * in code once, and onBindViewHolder only fills in the day and the eight texts.
 */
package zalvotia.net.modulebloodglucose.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zalvotia.net.modulebloodglucose.Adapter.Bean.DataTable;
import zalvotia.net.modulebloodglucose.R;

/**
 * 月表格：每行一天，后面每列一个测量时段，没有读数显示"-"
 */
public class TableAdapter extends RecyclerView.Adapter<TableAdapter.ViewHolder> {
    private final Context mContext;
    private List<DataTable> mList;

    public TableAdapter(Context context, List<DataTable> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Only swaps the reference; the caller has to notify the adapter for the view to refresh.
     */
    public void setList(List<DataTable> list) {
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.blood_glucosr_item_table, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DataTable dataTable = mList.get(position);
        holder.tv_table_day.setText(dataTable.getDay());
        for (int i = 0; i < DataTable.TIME_TYPE_COUNT; i++) {
            String value = dataTable.getValue(i);
            // A null reading, the default for a period with no value, is shown as "-".
            holder.values[i].setText(value == null ? "-" : value);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_table_day;
        TextView[] values = new TextView[DataTable.TIME_TYPE_COUNT];

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_table_day = itemView.findViewById(R.id.tv_table_day);
            LinearLayout ll_table_row = itemView.findViewById(R.id.ll_table_row);
            for (int i = 0; i < DataTable.TIME_TYPE_COUNT; i++) {
                // Cells are added here rather than in onBindViewHolder, so a recycled row never
                // gains extra columns.
                values[i] = new TextView(itemView.getContext());
                values[i].setGravity(Gravity.CENTER);
                // Width 0 with weight 1 gives the eight cells equal shares of the row's remaining
                // width.
                ll_table_row.addView(values[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }
}
