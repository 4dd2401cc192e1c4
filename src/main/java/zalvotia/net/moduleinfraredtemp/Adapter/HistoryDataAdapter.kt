/*
 * Shows the infrared history as one flat RecyclerView list in which day title rows and record rows
 * are mixed, using each row's isTitle flag to pick the layout and the text. The adapter reads the
 * list it was given on every call, so a caller that changes that list must notify the adapter.
 * Taps on a record row pass its HpInfraredTemp to the supplied OnItemClickListener.
 */
package zalvotia.net.moduleinfraredtemp.Adapter

import zalvotia.net.moduleinfraredtemp.Bean.HistoryDataBean
import zalvotia.net.moduleinfraredtemp.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.normevik.greendaolib.bean.HpInfraredTemp
import com.normevik.modulebase.utils.TimeUtils

class HistoryDataAdapter(
    var context: Context,
    var list: List<HistoryDataBean>,
    var onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<HistoryDataAdapter.ViewHolder>() {
    interface OnItemClickListener {
        fun onItem(hpInfraredTemp: HpInfraredTemp)
    }


    /**
     * Type 1 marks a title row and 2 a record row; onCreateViewHolder picks the layout from these
     * same numbers, so the two methods must agree.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position].isTitle) {
            1
        } else {
            2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view: View
        return if (viewType == 1) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_infrared_temp_history_title, parent, false)
            ViewHolder(view)
        } else {
            view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_infrared_temp_history_content, parent, false)
            ViewHolder(view)
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Title rows show timeAllDate as stored, record rows show starTime formatted by
     * TimeUtils.longtotime; a null record leaves the text null.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var hpInfraredTemp = list[position].hpInfraredTemp

        if (list[position].isTitle) {

            holder.tvTitle!!.text = hpInfraredTemp?.timeAllDate
        } else {
            holder.tvContent!!.text = hpInfraredTemp?.starTime?.let { TimeUtils.longtotime(it) }
        }
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        var tvTitle: TextView? = null
        var tvContent: TextView? = null

        /**
         * Both ids are looked up in either layout, and findViewById gives null for an id the
         * layout lacks, so a holder may have only one of the two views set.
         */
        constructor(itemView: View) : super(itemView) {
            tvTitle = itemView.findViewById(R.id.tv_title)
            tvContent = itemView.findViewById(R.id.tv_content)
            tvContent?.setOnClickListener {
                // layoutPosition is read when the tap happens, not at bind time, so the record
                // sent is the one shown there now; rows without a record are ignored.
                if (list[layoutPosition].hpInfraredTemp!=null) {
                    onItemClickListener.onItem(list[layoutPosition].hpInfraredTemp!!)
                }

            }
        }
    }
}
