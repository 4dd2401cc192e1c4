/*
 * Lists body fat records from DBHelper for the device id and sub-user id stored in SPbodyfat, one
 * item layout per record. refreshUi replaces the whole list and shows the empty label when nothing
 * comes back. onCreateView builds the adapter and calls refreshUi once. chageTheme stores a color
 * for the weight text and rebinds the rows.
 */
package cn.net.zalvotia.modulebodyfatscale.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

/**
 * 历史页：当前用户在本设备上的记录，新的在前
 */
public class HistoryFragment extends Fragment {
    /**
     * Backing list shared by the adapter and refreshUi. It is cleared and refilled, never
     * replaced, so the adapter always reads this same instance.
     */
    private final List<BodyFatRecord> mRecords = new ArrayList<>();
    private RecyclerView.Adapter<ViewHolder> mAdapter;
    private TextView mTvEmpty;
    /**
     * 0 means no theme color yet, and the weight text then keeps its layout color.
     */
    private int mThemeColor;
    /**
     * Locale.US keeps digits and separators the same whatever language the device uses.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bodyfat_history, container, false);
        mTvEmpty = view.findViewById(R.id.bf_history_empty);
        RecyclerView rv = view.findViewById(R.id.bf_history_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bodyfat_history, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                BodyFatRecord record = mRecords.get(position);
                // A null unit falls back to the unit value 0 for the label.
                int unit = record.getWeightUnit() == null ? 0 : record.getWeightUnit();
                holder.setText(R.id.bf_history_time, record.getCreateTime() == null ? "" : mFormat.format(record.getCreateTime()));
                // The weight is joined directly to the unit label, with no space between them.
                holder.setText(R.id.bf_history_weight, record.getWeight() + UnitUtil.weightUnitToString(unit));
                // A null body fat rate shows "--"; any other value gets a % sign.
                holder.setText(R.id.bf_history_bfr, record.getBfr() == null ? "--" : record.getBfr() + "%");
                if (mThemeColor != 0) {
                    holder.getTextView(R.id.bf_history_weight).setTextColor(mThemeColor);
                }
            }

            @Override
            public int getItemCount() {
                return mRecords.size();
            }
        };
        rv.setAdapter(mAdapter);
        refreshUi();
        return view;
    }

    public void refreshUi() {
        mRecords.clear();
        List<BodyFatRecord> list = DBHelper.getBodyFat().getBabyDataByDeviceAndSubUserId(SPbodyfat.getInstance().getDeviceeId(),
                SPbodyfat.getInstance().getDataSubUserId(), 100, 0);
        // A null result leaves the list empty, so the empty label shows.
        if (list != null) {
            mRecords.addAll(list);
        }
        // Before onCreateView creates the adapter, only the list is refilled; the screen catches
        // up when onCreateView calls refreshUi itself.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mTvEmpty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void chageTheme(int color) {
        mThemeColor = color;
        // Rows are rebound so on-screen weights take the new color. Before the view exists, the
        // color is only stored and used at the first bind.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
