/*
 * Shows live readings from a Bluetooth infrared thermometer and records them while a measurement
 * session runs. initData puts two child pages into a ViewPager with tabs: a key pad and a line
 * chart. Once onConnect registers this fragment as the device callback, onDeviceStatus and
 * onDeviceStatus1 push each status frame into the HomeView. While startTime is positive,
 * onDeviceStatus turns frames into HpInfraredTemp rows through needSaveData, collecting them in
 * recordList and on the chart, and onDeviceStatus1 adds dew, ambient and humidity values to the
 * latest row. Button clicks send command frames through deviceData; the stop, save-and-continue
 * and destroy paths write recordList to the database.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.Activity.ActivityEvent
import zalvotia.net.moduleinfraredtemp.Adapter.TabAdapter
import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils
import zalvotia.net.moduleinfraredtemp.Ble.BleUICallback
import zalvotia.net.moduleinfraredtemp.Ble.HpInfraredTempBleDeviceData
import zalvotia.net.moduleinfraredtemp.Callback.ActivityCallback
import zalvotia.net.moduleinfraredtemp.R
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp
import zalvotia.net.moduleinfraredtemp.View.HomeView

import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.normevik.greendaolib.bean.HpInfraredTemp
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.utils.SP
import com.normevik.modulebase.utils.TimeUtils
import com.normevik.modulebase.utils.WarmSoundUnit

import java.lang.ref.WeakReference

/**
 * The fragment is the device's UI callback and is also passed as the click listener to the key
 * page, so that page's button ids arrive in onClick.
 */
class InfraredHomeFragment : InfraredBaseFragment(), BleUICallback, View.OnClickListener {
    lateinit var infraredHomeBottomKey: InfraredHomeBottomKey
    lateinit var infraredHomeBottomLine: InfraredHomeBottomLine
    lateinit var fragmentList: List<InfraredBaseFragment>
    /**
     * Null until set from outside; while it is null every command in onClick is skipped and
     * onConnect registers nothing.
     */
    var deviceData: HpInfraredTempBleDeviceData? = null
    var appUserId = -1L
    var deviceId = -1L
    /**
     * Start of the current session in epoch milliseconds, or -1 while stopped. Only a value above
     * zero lets onDeviceStatus save readings, and the value is stamped on every saved row.
     */
    var startTime = -1L
    /**
     * Time of the last saved reading, which continuous mode uses to space saves by sampling
     * milliseconds.
     */
    var recordTime = 0L
    /**
     * Most recently saved row. onDeviceStatus1 writes dew, ambient and humidity into it, and
     * because the same object sits in recordList, those values reach the database too.
     */
    var hpInfraredTemp: HpInfraredTemp? = null
    var mShutdown = 0  //关机时间
    var mEms = 0f  //辐射率
    /**
     * warmH, warmL and isOpenWarm keep their defaults until updataParamet runs, so no alarm sounds
     * before then.
     */
    var warmH: Int = 0  //高温度报警值
    var warmL: Int = 0  //低温度报警值
    var isOpenWarm : Boolean = false  //是否语音报警
    /**
     * It is compared with a difference of millisecond timestamps, so it is a spacing in
     * milliseconds; with the default -1, every continuous frame is saved.
     */
    var sampling: Int = -1  //获取采样间隔
    var activityCallback: ActivityCallback? = null
    override fun uiHandlerMessage(msg: Message) {
        TODO("Not yet implemented")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_infrared_temp_home
    }

    override fun initView(view: View) {

    }

    override fun initListener() {

    }

    /**
     * Readings of the running session not yet written to the database. It is created in initData,
     * which must run before onClick, needSaveData or onDestroy read it.
     */
    lateinit var recordList: MutableList<HpInfraredTemp>
    /**
     * Runs after the view exists, since it looks views up with requireView.
     */
    override fun initData() {
        appUserId = SP.getInstance().appUserId
        deviceId = SPInfraredTemp.getInstance().deviceId
        sampling = SPInfraredTemp.getInstance().sampling //获取存储的采样率
        mShutdown = SPInfraredTemp.getInstance().shutDown
        mEms = SPInfraredTemp.getInstance().getEMS()
        WarmSoundUnit.getInstance().init(context)
        recordList = ArrayList()
        infraredHomeBottomKey =
            WeakReference(InfraredHomeBottomKey()).get()!!
        infraredHomeBottomKey.setOnClickListener(this)
        infraredHomeBottomLine =
            WeakReference(InfraredHomeBottomLine()).get()!!
        // This order fixes the tab positions: index 0 is the key page and index 1 is the chart.
        fragmentList =
            listOf(infraredHomeBottomKey, infraredHomeBottomLine)
        requireView().findViewById<ViewPager>(R.id.home_vp)!!.adapter =
            TabAdapter(childFragmentManager, fragmentList)
        // Two tabs are added, then setupWithViewPager repopulates the tabs from the pager's
        // adapter, after which icons are set on positions 0 and 1.
        requireView().findViewById<TabLayout>(R.id.tablayout)!!
            .addTab(requireView().findViewById<TabLayout>(R.id.tablayout)!!.newTab())
        requireView().findViewById<TabLayout>(R.id.tablayout)!!
            .addTab(requireView().findViewById<TabLayout>(R.id.tablayout)!!.newTab())
        requireView().findViewById<TabLayout>(R.id.tablayout)!!
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.home_vp)!!)
        requireView().findViewById<TabLayout>(R.id.tablayout)!!.getTabAt(0)
            ?.setIcon(R.drawable.hp_infrared_temp_tab_layout)
        requireView().findViewById<TabLayout>(R.id.tablayout)!!.getTabAt(1)
            ?.setIcon(R.drawable.hp_infrared_temp_tab_layout)
        requireView().findViewById<ViewPager>(R.id.home_vp)!!.currentItem = 0
    }

    /**
     * Called for each main status frame. A nonzero flag means on. Values are shown in HomeView,
     * changes to emissivity and shutdown are persisted, and readings are saved while a session
     * runs.
     */
    override fun onDeviceStatus(
        scanOrHold: Int,
        tempUnit: Int,
        laser: Int,
        backlamp: Int,
        lowbattery: Int,
        alarmH: Int,
        alarmL: Int,
        mode: Int,
        mainTag: Int,
        mainSign: Int,
        mainDecimal: Int,
        subTag: Int,
        subSign: Int,
        subDecimal: Int,
        mainValue: Int,
        subValue: Int,
        ems: Int,
        shutdown: Int
    ) {
        Log.e("红外枪", "onDeviceStatus" + scanOrHold)
        requireView().findViewById<HomeView>(R.id.home_view).scanOrHold(scanOrHold)
        requireView().findViewById<HomeView>(R.id.home_view).cOrF(tempUnit)
        requireView().findViewById<HomeView>(R.id.home_view).setTriangle(laser != 0)
        requireView().findViewById<HomeView>(R.id.home_view).setBulb(backlamp != 0)
        requireView().findViewById<HomeView>(R.id.home_view).setBattery(lowbattery != 0)
        requireView().findViewById<HomeView>(R.id.home_view).setHI(alarmH!=0)
        requireView().findViewById<HomeView>(R.id.home_view).setLOW(alarmL != 0)
        requireView().findViewById<HomeView>(R.id.home_view).mode(mode)
        requireView().findViewById<HomeView>(R.id.home_view).setTemp(mainTag != 0)
        requireView().findViewById<HomeView>(R.id.home_view).setTempMinus(mainSign != 0)
        // A nonzero mainDecimal means the value carries one decimal place, so 253 becomes 25.3;
        // with mainDecimal 0 it stays 253.0. The sign is applied separately, by setTempMinus here
        // and in needSaveData.
        val myTempValue: Float = if (mainDecimal == 0) {
            mainValue.toFloat()
        } else {
            mainValue / 10.0f
        }
        requireView().findViewById<HomeView>(R.id.home_view).setTempValue(myTempValue, mainDecimal)
        requireView().findViewById<HomeView>(R.id.home_view).setSub(subTag != 0)
        requireView().findViewById<HomeView>(R.id.home_view).setSubMinus(subSign != 0)
        val mySubValue = if (subDecimal == 0) {
            subValue.toFloat()
        } else {
            subValue / 10.0f
        }
        requireView().findViewById<HomeView>(R.id.home_view).setSubValue(mySubValue, subDecimal)
        // Emissivity arrives in hundredths, so 95 becomes 0.95.
        val myEms = ems / 100.0f
        requireView().findViewById<HomeView>(R.id.home_view).seteGather(myEms)
        requireView().findViewById<HomeView>(R.id.home_view).updata()
        // Only a change is saved and reported. If emissivity and shutdown both change in one
        // frame, the activity is notified twice.
        if (mEms!=myEms) {
            mEms = myEms
            SPInfraredTemp.getInstance().saveEMS(mEms)
            activityCallback?.let { it.onToActivity(ActivityEvent.UPDATAEMSANDSHUTDOWN) }
        }
        if (shutdown!=mShutdown){
            mShutdown = shutdown
            SPInfraredTemp.getInstance().saveShutDown(mShutdown)
            activityCallback?.let { it.onToActivity(ActivityEvent.UPDATAEMSANDSHUTDOWN) }
        }
        /**
         *  保持/连续
         * */
        if (startTime>0){
            // In continuous mode a frame is saved only once sampling milliseconds have passed
            // since the last save. For example, with sampling 1000 and frames every 300 ms, every
            // fourth frame is kept. Hold mode saves every frame received.
            if (scanOrHold == 0) {//连续
                if (System.currentTimeMillis() - recordTime >= sampling) {
                    recordTime = System.currentTimeMillis()
                    needSaveData(mainSign,mainDecimal,myTempValue,mode,tempUnit)
                }
            } else {   //保持
                needSaveData(mainSign,mainDecimal,myTempValue,mode,tempUnit)
            }
        }
    }
    /**
     * Builds a row from the current frame and session, appends it to recordList and the chart
     * page, and sounds the alarm when it is enabled. It also refreshes recordTime, so a hold-mode
     * save restarts the continuous spacing.
     */
    fun needSaveData(mainSign:Int,mainDecimal: Int,myTempValue:Float,mode:Int,tempUnit:Int){
        recordTime = System.currentTimeMillis()
        hpInfraredTemp = HpInfraredTemp()
        hpInfraredTemp?.createTime = recordTime
        hpInfraredTemp?.appUserId = appUserId
        hpInfraredTemp?.deviceId = deviceId
        hpInfraredTemp?.starTime = startTime
        hpInfraredTemp?.timeAllDate = TimeUtils.getTimeDayAll(startTime)
        // Stores a signed value: with mainSign nonzero, 25.3 is stored as -25.3.
        hpInfraredTemp?.temp =
            if (mainSign != 0) {
                (0 - myTempValue)
            } else {
                (myTempValue)
            }
        hpInfraredTemp?.tempDecimal = mainDecimal
        hpInfraredTemp?.tempStatus = BleDataCmdUtils.ModeStr(mode)
        hpInfraredTemp?.tempUnit = tempUnit
        recordList!!.add(hpInfraredTemp!!)
        infraredHomeBottomLine.addLineCharData(hpInfraredTemp!!)
        if (isOpenWarm){
           // The reading goes through getC with its unit before being compared with the limits.
           // The alarm speaks at or above warmH, or at or below warmL. With limits 38 and 10, a
           // reading of 40 or 10 triggers it and 25 does not.
           val tempC = BleDataCmdUtils.getC(hpInfraredTemp!!.temp!!,tempUnit)
            if (warmH<=tempC!!){
                WarmSoundUnit.getInstance().speaktext()
            }else if (warmL>=tempC){
                WarmSoundUnit.getInstance().speaktext()
            }
        }
    }
    /**
     * Handles the secondary frame with dew point, ambient temperature and humidity. A reading
     * equal to 0xffff (0xff for humidity) hides that field. Otherwise the reading is scaled like
     * the main value, signed, shown, and copied into the latest saved row if there is one.
     */
    override fun onDeviceStatus1(
        scanOrHold: Int,
        dewTempSigin: Int,
        dewTempDecimal: Int,
        dewTemp: Int,
        humidity: Int,
        envTempSigin: Int,
        envTempDecimal: Int,
        envTemp: Int
    ) {
        requireView().findViewById<HomeView>(R.id.home_view).scanOrHold(scanOrHold)
        if (dewTemp != 0xffff) {
            requireView().findViewById<HomeView>(R.id.home_view).setDewTemp(true)
            var myDewTemp =
                if (dewTempDecimal == 0) {
                    dewTemp.toFloat()
                } else
                    dewTemp / 10.0f
            if (dewTempSigin != 0) myDewTemp = -myDewTemp
            requireView().findViewById<HomeView>(R.id.home_view).setDewTempValue(
                myDewTemp,
                dewTempDecimal
            )
            // When no row has been saved yet, the values are only displayed.
            if (hpInfraredTemp != null) {
                hpInfraredTemp?.dewTemp = myDewTemp
                hpInfraredTemp?.dewTempDecimal = dewTempDecimal
            }
        } else
            requireView().findViewById<HomeView>(R.id.home_view).setDewTemp(false)
        if (envTemp != 0xffff) {
            requireView().findViewById<HomeView>(R.id.home_view).setEnvTemp(true)
            var myenvTemp =
                if (envTempDecimal == 0) {
                    envTemp.toFloat()
                } else
                    envTemp / 10.0f
            if (envTempSigin != 0) myenvTemp = -myenvTemp
            requireView().findViewById<HomeView>(R.id.home_view)
                .setEnvTempValue(myenvTemp, envTempDecimal)
            if (hpInfraredTemp != null) {
                hpInfraredTemp?.envTemp = myenvTemp
                hpInfraredTemp?.envTempDecimal = envTempDecimal
            }
        } else
            requireView().findViewById<HomeView>(R.id.home_view).setEnvTemp(false)
        if (humidity != 0xff) {
            requireView().findViewById<HomeView>(R.id.home_view).setHumidity(true)
            requireView().findViewById<HomeView>(R.id.home_view).setHumidityValue(humidity)
            if (hpInfraredTemp != null) {
                hpInfraredTemp?.humidity = humidity
            }
        } else
            requireView().findViewById<HomeView>(R.id.home_view).setHumidity(false)
        requireView().findViewById<HomeView>(R.id.home_view).updata()
    }

    /**
     * Ids come from the key page's buttons. Measure, stop and save-and-continue also change the
     * session state; the other buttons only send a command frame.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_wakeup -> {
                deviceData?.sendData(BleDataCmdUtils.setCmd(BleDataCmdUtils.CmdWakeUp)) //唤醒
            }
            // Starts a session: discards unsaved readings, stamps startTime so frames begin
            // recording, and swaps which buttons are enabled.
            R.id.tv_measure -> {
                recordList!!.clear()
                startTime = System.currentTimeMillis()
                infraredHomeBottomKey.view!!.findViewById<Button>(R.id.tv_stop).isEnabled = true
                infraredHomeBottomKey.view!!.findViewById<Button>(R.id.tv_reset).isEnabled = true
                infraredHomeBottomKey.view!!.findViewById<Button>(R.id.tv_measure).isEnabled = false
                deviceData?.sendData(BleDataCmdUtils.setCmd(BleDataCmdUtils.CmdTest)) //测量
                infraredHomeBottomLine.clearLineChar()
            }
            // Setting startTime to -1 stops recording before the list is written and cleared; then
            // the activity is asked to refresh its data.
            R.id.tv_stop -> {
                startTime = -1L
                infraredHomeBottomKey.view!!.findViewById<Button>(R.id.tv_stop).isEnabled = false
                infraredHomeBottomKey.view!!.findViewById<Button>(R.id.tv_reset).isEnabled = false
                infraredHomeBottomKey.view!!.findViewById<Button>(R.id.tv_measure).isEnabled = true
                deviceData?.sendData(BleDataCmdUtils.setCmd(BleDataCmdUtils.CmdStopTest))//暂停
                DBHelper.getDbhpInfraredTempHelper().addRecord(recordList)  //添加记录
                recordList!!.clear()
                activityCallback?.let { it.onToActivity(ActivityEvent.REFRESHDATA) }
            }
            // Writes the readings so far and opens a new session with a fresh startTime, so later
            // rows carry a different starTime and timeAllDate. The button states are left
            // unchanged.
            R.id.tv_reset -> {  //保存并继续
                DBHelper.getDbhpInfraredTempHelper().addRecord(recordList)  //添加记录
                recordList!!.clear()
                startTime = System.currentTimeMillis()
                deviceData?.sendData(BleDataCmdUtils.setCmd(BleDataCmdUtils.CmdRest)) //暂停之后重新开始
                infraredHomeBottomLine.clearLineChar()
                activityCallback?.let { it.onToActivity(ActivityEvent.REFRESHDATA) }
            }
            R.id.iv_up -> {
                deviceData?.sendData(BleDataCmdUtils.setCmd(BleDataCmdUtils.CmdUp))
            }
            R.id.iv_down -> {
                deviceData?.sendData(BleDataCmdUtils.setCmd(BleDataCmdUtils.CmdDown))
            }
            R.id.iv_laser_lamp -> {
                deviceData?.sendData(BleDataCmdUtils.setCmd(BleDataCmdUtils.CmdOpenLaser))
            }
            R.id.iv_mode -> {
                deviceData?.sendData(BleDataCmdUtils.setCmd(BleDataCmdUtils.CmdMode))
            }
            R.id.tv_f -> {
                deviceData?.sendData(BleDataCmdUtils.setCmd(BleDataCmdUtils.Cmd_F))
            }
            R.id.tv_c -> {
                deviceData?.sendData(BleDataCmdUtils.setCmd(BleDataCmdUtils.Cmd_C))
            }
            R.id.iv_back_lamp -> {
                deviceData?.sendData(BleDataCmdUtils.setCmd(BleDataCmdUtils.CmdBackLamp))
            }
            R.id.iv_flashlight -> {
                deviceData?.sendData(BleDataCmdUtils.setCmd(BleDataCmdUtils.CmdOpenTorch))
            }
            R.id.iv_emissivity -> {
                deviceData?.sendData(BleDataCmdUtils.setCmd(BleDataCmdUtils.CmdEMS))
            }
        }
    }

    /**
     * Writes any readings still in recordList, so a session ended by leaving the screen keeps what
     * it recorded.
     */
    override fun onDestroy() {
        super.onDestroy()
        DBHelper.getDbhpInfraredTempHelper().addRecord(recordList)  //添加记录
        WarmSoundUnit.getInstance().clear() //清理内存
    }
    /**
     * Registers this fragment for device frames. It needs deviceData to be set and the key page's
     * view to be created, since that view is dereferenced with !!.
     */
    fun onConnect(){
        deviceData?.setBleUICallback(this)
        requireView().findViewById<HomeView>(R.id.home_view).setBlue(true)
        infraredHomeBottomKey?.view!!.findViewById<Button>(R.id.tv_measure)?.isEnabled = true
    }
    /**
     * Clears the display and disables measure. It leaves startTime and recordList untouched, so it
     * neither stops a session nor saves readings.
     */
    fun onDisConnect(){
        requireView().findViewById<HomeView>(R.id.home_view).close()
        infraredHomeBottomKey?.view!!.findViewById<Button>(R.id.tv_measure)?.isEnabled = false
    }

    /**
     * Reloads settings from storage. The alarm limits and the alarm switch take effect only after
     * this runs, because initData loads sampling but not these.
     */
    fun updataParamet() {
        sampling = SPInfraredTemp.getInstance().sampling
        isOpenWarm = SPInfraredTemp.getInstance().isOpenWarmStatus
        warmH = SPInfraredTemp.getInstance().warmH
        warmL = SPInfraredTemp.getInstance().warmL
    }
}
