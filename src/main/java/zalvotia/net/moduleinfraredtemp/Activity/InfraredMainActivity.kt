/*
 * Hosts a three-tab screen (home, data history, settings) over a Bluetooth base activity and keeps
 * the title bar in step with the connection to one device. Once the service binds, a delayed
 * handler message calls initPermission; the scan callbacks then connect when the advertised MAC
 * matches mDevice. When services are discovered, the shared device data is set up and handed to
 * the home fragment, and a status query is sent. A disconnect or Bluetooth turning on calls
 * initPermission again. offLineStatus and bleStatusStr cache the last connection state, so the
 * home title can be rebuilt whenever its tab is selected again.
 */
package zalvotia.net.moduleinfraredtemp.Activity

import zalvotia.net.moduleinfraredtemp.Bean.TabLayotBean
import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils
import zalvotia.net.moduleinfraredtemp.Ble.HpInfraredTempBleDeviceData
import zalvotia.net.moduleinfraredtemp.Callback.ActivityCallback
import zalvotia.net.moduleinfraredtemp.Fragment.InfraredBaseFragment
import zalvotia.net.moduleinfraredtemp.Fragment.InfraredDataFragment
import zalvotia.net.moduleinfraredtemp.Fragment.InfraredHomeFragment
import zalvotia.net.moduleinfraredtemp.Fragment.InfraredSetFragment
import zalvotia.net.moduleinfraredtemp.R

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.normevik.bluetoothlib.bean.BleValueBean
import com.normevik.modulebase.dialog.HintDataDialog

class InfraredMainActivity : BaseBleActivity(), ActivityCallback {
    /**
     * What the handler message means: uiHandlerMessage reacts only to this value.
     */
    val ScanBle = 1 //扫描设备
    var tabLayout: TabLayout? = null
    var currentFragment: InfraredBaseFragment? = null
    var tabLayoutlist: List<TabLayotBean>? = null
    var homeFragment: InfraredHomeFragment? = null
    var dataFragment: InfraredDataFragment? = null
    var setFragment: InfraredSetFragment? = null
    /**
     * Set to 0 when a scan starts, 1 on scan timeout and 2 when Bluetooth is closed; the home tab
     * passes it to setTittle.
     */
    var offLineStatus = 0
    /**
     * The last connection text, kept so that selecting the home tab can restore it without waiting
     * for a new Bluetooth event.
     */
    var bleStatusStr = ""
    var bleopneDialog: HintDataDialog? = null //开启弹框
    override val layoutId: Int
        get() = R.layout.activity_infrare_temp_main

    override fun initView() {
        tabLayout = findViewById(R.id.tab_layout)
        initTabLayout()
    }

    override fun initData() {}

    /**
     * The order of tabLayoutlist must match tabFragment, because a tab's position indexes both
     * lists.
     */
    fun initTabLayout() {
        tabLayoutlist = listOf(
                TabLayotBean(R.drawable.hp_infrared_temp_home, resources.getString(R.string.hp_infrared_temp_home)),
                TabLayotBean(R.drawable.hp_infrared_temp_data, resources.getString(R.string.hp_infrared_temp_data)),
                TabLayotBean(R.drawable.hp_infrared_temp_set, resources.getString(R.string.hp_infrared_temp_set)),
        )

        homeFragment = InfraredHomeFragment()
        homeFragment!!.setActivityCallback(this)
        dataFragment = InfraredDataFragment()
        setFragment = InfraredSetFragment()
        setFragment!!.setActivityCallback(this)
        val tabFragment = listOf(homeFragment!!, dataFragment!!, setFragment!!)

        // The tab views are built in a post, so they are created after the TabLayout has been laid
        // out; the listener below is registered before this block runs.
        tabLayout?.post {
            for (i in 0 until tabLayoutlist!!.size) {
                val views = LayoutInflater.from(this).inflate(R.layout.item_hp_infrared_temp_tab_layout, null)

                val tvTitle = views.findViewById<TextView>(R.id.tv_title)
                val img = views.findViewById<ImageView>(R.id.iv_img)
                tabLayoutlist?.get(i)?.name?.let {
                    tvTitle.text = it
                }
                tabLayoutlist?.get(i)?.icon?.let {
                    img.setImageResource(it)
                }
                tabLayout?.newTab()?.setCustomView(views)?.let {
                    tabLayout?.addTab(it)
                }

            }
        }
        // Shows the home fragment straight away rather than waiting for a tab selection, so
        // currentFragment is set before any Bluetooth callback checks it.
        addFragment(tabFragment[0])
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab!!.position) {
                    0 -> {
                        // Restores the cached status; the third argument is true for both the
                        // timeout (1) and Bluetooth-closed (2) states.
                        setTittle(bleStatusStr, R.color.public_white, offLineStatus != 0, offLineStatus)
                        showTitleIcon(true, true)
                        setTittleBackGround(R.color.infrared_them_color)
                    }
                    1 -> {
                        setTittle(getString(R.string.hp_infrared_temp_history), R.color.blackTextColor, false, 0)
                        setTittleBackGround(R.color.public_white)

                        showTitleIcon(false, false)
                    }
                    2 -> {
                        setTittle("", R.color.blackTextColor, false, 0)
                        setTittleBackGround(R.color.public_white)

                        showTitleIcon(false, false)
                    }
                }
                addFragment(tabFragment[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

    }

    /**
     * 添加和显示Fragment
     */
    fun addFragment(infraredBaseFragment: InfraredBaseFragment) {
        hideFragment()
        if (infraredBaseFragment.isAdded) {
            supportFragmentManager.beginTransaction().show(infraredBaseFragment).commit()
        } else {
            supportFragmentManager.beginTransaction().add(R.id.frame_layout, infraredBaseFragment).commit()
        }
        // Callbacks test currentFragment to decide whether to touch the title, so it must follow
        // every switch.
        currentFragment = infraredBaseFragment
    }


    /**
     * 隐藏Fragment
     */
    fun hideFragment() {
        // Nothing to hide on the first call, when no fragment has been shown yet.
        if (currentFragment != null) {
            supportFragmentManager.beginTransaction().hide(currentFragment!!).commit()
        }
    }

    override fun onServiceErr() {
    }

    /**
     * The right title button only refreshes the home fragment's parameters, whatever the value of
     * isClick.
     */
    override fun onClickRight(isClick: Boolean) {
        homeFragment?.updataParamet()
    }

    override fun titleOnClick(whoClick: Int) {
        when (whoClick) {
            //连接设备
            1 -> initPermission()
            //返回蓝牙开启
            2 -> requestOpenBle(false)
            else -> {
            }
        }

    }

    override fun uiHandlerMessage(msg: Message) {
        if (msg.what == ScanBle) {
            initPermission()
        }
    }

    override fun onServiceSuccess() {
        mBluetoothService.setOnCallback(this)
        // The 500 ms delay sends the first scan through uiHandlerMessage rather than starting it
        // straight after the callback is set.
        mHandler.sendEmptyMessageDelayed(ScanBle, 500)

    }

    override fun unbindServices() {

    }

    /**
     * 开始扫描
     */
    override fun onStartScan() {
        super.onStartScan()
        offLineStatus = 0
        if (currentFragment is InfraredHomeFragment) {
            // The title is only changed while the home tab is showing; bleStatusStr still records
            // the state for later.
            setTittle(resources.getString(R.string.hp_infrared_temp_connecting), 0, false, 0)
        }
        bleStatusStr = resources.getString(R.string.hp_infrared_temp_connecting)
    }

    override fun onScanning(result: BleValueBean?) {
        super.onScanning(result)
        val mac = result!!.mac
        // The case-insensitive comparison matches MACs that differ only in letter case. The scan
        // stops before connecting, so later scan results do not start a second connect.
        if (mac.equals(mDevice!!.mac, ignoreCase = true)) {
            stopScanBle()
            mBluetoothService.connectDevice(mDevice!!.mac)
        }
    }

    override fun onScanTimeOut() {
        super.onScanTimeOut()
        if (currentFragment is InfraredHomeFragment) {
            setTittle(getString(R.string.hp_infrared_temp_connect_time_out), 0, true, 1)
        }
        offLineStatus = 1
        bleStatusStr = getString(R.string.hp_infrared_temp_connect_time_out)
    }

    override fun onDisConnected(mac: String?, code: Int) {
        super.onDisConnected(mac, code)
        // Events for other MACs are ignored. For the tracked device, the home view is told it is
        // offline, settings controls are disabled and a new scan-and-connect cycle begins.
        if (mac!!.equals(mDevice!!.mac, ignoreCase = true)) {
            homeFragment?.onDisConnect()
            setFragment?.setEventEnAble(false)
            initPermission()
        }
    }

    override fun onServicesDiscovered(mac: String?) {
        super.onServicesDiscovered(mac)
        if (mac!!.equals(mDevice!!.mac, ignoreCase = true)) {
            if (currentFragment is InfraredHomeFragment) {
                setTittle(mDevice!!.deviceName, 0, false, 0)
            }
            bleStatusStr = mDevice!!.deviceName
            // The shared device data must be initialised before getInstance is used on the next
            // lines.
            HpInfraredTempBleDeviceData.init(mBluetoothService.getBleDevice(mac))
            homeFragment?.setDeviceData(HpInfraredTempBleDeviceData.getInstance())
            homeFragment?.onConnect()
            setFragment?.setEventEnAble(true)
            //查询设备状态
            HpInfraredTempBleDeviceData.getInstance().sendData(BleDataCmdUtils.checkDeviceStatus())
        }
    }

    override fun bleOpen() {
        super.bleOpen()
        initPermission()
    }

    override fun bleClose() {
        super.bleClose()
        // Runs on the UI thread because it updates views and shows a dialog.
        runOnUiThread {
            if (currentFragment is InfraredHomeFragment) {
                setTittle(getString(R.string.hp_infrared_temp_ble_close), 0, true, 2)
            }
            bleStatusStr = getString(R.string.hp_infrared_temp_ble_close)
            offLineStatus = 2
            // Passes true, so the dialog appears only if it has not been built yet; repeated
            // Bluetooth-off events do not show it again.
            requestOpenBle(true)
        }
    }

    /**
     * 开启蓝牙
     */
    fun requestOpenBle(isshowOne: Boolean) {
        // The dialog is built once and reused. Example: the first call with false builds it, shows
        // it, then calls show again; a later call with true does nothing.
        if (bleopneDialog == null) {
            bleopneDialog = HintDataDialog(this, null, resources.getString(R.string.bluetooth_off_tips_txt), true,
                    resources.getString(R.string.cancel_bt), resources.getString(R.string.turn_on_bt_txt),
                    object : HintDataDialog.DialogListener {
                        override fun tvSucceedListener(v: View) {
                            // Confirming asks the system to turn Bluetooth on; bleOpen then calls
                            // initPermission again.
                            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            startActivity(intent)
                        }

                        override fun tvCancelListener(v: View) {
                        }

                    }, resources.getColor(R.color.lightGrayTextColor), resources.getColor(R.color.public_white))
            bleopneDialog!!.setBottom(true)
            bleopneDialog!!.show()
        }
        if (!isshowOne) {
            bleopneDialog!!.show()
        }


    }


    /**
     * Routes fragment events to the matching fragment: reload history, refresh the settings view
     * or refresh the home parameters. Unknown events are ignored.
     */
    override fun onToActivity(event: Int) {
        when (event) {
            ActivityEvent.REFRESHDATA -> {
                dataFragment?.getAllData()
            }
            ActivityEvent.UPDATAEMSANDSHUTDOWN -> {
                setFragment?.updataView()
            }
            ActivityEvent.UPDATAHOME -> {
                homeFragment?.updataParamet()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the home fragment each time the activity returns to the foreground; this does
        // nothing until initView has created the fragment.
        homeFragment?.updataParamet()
    }
}
