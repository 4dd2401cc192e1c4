/*
 * Shows a three-page anemometer screen (measuring, history, settings) and keeps a Bluetooth
 * connection to one stored device. The launch intent's device id selects a database record, and
 * that record's MAC filters scan results. When the service is ready, permissions are checked, a
 * scan starts, a matching scan result triggers connect, and service discovery binds this activity
 * as the AneDevice listener. Each reading is stored as an AnemometerRecord and announced by local
 * broadcast; its valid flag is set at most once per sampling interval, and only after measuring
 * has started. Fragments send local broadcasts to start or reset measuring, retry the connection
 * or ask to turn Bluetooth on.
 */
package cn.net.zalvotia.moudleAnemometer.activity

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.adapter.BaseViewPagerAdapter
import cn.net.zalvotia.moudleAnemometer.bean.AneMainTabLayoutBean
import cn.net.zalvotia.moudleAnemometer.ble.AneDevice
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.fragment.AneHistoryFragment
import cn.net.zalvotia.moudleAnemometer.fragment.AneMeasureFragment
import cn.net.zalvotia.moudleAnemometer.fragment.AneSettingFragment
import cn.net.zalvotia.moudleAnemometer.util.SPAne

import com.normevik.bluetoothlib.bean.BleValueBean
import com.normevik.bluetoothlib.listener.OnCallbackBle
import com.normevik.greendaolib.bean.AnemometerRecord
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.dialog.HintDataDialog
import com.normevik.modulebase.permission.CheckBluetoothPermissionUtils
import com.normevik.modulebase.utils.AppStart

import kotlinx.android.synthetic.main.activity_ane_main.*

class AneMainActivity : BaseActivity(), OnCallbackBle, AneDevice.AneDeviceListener {


    private lateinit var mViewPagerAdapter: BaseViewPagerAdapter
    private lateinit var mDevice: Device
    // Filled by getDeviceInfo from the device record; onScanning compares scan results against it
    // ignoring case.
    private lateinit var mDeviceMac: String

    private val mFragmentList: ArrayList<Fragment> = ArrayList()
    private val mTabLayoutBeanList: ArrayList<AneMainTabLayoutBean> = ArrayList()
    private var mAneMeasureFragment: AneMeasureFragment? = null

    // -1 means the intent had no id, which makes getDeviceInfo finish the activity.
    private var mDeviceId: Long = -1L
    // Stays -1 until ANE_START arrives, so no reading is marked valid before then; ANE_RESET only
    // acts once it is positive.
    private var mStartTime: Long = -1L
    // Milliseconds between valid records; if SPAne.getSampling() returns 30, the interval is 60 /
    // 30 * 1000 = 2000 ms.
    private var samplingInterval: Float = 1f
    // Time of the last valid record; starting at 0 lets the first reading after start pass the
    // interval check.
    private var startRecord: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ane_main)
        // finish() inside getDeviceInfo does not stop the rest of onCreate, so the pages are still
        // built.
        getDeviceInfo()
        mFragmentList.clear()
        mAneMeasureFragment = AneMeasureFragment()
        // The measuring fragment goes first, so page 0 is the one the scroll listener treats as
        // the measuring page.
        mFragmentList.add(mAneMeasureFragment!!)
        mFragmentList.add(AneHistoryFragment())
        mFragmentList.add(AneSettingFragment())
        mViewPagerAdapter = BaseViewPagerAdapter(supportFragmentManager, mFragmentList)


        view_pager!!.adapter = mViewPagerAdapter
        tab_layout!!.setupWithViewPager(view_pager)

        //添加tab的未选中选中图标
        mTabLayoutBeanList.clear()
        mTabLayoutBeanList.add(
            AneMainTabLayoutBean(
                getString(R.string.anemometer_measuring),
                ContextCompat.getDrawable(mContext, R.drawable.main_tab_layout_measure_ic)
            )
        )
        mTabLayoutBeanList.add(
            AneMainTabLayoutBean(
                getString(R.string.anemometer_data),
                ContextCompat.getDrawable(mContext, R.drawable.main_tab_layout_data_ic)
            )
        )
        mTabLayoutBeanList.add(
            AneMainTabLayoutBean(
                getString(R.string.anemometer_setup),
                ContextCompat.getDrawable(mContext, R.drawable.main_tab_layout_setting_ic)
            )
        )
        // Custom tab views are attached by index, so this list must match the fragment order, and
        // setupWithViewPager must already have created the tabs.
        for (i in mTabLayoutBeanList.indices) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_ane_main_tab_layout, null)
            val ivImg = view.findViewById<ImageView>(R.id.iv_img)
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            ivImg.setImageDrawable(mTabLayoutBeanList[i].img)
            tvTitle.text = mTabLayoutBeanList[i].title
            tab_layout!!.getTabAt(i)?.customView = view
        }
        // With three pages, a limit of 3 keeps every fragment alive while switching tabs.
        view_pager!!.offscreenPageLimit = 3
        view_pager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                // Rounds the scroll to the nearer page: position 0 with offset 0.6 gives 1 (dark
                // status bar), offset 0.4 gives 0. Landing on page 0 also re-reads the sampling
                // setting, so a change made on the settings page applies when the user returns.
                if ((position + (if (positionOffset > 0.5f) 1 else 0)) == 0) {
                    setWhiteStateBar()
                    samplingInterval = (60f / SPAne.getSampling()) * 1000
                } else {
                    setBlackStateBar()
                }
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        //注册广播
        val intentFilter = IntentFilter()
        intentFilter.addAction(AneBroadcastConfig.ANE_START)
        intentFilter.addAction(AneBroadcastConfig.ANE_RESET)
        intentFilter.addAction(AneBroadcastConfig.ANE_CONNECT_RECONNECT)
        intentFilter.addAction(AneBroadcastConfig.ANE_REQUEST_OPEN_BLE)
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mAneBroadcastReceiver, intentFilter)
    }

    override fun aneBroadcastReceiver(context: Context, intent: Intent?) {
        if (null == intent) return
        when (intent.action) {
            AneBroadcastConfig.ANE_START -> {
                // A second start while measuring is ignored, so the start time is not moved.
                if (mStartTime > 0) {
                    return
                } else {
                    Log.i("Tag1", "开始")
                }
                mStartTime = System.currentTimeMillis()
            }
            AneBroadcastConfig.ANE_RESET -> {
                // Reset only applies after a start: it restarts the clock and clears startRecord
                // so the next reading is valid at once.
                if (mStartTime > 0) {
                    Log.i("Tag1", "重置")
                    mStartTime = System.currentTimeMillis()
                    startRecord = 0
                }
            }
            AneBroadcastConfig.ANE_CONNECT_RECONNECT -> {
                initPermissions()

            }
            AneBroadcastConfig.ANE_REQUEST_OPEN_BLE -> {
                requestOpenBle()
            }
        }
    }

    // Lets other classes read and overwrite the last valid-record time used by onGetData.
    fun getStartRecord(): Long {
        return startRecord
    }

    fun setStartRecord(record: Long) {
        startRecord = record
    }

    // Each reading is stored, whether or not it is valid. Example: with a 2000 ms interval and
    // startRecord at 10000, a reading at 11500 differs by 1500 and stays invalid, while one at
    // 12100 is valid and moves startRecord to 12100.
    override fun onGetData(
        humidity: Int,
        dewTemp: Int,
        chill: Int,
        altitude: Int,
        temp: Int,
        wind: Int,
        windLv: Int,
        pressure: Int,
        unitTemp: Int,
        unitPressure: Int,
        unitAltitude: Int,
        unitWind: Int
    ) {

        var save = false
        if (mStartTime >= 0 && System.currentTimeMillis() - startRecord > samplingInterval) {
            startRecord = System.currentTimeMillis()
            save = true
        }

        val anemometer = AnemometerRecord()
        anemometer.deviceId = mDeviceId
        anemometer.startTime = mStartTime
        anemometer.endTime = System.currentTimeMillis()
        anemometer.humidity = humidity
        anemometer.valid = save
        anemometer.dewTemp = dewTemp
        anemometer.chill = chill
        anemometer.altitude = altitude
        anemometer.temp = temp
        anemometer.wind = wind
        anemometer.windLv = windLv
        anemometer.pressure = pressure
        anemometer.unitTemp = unitTemp
        anemometer.unitPressure = unitPressure
        anemometer.unitAltitude = unitAltitude
        anemometer.unitWind = unitWind

        // The record is added before the broadcasts, so receivers that query the database see it.
        DBHelper.getAnemometer().add(anemometer)
        LocalBroadcastManager.getInstance(mContext)
            .sendBroadcast(Intent(AneBroadcastConfig.ANE_REFRESH_DATA))

        // The line-chart refresh is sent only once measuring has started.
        if (mStartTime >= 0) {
            LocalBroadcastManager.getInstance(mContext)
                .sendBroadcast(Intent(AneBroadcastConfig.ANE_REFRESH_DATA_LINE))
        }
    }

    // Resolves the device from the intent's "device_id" extra and the database, and finishes the
    // activity if either is missing. It also stores the id in SPAne and computes the initial
    // sampling interval.
    private fun getDeviceInfo() {
        mDeviceId = intent.getLongExtra("device_id", -1)
        if (mDeviceId == -1L) {
            finish()
            return
        }
        val device = DBHelper.getInstance().findDevice(mDeviceId)
        if (device != null) {
            mDevice = device
            mDeviceMac = mDevice.mac
            SPAne.setDeviceId(mDeviceId)
            samplingInterval = (60f / SPAne.getSampling()) * 1000f
        } else {
            finish()
            return
        }
    }

    override fun onServiceSuccess() {
        super.onServiceSuccess()
        Log.i("Tag1", "开始连接设备：$mDeviceMac")
        // Registers this activity for BLE callbacks before the first scan, so scan and connect
        // events arrive here.
        if (null != mBluetoothService) {
            mBluetoothService!!.setOnCallback(this)
        }
        initPermissions()
    }

    override fun onDisConnected(macAddress: String, reason: Int) {
        super.onDisConnected(macAddress, reason)
        Log.i("Tag1", "设备断开连接：重新连接：$mDeviceMac")
        // Drops the old AneDevice instance so that onServicesDiscovered builds a new one for the
        // next connection.
        AneDevice.getInstance()?.releaseInstance()
        initPermissions()
    }

    override fun onServicesDiscovered(macAddress: String) {
        super.onServicesDiscovered(macAddress)
        Log.i("Tag1", "onServicesDiscovered()")
        val bleDevice = mBluetoothService?.getBleDevice(mDeviceMac)
        if (bleDevice != null) {
            // Binds the connected device to this activity so its readings reach onGetData.
            AneDevice.getInstance(bleDevice).setAneDeviceListener(this)
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(AneBroadcastConfig.ANE_CONNECTED))
    }

    override fun bleOpen() {
        super.bleOpen()
        Log.i("Tag1", "onBleOpen()")
        initPermissions()
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(AneBroadcastConfig.ANE_BLE_OPEN))
    }

    override fun bleClose() {
        super.bleClose()
        Log.i("Tag1", "onBleClose()")
        // Turning Bluetooth off shows the enable dialog and tells the fragments through
        // ANE_BLE_CLOSE.
        requestOpenBle()
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(AneBroadcastConfig.ANE_BLE_CLOSE))
    }

    override fun onStartScan() {
        super.onStartScan()
        Log.i("Tag1", "onStartScan()")

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(AneBroadcastConfig.ANE_CONNECTING))
    }

    override fun onScanning(data: BleValueBean?) {
        super.onScanning(data)
        Log.i("Tag1", "onScanning()" + data?.mac)
        // A null scan result gives a null MAC, which compares false, so only the stored device
        // triggers connectBle.
        if (data?.mac.equals(mDeviceMac, true)) {
            connectBle(mDeviceMac)
        }
        Log.i("Tag1", "onScanning()")
    }

    override fun onScanTimeOut() {
        super.onScanTimeOut()
        Log.i("Tag1", "onScanTimeOut")
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(AneBroadcastConfig.ANE_CONNECT_TIME_OUT))
    }

    override fun onConnecting(macAddress: String) {
        super.onConnecting(macAddress)
        Log.i("Tag1", "onConnecting()")
    }

    override fun onDestroy() {

        super.onDestroy()
        AneDevice.getInstance()?.releaseInstance()
    }

    // Every connection attempt starts here: service ready, disconnect, Bluetooth turned on, a
    // reconnect broadcast and the return from location settings. A scan starts only after the
    // permission check succeeds.
    fun initPermissions() {
        val checkBluetoothPermissionUtils = CheckBluetoothPermissionUtils(this)
        checkBluetoothPermissionUtils.checkPermissions { this.onPermissionsOk() }
    }

    /**
     * 启动位置设置页面
     */
    protected fun startLocationActivity() {
        // Uses LOCATION_SERVER as the request code so onActivityResult repeats the permission
        // check when the user returns.
        AppStart.startLocationActivity(this, LOCATION_SERVER)
    }

    private fun onPermissionsOk() {
        startScanBle()
    }

    private val LOCATION_PERMISSION = arrayOf("android.permission.ACCESS_FINE_LOCATION")
    private val PERMISSION = 101
    protected val LOCATION_SERVER = 102
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LOCATION_SERVER) {
            initPermissions()
        }
    }

    private var bleOpenDialog: HintDataDialog? = null
    fun requestOpenBle() {
        runOnUiThread {
            // The dialog is built once and reused, so repeated Bluetooth-off events show the same
            // dialog instead of stacking new ones. runOnUiThread allows this to be called from BLE
            // callbacks.
            if (null == bleOpenDialog) {
                bleOpenDialog = HintDataDialog(this, null, resources.getString(R.string.bluetooth_off_tips_txt),
                    true, resources.getString(R.string.cancel_bt), resources.getString(R.string.turn_on_bt_txt),
                    object : HintDataDialog.DialogListener {
                        // The confirm button asks the system to turn Bluetooth on; the bleOpen
                        // callback then restarts the connection.
                        override fun tvSucceedListener(v: View?) {
                            // 请求系统打开蓝牙
                            startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                        }
                    },
                    resources.getColor(R.color.lightGrayTextColor),
                    resources.getColor(R.color.public_white)
                )
                bleOpenDialog?.setBottom(true)
            }

            bleOpenDialog?.show()
        }
    }
}
