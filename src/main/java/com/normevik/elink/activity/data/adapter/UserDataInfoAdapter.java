/*
 * Binds a list of user data rows whose view type is each bean's type: type -1 rows use a title
 * layout, and every other row shows an icon, title, value, unit and a graded ScheduleGradeView
 * bar. Heart rate (2) and height (6) bar segments are built from age-based cutoffs by initList and
 * shared by all rows of that type. Weight (7) segments are parsed from the row's comma-separated
 * standard section each time the row binds. The value text and hint take their colour and label
 * from the bar's reading of the row's value. notifyData rebuilds the age-based segments and then
 * rebinds every row.
 */
package com.normevik.elink.activity.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Util.HealthStatusUtils;

import com.normevik.elink.R;
import com.normevik.elink.activity.data.bean.UserDataInfoBean;
import com.normevik.elink.utils.UserDataUtils;
import com.normevik.elink.views.schedule.ScheduleGradeView;
import com.normevik.elink.views.schedule.ScheduleViewBean;
import com.normevik.modulebase.utils.AllUnitUtils;

import java.util.ArrayList;
import java.util.List;

public class UserDataInfoAdapter extends RecyclerView.Adapter<UserDataInfoAdapter.ViewHolder> {
    private Context mContext;
    private List<UserDataInfoBean> mList;
    private OnItemClickListener listener;
    private List<ScheduleViewBean> mWeightList = null;
    private List<ScheduleViewBean> mBmiList = null;
    /**
     * Null until initList meets a row of that type; while null, onBindViewHolder leaves the bar
     * list of heart rate or height rows as it is.
     */
    private List<ScheduleViewBean> mHeightList = null;
    private String[] mWeightStatus, mBmiStatus;
    /**
     * Seven labels, one per height segment, so initList needs eight cutoffs from the height lists.
     */
    private String[] mHeightStatus = {"3rd", "10th", "25th", "50th", "75th", "90th", "97th"};
    private String[] mHeartRateStatus;
    private List<ScheduleViewBean> mHeartRateList = null;
    private int mAge;
    private HealthStatusUtils healthStatusUtils;
    /**
     * Stays -1 until a weight row binds; it is then set from that row's unit id before its
     * segments are built, so the cutoff labels use that row's unit.
     */
    private int unit=-1;
    private int month=-1;
    /**
     * Every getWeightStadardsection call clears and refills this same instance and returns it, so
     * the bar receives this list object itself.
     */
    private List<ScheduleViewBean> weightlist = new ArrayList<>();

    /**
     * Weight and BMI labels come from weight_status here, and the age-based segments are built at
     * once.
     */
    public UserDataInfoAdapter(Context context, List<UserDataInfoBean> list, int age, OnItemClickListener listener) {
        mList = list;
        this.listener = listener;
        mContext = context;
        mWeightStatus = context.getResources().getStringArray(R.array.weight_status);
        mBmiStatus = context.getResources().getStringArray(R.array.weight_status);
        mHeartRateStatus = context.getResources().getStringArray(R.array.heartrate_status);
        mAge = age;
        initList(age);
    }

    /**
     * Labels come from eight_weight_status, and initList is not called, so heart rate and height
     * segments stay null until notifyData runs initList with mAge, which keeps its default of 0
     * here.
     */
    public UserDataInfoAdapter(Context context, List<UserDataInfoBean> list, OnItemClickListener listener) {
        mList = list;
        this.listener = listener;
        mContext = context;
        mWeightStatus = context.getResources().getStringArray(R.array.eight_weight_status);
        mBmiStatus = context.getResources().getStringArray(R.array.eight_weight_status);
        mHeartRateStatus = context.getResources().getStringArray(R.array.heartrate_status);
    }
    /**
     * Call after mList changes so the heart rate and height segments match the new rows before
     * they rebind.
     */
    public void notifyData(){
        initList(mAge);
        notifyDataSetChanged();
    }

    /**
     * Splits "a,b,c,d,e" into four segments between neighbouring cutoffs, labelled with
     * mWeightStatus[0..3]; "40,50,60,70,80" gives 40–50, 50–60, 60–70 and 70–80. The display
     * strings go through AllUnitUtils with the current unit, while the float bounds stay the raw
     * parsed numbers. Any count other than five pieces returns an empty list, and a piece that is
     * not a number makes Float.valueOf throw NumberFormatException.
     */
    private List<ScheduleViewBean> getWeightStadardsection(String standardsection) {
        if (standardsection==null || standardsection.isEmpty()){
            weightlist.clear();
            return weightlist;
        }
        weightlist.clear();
        String[] weightcutoff = standardsection.split(",");
        if (weightcutoff.length != 5)
            return weightlist;
        weightlist.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_weight_one), mWeightStatus[0],
                AllUnitUtils.getWeightKgToOther(unit,weightcutoff[0],1), Float.valueOf(weightcutoff[0])+0, AllUnitUtils.getWeightKgToOther(unit,weightcutoff[1],1),Float.valueOf(weightcutoff[1])+0));
        weightlist.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_weight_two), mWeightStatus[1],
                AllUnitUtils.getWeightKgToOther(unit,weightcutoff[1],1), Float.valueOf(weightcutoff[1])+0,  AllUnitUtils.getWeightKgToOther(unit,weightcutoff[2],1),Float.valueOf(weightcutoff[2])+0));
        weightlist.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_weight_three), mWeightStatus[2],
                AllUnitUtils.getWeightKgToOther(unit,weightcutoff[2],1), Float.valueOf(weightcutoff[2])+0,  AllUnitUtils.getWeightKgToOther(unit,weightcutoff[3],1),Float.valueOf(weightcutoff[3])+0));
        weightlist.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_weight_four), mWeightStatus[3],
                AllUnitUtils.getWeightKgToOther(unit,weightcutoff[3],1), Float.valueOf(weightcutoff[3])+0, AllUnitUtils.getWeightKgToOther(unit,weightcutoff[4],1),Float.valueOf(weightcutoff[4])+0));
        return weightlist;
    }

    private void initList(int age) {
        // Each row of type 2 or 6 clears and rebuilds its shared list, so if several rows have the
        // same type, the last one processed decides the list; for height this includes its unit
        // id.
        if (!mList.isEmpty()) {
            for (UserDataInfoBean userDataInfoBean : mList) {
                List<Float> list;
                switch (userDataInfoBean.getType()) {
                    // Weight segments depend on each row's standard section, so they are built in
                    // onBindViewHolder instead.
                    case 7:// 体重
                        break;
                    case 2:// 心率
                        if (mHeartRateList == null) {
                            mHeartRateList = new ArrayList<>();
                        } else {
                            mHeartRateList.clear();
                        }
                        // The cutoff list must hold at least seven values for the six segments
                        // below. Labels are String.valueOf of each float, so 60f shows as "60.0".
                        list = UserDataUtils.getInstance().getNormalHeartRateList(age);
                        List<String> strings = new ArrayList<>();
                        for (Float aFloat : list) {
                            strings.add(String.valueOf(aFloat));
                        }
                        mHeartRateList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_heart_rate_one), mHeartRateStatus[0],
                                strings.get(0), list.get(0), strings.get(1), list.get(1)));
                        mHeartRateList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_heart_rate_two), mHeartRateStatus[1],
                                strings.get(1), list.get(1), strings.get(2), list.get(2)));
                        mHeartRateList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_heart_rate_three), mHeartRateStatus[2],
                                strings.get(2), list.get(2), strings.get(3), list.get(3)));
                        mHeartRateList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_heart_rate_four), mHeartRateStatus[3],
                                strings.get(3), list.get(3), strings.get(4), list.get(4)));
                        mHeartRateList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_heart_rate_five), mHeartRateStatus[4],
                                strings.get(4), list.get(4), strings.get(5), list.get(5)));
                        mHeartRateList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_heart_rate_six), mHeartRateStatus[5],
                                strings.get(5), list.get(5), strings.get(6), list.get(6)));
                        break;
                    case 6:// 身高
                        if (mHeightList == null) {
                            mHeightList = new ArrayList<>();
                        } else {
                            mHeightList.clear();
                        }
                        // The numeric cutoffs place the value on the bar, while the show list
                        // gives matching display strings in the row's unit; both need at least
                        // eight entries for the seven percentile segments.
                        list = UserDataUtils.getInstance().getNormalHeightList(age);
                        List<String> heightStrings = UserDataUtils.getInstance().getNormalHeightShowList(age, userDataInfoBean.getUnitId());
                        mHeightList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_height_one), mHeightStatus[0],
                                heightStrings.get(0), list.get(0), heightStrings.get(1), list.get(1)));
                        mHeightList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_height_two), mHeightStatus[1],
                                heightStrings.get(1), list.get(1), heightStrings.get(2), list.get(2)));
                        mHeightList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_height_three), mHeightStatus[2],
                                heightStrings.get(2), list.get(2), heightStrings.get(3), list.get(3)));
                        mHeightList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_height_four), mHeightStatus[3],
                                heightStrings.get(3), list.get(3), heightStrings.get(4), list.get(4)));
                        mHeightList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_height_five), mHeightStatus[4],
                                heightStrings.get(4), list.get(4), heightStrings.get(5), list.get(5)));
                        mHeightList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_height_six), mHeightStatus[5],
                                heightStrings.get(5), list.get(5), heightStrings.get(6), list.get(6)));
                        mHeightList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_height_seven), mHeightStatus[6],
                                heightStrings.get(6), list.get(6), heightStrings.get(7), list.get(7)));
                        break;
                }
            }
        }
    }

    /**
     * 返回当前 item 的类型，返回 -1 表示当前是标题类型
     **/
    @Override
    public int getItemViewType(int position) {
        // Because the view type is the bean type, only -1 selects the title layout, and all other
        // types share the info layout.
        return mList.get(position).getType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == -1) {
            // 如果当前是标题类型，则加载标题类型的布局
            view = LayoutInflater.from(mContext).inflate(R.layout.item_user_data_title, parent, false);
        } else {
            // 如果当前不是标题类型，则加载正常类型的布局
            view = LayoutInflater.from(mContext).inflate(R.layout.item_user_data_info, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserDataInfoBean userDataInfoBean = mList.get(position);
        // The position is read when the click happens, not when the row binds, so it follows rows
        // that have moved since binding.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        // Both bar colours default to white; weight always replaces line_down with its own colour,
        // while heart rate and height do so only when their segment list exists.
        int line_up = mContext.getResources().getColor(R.color.public_white);
        int line_down = mContext.getResources().getColor(R.color.public_white);
        switch (userDataInfoBean.getType()) {
            case 7:// 体重
                // A weight row without a standard section hides its bar. Otherwise unit must be
                // set before getWeightStadardsection runs, because that method reads it for the
                // labels.
                if (userDataInfoBean.getStandardsection()==null || userDataInfoBean.getStandardsection().isEmpty()) {
                    holder.schedule_item_user_data_info.setVisibility(View.GONE);
                }else {
                    unit = userDataInfoBean.getUnitId();
                    holder.schedule_item_user_data_info.setVisibility(View.VISIBLE);
                    holder.schedule_item_user_data_info.setList(getWeightStadardsection(userDataInfoBean.getStandardsection()));
                    holder.schedule_item_user_data_info.setShowValue(true);
                }
                line_down = mContext.getResources().getColor(R.color.user_data_weight);
                break;
            case 2:// 心率
                if (mHeartRateList!= null) {
                    holder.schedule_item_user_data_info.setList(mHeartRateList);
                    holder.schedule_item_user_data_info.setTextSize(10);
                    holder.schedule_item_user_data_info.setShowValue(true);
                    if (userDataInfoBean.getStatus() >= 0) {
                        String s = mHeartRateStatus[userDataInfoBean.getStatus()];
                    }
                    line_down = mContext.getResources().getColor(R.color.user_data_heart_rate);
                }
                break;
            case 6:// 身高
                if (mHeightList!= null) {
                    holder.schedule_item_user_data_info.setList(mHeightList);
                    // Height bars hide segment values, while heart rate bars show them at text
                    // size 10.
                    holder.schedule_item_user_data_info.setShowValue(false);
                    if (userDataInfoBean.getStatus() >= 0) {
                        String s = mHeightStatus[userDataInfoBean.getStatus()];
                    }
                    line_down = mContext.getResources().getColor(R.color.user_data_height);
                }
                break;
            // Title rows stop here, so none of the shared binding below runs for them.
            case -1: // 如果是标题类型，则不执行下面的代码
                return;
            default:
                break;
        }
        holder.img_item_user_data_info_ic.setImageResource(userDataInfoBean.getImage());
        holder.tv_item_user_data_info_title.setText(userDataInfoBean.getTitle());
        String s;
        // An empty value or "0" is shown as "--"; getData must not return null, since isEmpty is
        // called on it directly.
        if (userDataInfoBean.getData().isEmpty() || userDataInfoBean.getData().equalsIgnoreCase("0")) {
            s = "--";
        } else {
            s = userDataInfoBean.getData();
        }
        holder.tv_item_user_data_info_unit.setText(userDataInfoBean.getUnit());
        // These settings apply to every non-title row, including rows that set no list in this
        // bind; such a bar keeps whatever list it last held.
        holder.schedule_item_user_data_info.setGroupGap(2);
        holder.schedule_item_user_data_info.setValue(userDataInfoBean.getValue());
        holder.schedule_item_user_data_info.setGroupHeight(4);
        holder.schedule_item_user_data_info.setScheduleSize(6);
        holder.schedule_item_user_data_info.setGroupColor(line_up, line_down);
        holder.schedule_item_user_data_info.setTextColor(mContext.getResources().getColor(R.color.grayTextColor));
        // The value text and hint both use the colour, and the hint also the label, that the bar
        // returns for this row's value.
        int currentSelectColor = holder.schedule_item_user_data_info.getCurrentSelectColor(userDataInfoBean.getValue());
        holder.tv_item_user_data_info_data.setTextColor(currentSelectColor);
        holder.tv_item_user_data_info_data.setText(s);
        holder.tv_item_user_data_info_hint.setTextColor(currentSelectColor);
        holder.tv_item_user_data_info_hint.setText(holder.schedule_item_user_data_info.getCurrentSelectShowdata(userDataInfoBean.getValue()));
    }

    @Override
    public int getItemCount() {
        // mList must be non-null; an empty list shows no rows.
        return mList.size();
    }

    /**
     * The fields are looked up in whichever layout was inflated, and title rows never use them
     * because onBindViewHolder returns early for type -1.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_item_user_data_info_ic;
        private TextView tv_item_user_data_info_title;
        private TextView tv_item_user_data_info_hint;
        private TextView tv_item_user_data_info_data, tv_item_user_data_info_unit;
        private ScheduleGradeView schedule_item_user_data_info;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_item_user_data_info_ic = itemView.findViewById(R.id.img_item_user_data_info_ic);
            tv_item_user_data_info_title = itemView.findViewById(R.id.tv_item_user_data_info_title);
            tv_item_user_data_info_hint = itemView.findViewById(R.id.tv_item_user_data_info_hint);
            tv_item_user_data_info_data = itemView.findViewById(R.id.tv_item_user_data_info_data);
            tv_item_user_data_info_unit = itemView.findViewById(R.id.tv_item_user_data_info_unit);
            schedule_item_user_data_info = itemView.findViewById(R.id.schedule_item_user_data_info);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
