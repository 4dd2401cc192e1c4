/*
 * Holds the infrared gun's bottom key panel and sends every key tap to one click listener set from
 * outside. All the work happens in initView; the message handler, data and listener hooks are left
 * empty, so the panel keeps no state of its own.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.R
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

/**
 * 红外枪底部按键信息
 */
class InfraredHomeBottomKey : InfraredBaseFragment() {
    /**
     * Must be set before initView runs, because each key gets the value held at that moment; a
     * later assignment does not reach the keys, and a null leaves them without a click handler.
     */
    var onClickListener: View.OnClickListener? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_infrared_temp_key
    }

    override fun uiHandlerMessage(msg: Message?) {
    }

    /**
     * Keys are found through requireView(), so this must run after the fragment's view exists, or
     * requireView throws IllegalStateException.
     */
    override fun initView(view: View) {
        // All thirteen keys go to the same listener, which has to tell them apart by view id.
        // iv_mode is looked up as a TextView, so its view in the layout must be one.
        requireView().findViewById<Button>(R.id.tv_measure).setOnClickListener(onClickListener)
        requireView().findViewById<Button>(R.id.tv_stop).setOnClickListener(onClickListener)
        requireView().findViewById<Button>(R.id.tv_reset).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.iv_laser_lamp).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.iv_mode).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.iv_emissivity).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.iv_back_lamp).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.iv_flashlight).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.iv_up).setOnClickListener(onClickListener)
        requireView().findViewById<ImageView>(R.id.iv_down).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_f).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_c).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_wakeup).setOnClickListener(onClickListener)
    }

    override fun initData() {
    }

    override fun initListener() {
    }
}
