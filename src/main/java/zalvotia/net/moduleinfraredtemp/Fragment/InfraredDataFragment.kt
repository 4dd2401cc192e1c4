package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.Activity.RecordDetailActivity
import zalvotia.net.moduleinfraredtemp.Adapter.HistoryDataAdapter
import zalvotia.net.moduleinfraredtemp.Bean.HistoryDataBean
import zalvotia.net.moduleinfraredtemp.R
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp
import android.content.Intent
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.greendaolib.bean.HpInfraredTemp
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.utils.SP

/**
 * 红外数据
 */
class InfraredDataFragment : InfraredBaseFragment() {
    var historyDataAdapter: HistoryDataAdapter? = null
    var mDeviceId: Long = -1
    var appUserId: Long = -1
    var historyDataBeans: MutableList<HistoryDataBean>? = null

    /**
     * Message code the worker thread in getAllData sends with the rebuilt list.
     */
    val updata = 0x01
    override fun getLayoutId(): Int {
        return R.layout.fragment_infrared_temp_data
    }

    /**
     * Swaps between the list and the empty-state text only when the visibility actually changes.
     * The adapter is then refreshed either way.
     */
    override fun uiHandlerMessage(msg: Message?) {
        if (msg?.what == updata) {
            historyDataBeans?.clear()
            historyDataBeans?.addAll(msg?.obj as List<HistoryDataBean>)
            if (historyDataBeans?.size!! > 0) {//有数据

                if (requireView().findViewById<RecyclerView>(R.id.rl_history).visibility == View.GONE) {
                    requireView().findViewById<RecyclerView>(R.id.rl_history).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
                }
            } else {//没有数据
                if (requireView().findViewById<RecyclerView>(R.id.rl_history).visibility == View.VISIBLE) {
                    requireView().findViewById<RecyclerView>(R.id.rl_history).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
                }
            }

            historyDataAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The device and user ids must be read before getAllData, which queries by them. The adapter
     * wraps the same list instance that uiHandlerMessage refills, so it never needs to be replaced.
     */
    override fun initData() {
        mDeviceId = SPInfraredTemp.getInstance().deviceId//设备id
        appUserId = SP.getInstance().appUserId//用户id
        historyDataBeans = ArrayList()
        historyDataAdapter =
            context?.let {
                HistoryDataAdapter(it, historyDataBeans!!, object : HistoryDataAdapter.OnItemClickListener {
                    override fun onItem(hpInfraredTemp: HpInfraredTemp) {
                        var intent = Intent(context, RecordDetailActivity::class.java)
                        // The record's starTime is passed as the "recordid" extra.
                        intent.putExtra("recordid", hpInfraredTemp.starTime)
                        startActivity(intent)
                    }

                })
            }
        requireView().findViewById<RecyclerView>(R.id.rl_history)?.adapter = historyDataAdapter
        getAllData()

    }

    /**
     * 获取数据
     */
    fun getAllData() {
        // Stops if the layout has no rl_history.
        view?.findViewById<RecyclerView>(R.id.rl_history) ?: return
        // The database query runs on a separate thread into a list of its own, which the main thread
        // takes over. Each day gets a title row followed by its records. For example, two days with
        // 3 and 1 records give 6 rows: T, C, C, C, T, C.
        Thread {
            Log.e("红外枪", "更新数据")
            val beans = ArrayList<HistoryDataBean>()
            var allDayData = DBHelper.getDbhpInfraredTempHelper().getAllDayData(mDeviceId, appUserId)
            for (hpInfraredTemp in allDayData) {
                beans.add(HistoryDataBean(true, hpInfraredTemp))
                var theDayData = DBHelper.getDbhpInfraredTempHelper()
                    .getTheDayData(mDeviceId, appUserId, hpInfraredTemp.timeAllDate)
                for (data in theDayData) {
                    beans.add(HistoryDataBean(false, data))
                }
            }
            // uiHandlerMessage picks this up to update visibility and refresh the adapter.
            mHandler?.obtainMessage(updata, beans)?.sendToTarget()

        }.start()
    }

    override fun initView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.rl_history)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    override fun initListener() {

    }
}
