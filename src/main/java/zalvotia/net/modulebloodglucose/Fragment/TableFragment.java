/*
 * Shows one month of blood glucose entries as a day-by-day table. Callers hand in a map keyed by
 * month strings such as "2020-07" through setTableMap, or pick a month with one of the two date
 * pickers. Each path goes through addData, which takes that month's list from the map and calls
 * showdata. showdata pads a non-empty list to one row per calendar day, or shows the no-data view
 * when the list is empty. It then feeds the list to a single reused TableAdapter.
 */
package zalvotia.net.modulebloodglucose.Fragment;

import zalvotia.net.modulebloodglucose.Adapter.Bean.DataTable;
import zalvotia.net.modulebloodglucose.Adapter.TableAdapter;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.DialogUtil;
import zalvotia.net.modulebloodglucose.View.SetDatePopupWindow;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TableFragment extends BaseFragment{
    private RecyclerView rl_table;
    /**
     * Month key in "yyyy-MM" form. It is used to look up tableMap, passed to both pickers, and
     * split on "-" to get the year and month.
     */
    private String currentTime="2020-07";
    private TableAdapter tableAdapter;
    private List<DataTable> list;
    private Map<String,List<DataTable>> tableMap;
    private TextView tv_time;
    private String[] monthTimes;
    /**
     * Index into monthTimes for the header text. It stays 0 until addData parses a month out of
     * currentTime.
     */
    private int currentMonth;
    private ConstraintLayout cons_no_data;
    public TableFragment() {
        super();
        LayoutId= R.layout.blood_glucosr_fragment_table;
    }

    @Override
    protected void findView(View view) {
        rl_table=view.findViewById(R.id.rl_table);
        tv_time=view.findViewById(R.id.time);
        rl_table.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        cons_no_data=view.findViewById(R.id.cons_no_data);
    }

    @Override
    protected void OnclickEvent(int eventID) {

    }

    @Override
    protected void initData() {
        monthTimes=getResources().getStringArray(R.array.month_time);
        showdata();
    }
    private void showdata(){
        // Data set before findView has run is only stored here; initData shows it once the view
        // exists.
        if(rl_table==null){
            return;
        }
        tv_time.setText(monthTimes[currentMonth]);
        if(list==null){
            list=new ArrayList<>();
        }
        if(list.size()>0){
            cons_no_data.setVisibility(View.GONE);
            // The list may be the very object stored in tableMap, so it is copied before clearing.
            // Refilling it therefore also rewrites that map entry with the padded month.
            List<DataTable> oldlist=new ArrayList<>(list);
            list.clear();
            int year=Integer.parseInt(currentTime.split("-")[0]);
            int month=Integer.parseInt(currentTime.split("-")[1]);
            // one row per day of the month, filled from the stored entry for that day if any
            for (int i = 1; i <= getDaysByMonth(year,month); i++) {
                // Days are matched as plain integer strings, e.g. "7"; an entry whose day is "07"
                // would not match and that day gets a blank row.
                String currentday=i+"";
                boolean isfoud=false;
                DataTable mdata=new DataTable();
                for(DataTable data:oldlist){
                    String day=data.getDay();
                    if(day==null){
                        continue;
                    }
                    if(day.equals(currentday)){
                        mdata=data;
                        isfoud=true;
                        break;
                    }
                }
                // An unmatched day gets a fresh DataTable carrying only its day number.
                if(!isfoud){
                    mdata.setDay(currentday);
                }
                list.add(mdata);
            }
        }else {
            cons_no_data.setVisibility(View.VISIBLE);
            list.clear();
        }
        // The adapter is built on the first call only; later calls swap in the new list and
        // refresh the whole view.
        if(tableAdapter==null){
            tableAdapter=new TableAdapter(getContext(),list);
            rl_table.setAdapter(tableAdapter);
        }else {
            tableAdapter.setList(list);
            tableAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    private int getDaysByMonth(int year, int month){
        if(month!=2){
            if(month!=4&&month!=6&&month!=9&&month!=11){
                return 31;
            }
            return 30;
        }
        else{
            // Gregorian leap rule, e.g. 2020 gives 29, 1900 gives 28 and 2000 gives 29.
            if((year%4==0&&year%100!=0)||(year%400==0)){
                return 29; // 閏年
            }else{
                return 28;
            }
        }
    }
    public void setTableMap(Map<String, List<DataTable>> tablemap,String currentTime){
        this.tableMap=tablemap;
        // A null time keeps the previously selected month, so only the data is replaced.
        if(currentTime!=null){
            this.currentTime=currentTime;
        }
        addData();
    }

    public void showDateSelectDialog() {
        if(getActivity()==null||tv_time==null){
                return;
        }
        DialogUtil.showDateSelectDialog(getActivity(), currentTime, new DialogUtil.DialogListener() {
            @Override
                    public void onString(String time) {
                        currentTime=time;
                        addData();
                    }
                });
    }
    public void showTimeDalog(){
        if(getContext()==null||tv_time==null){
            return;
        }
        String minTime="2019-01";
        SetDatePopupWindow window = new SetDatePopupWindow(getContext(), currentTime, minTime,
                new SetDatePopupWindow.OnDateChangeListener() {
                    @Override
                    public void onDateChanged(String time) {
                        currentTime=time;
                        addData();
                    }
                },  getResources().getString(R.string.bloodsugar_select_date),R.color.bloodglucos_them);
        showPopup(rl_table, window, Gravity.CENTER);
    }
    private void addData(){
        try {
            // A time without a numeric part after "-" leaves currentMonth as it was; the map
            // lookup below still uses the full currentTime.
            currentMonth=Integer.parseInt(currentTime.split("-")[1]);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(tableMap!=null){
            list=tableMap.get(currentTime);
        }else {
            // With no map, list becomes null; showdata then makes an empty list and shows the
            // no-data view.
            list=null;
        }
        showdata();
    }

    @Override
    public void chageTheme(int theme) {

    }
}
