/*
 * Base screen for one bound device: onCreate loads the device whose id arrives in the "device_id"
 * extra, closes the screen if none is found, and otherwise stores that id and reads the alarm flag
 * through SPInfraredTemp. It then builds the layout and toolbar before calling the subclass's
 * initView and initData. The right toolbar item flips the alarm flag, saves it and reports it to
 * onClickRight, while a click on the title passes the stored whoClick to titleOnClick.
 * initPermission checks location permission, then the location service, and only then calls
 * permissionOk to scan; permission and settings callbacks loop back into initPermission.
 */
package zalvotia.net.moduleinfraredtemp.Activity

import zalvotia.net.moduleinfraredtemp.R
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import com.google.gson.Gson
import com.normevik.bluetoothlib.listener.OnCallbackBle
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.db.DBHelper
import com.normevik.mbluetoothlib.BleBaseActivity
import com.normevik.modulebase.dialog.HintDataDialog
import com.normevik.modulebase.utils.AppStart
import com.normevik.modulebase.utils.LanguageUtils
import com.normevik.modulebase.utils.SP
import java.lang.ref.WeakReference
import pub.devrel.easypermissions.EasyPermissions

/**
 * 基类 ble 蓝牙
 */
abstract class BaseBleActivity : BleBaseActivity(), EasyPermissions.PermissionCallbacks,
    OnCallbackBle {
    /**
     * Set in onCreate from DBHelper; when it stays null, onCreate finishes before any layout work.
     */
    var mDevice: Device? = null
    private var mHintDataDialog: HintDataDialog? = null
    var mTvTopTitle: TextView? = null
    lateinit var mToolbar:Toolbar
    /**
     * The right menu item captured in onCreateOptionsMenu; until then it is null and showTitleIcon
     * leaves its icon alone.
     */
    var itme: MenuItem? = null
    /**
     * The alarm flag, read with !! everywhere; it is reloaded in onCreate and onResume and flipped
     * in onOptionsItemSelected.
     */
    protected var isOpenWarm: Boolean? = true
    /**
     * Value handed to titleOnClick; -1 until setTittle stores another, and onCreate sets it to 0.
     */
    private var whoClick = -1
    /**
     * Messages posted here reach uiHandlerMessage; onDestroy clears any that are still queued.
     */
    protected var mHandler: Handler = MyHandler(this)
    /**
     * Holds the activity through a WeakReference so a queued message does not keep a destroyed
     * screen reachable; once it is collected, the message is dropped.
     */
    private class MyHandler(activity: BaseBleActivity) :Handler(){
        var mActivity:WeakReference<BaseBleActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            if (mActivity.get() == null){
                return
            }
            mActivity.get()?.uiHandlerMessage(msg)
        }
    }
    override fun attachBaseContext(base: Context?) {
        // The base context is wrapped with the language from SP before any resource lookup, so
        // this screen's strings follow that setting.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(base, SP.getInstance().languageId))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindows()
        // A missing extra gives -1, and the null check below handles a lookup with no match.
        val deviceId = intent.getLongExtra("device_id", -1)
        mDevice = DBHelper.getInstance().findDevice(deviceId)
        if (mDevice == null) {
            //没有绑定设备时禁止进入主页面
            finish()
            return
        }
        // Must run before isOpenWarmStatus and saveDeviceId below use SPInfraredTemp.
        SPInfraredTemp.getInstance().initSPInfraredTemp(this)
        isOpenWarm = SPInfraredTemp.getInstance().isOpenWarmStatus()
        SPInfraredTemp.getInstance().saveDeviceId(deviceId)
        Log.e("huang",Gson().toJson(mDevice))
        // The layout must be set before findTopView looks up its views, and setTittle and
        // setTittleBackGround need the toolbar that findTopView finds.
        setContentView(layoutId)
        findTopView()
        setTittle("", R.color.public_white, false, 0)
        setTittleBackGround(R.color.infrared_them_color)
        initView()
        initData()
        // Shows the back arrow; the right icon is set here only if itme already exists, otherwise
        // onCreateOptionsMenu sets it.
        showTitleIcon(true, true)
    }
    private fun initWindows() {
        //设置当前app的主题方向 只能是竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0以上状态栏使用深色图标
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
    protected abstract val layoutId: Int
    protected abstract fun initView()
    protected abstract fun initData()
    protected abstract fun uiHandlerMessage(msg: Message)
    protected abstract fun titleOnClick(whoClick: Int)
    private fun findTopView() {
        mTvTopTitle = findViewById(R.id.tv_public_title)
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // twice.
        mTvTopTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.hp_infrared_temp_title_size))
        mToolbar = findViewById(R.id.tb_public_title)
        mToolbar!!.title = ""
        // With the toolbar as action bar, its navigation icon arrives as android.R.id.home in
        // onOptionsItemSelected and the menu from onCreateOptionsMenu shows on it.
        setSupportActionBar(mToolbar)
        // whoClick is read when the click happens, so the latest setTittle value wins.
        mTvTopTitle!!.setOnClickListener { v: View? -> titleOnClick(whoClick) }
    }

    /**
     * The title is applied even when empty, and a textcolor of 0 keeps the current color; for
     * example, onCreate sets an empty white title that is not clickable, with whoClick 0.
     */
    fun setTittle(title: String, textcolor: Int, isClick: Boolean, whoClick: Int) {
        if (mTvTopTitle != null) {
            mTvTopTitle!!.text = title
        }
        if (textcolor != 0 && mTvTopTitle != null) {
            mTvTopTitle!!.setTextColor(resources.getColor(textcolor))
        }
        mTvTopTitle!!.isClickable = isClick
        this.whoClick = whoClick
    }

    fun showTitleIcon(isshowL: Boolean, isshowR: Boolean) {
        if (isshowL) {
            mToolbar!!.setNavigationIcon(R.drawable.back_white)
        } else {
            mToolbar!!.navigationIcon = null
        }
        if (itme != null) {
            if (isshowR) {
                if (isOpenWarm!!) {
                    itme!!.setIcon(R.mipmap.thermometer_home_alarm_icon2)
                } else {
                    itme!!.setIcon(R.mipmap.thermometer_home_alarm_icon)
                }
            } else {
                itme!!.setIcon(null)
            }
        }
    }

    /**
     * A value of 0 leaves the toolbar background unchanged.
     */
    fun setTittleBackGround(backgroundcolor: Int) {
        if (backgroundcolor != 0) {
            mToolbar!!.setBackgroundColor(resources.getColor(backgroundcolor))
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the flag is reloaded, so a change saved while another screen was on top is picked
        // up; the menu icon is not redrawn here.
        isOpenWarm = SPInfraredTemp.getInstance().isOpenWarmStatus()
    }

    protected fun myFinish() {
        finish()
    }

    /**
     * The back arrow and the Back key both end in myFinish. For the right item, a flag of true
     * becomes false, the icon becomes thermometer_home_alarm_icon, false is saved, and
     * onClickRight(false) runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            myFinish()
            return true
        } else if (item.itemId == R.id.img_public_right) {
            isOpenWarm = !isOpenWarm!!
            if (isOpenWarm!!) {
                item.setIcon(R.mipmap.thermometer_home_alarm_icon2) //打开状态
            } else {
                item.setIcon(R.mipmap.thermometer_home_alarm_icon) //关闭状态
            }
            SPInfraredTemp.getInstance().saveWarmStatus(isOpenWarm!!)
            onClickRight(isOpenWarm!!)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    protected abstract fun onClickRight(isOpen: Boolean)
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.public_toolbar_menu, menu)
        itme = menu?.findItem(R.id.img_public_right)
        // The icon is chosen from the flag so that it matches the stored state when the menu is
        // built.
        if (isOpenWarm!!) {
            itme?.setIcon(R.mipmap.thermometer_home_alarm_icon2) //打开状态
        } else {
            itme?.setIcon(R.mipmap.thermometer_home_alarm_icon) //关闭状态
        }
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Only the first event of a press is handled; repeats from a held key fall through to
            // super.
            KeyEvent.KEYCODE_BACK -> if (event!!.repeatCount == 0) {
                myFinish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * PERMISSION tags the runtime location request, and LOCATION_SERVER tags the location settings
     * screen whose result onActivityResult checks.
     */
    val PERMISSION =101//权限
    val LOCATION_SERVER =102//打开定位
    private val LOCATION_PERMISSION = arrayOf("android.permission.ACCESS_FINE_LOCATION")

    /**
     * 权限请求
     */
    fun initPermission() {
        // Three stages run in order: ask for permission, then ask for the location service, and
        // only when both hold, scan.
        if (!EasyPermissions.hasPermissions(this, *LOCATION_PERMISSION)) {
            //判断是否有权限
            EasyPermissions.requestPermissions(this
                    , resources.getString(R.string.open_local_permission)
                    , PERMISSION
                    , *LOCATION_PERMISSION)
        } else {
            //判断是否有打开定位
            if (!AppStart.isLocServiceEnable(this)) {
                // Cancel only closes the dialog; confirm opens location settings with
                // LOCATION_SERVER, so returning reruns initPermission.
                mHintDataDialog = HintDataDialog(this
                        , resources.getString(R.string.warm_reminder_title)
                        , resources.getString(R.string.open_location)
                        , object : HintDataDialog.DialogListener {
                    override fun tvCancelListener(v: View) {}
                    override fun tvSucceedListener(v: View) {
                        AppStart.startLocationActivity(this@BaseBleActivity, LOCATION_SERVER)
                    }
                })
                mHintDataDialog?.show()
            } else {
                //有定位直接扫描
                permissionOk()
            }
        }
    }

    /**
     * 权限OK 开始扫描
     */
    fun permissionOk(){
        // initPermission reaches this only after both the permission check and the location
        // service check pass.
        startScanBle(30000)
    }
    /**
     * Runs for any request code. The location service is checked before the scan, as in initPermission.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        initPermission()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only the location permission request is handled; other request codes are ignored.
        if (requestCode != PERMISSION) {
            return
        }
        // A true rationale means the user denied without choosing never to be asked again, so the
        // request is repeated. Otherwise the dialog offers the app's settings, and cancelling
        // closes the screen.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, LOCATION_PERMISSION[0])) {
            //请求权限被拒绝
            EasyPermissions.requestPermissions(this
                    , resources.getString(R.string.open_local_permission)
                    , PERMISSION
                    , *LOCATION_PERMISSION)
        } else {
            // 勾选了不再询问的拒绝
            mHintDataDialog = HintDataDialog(this
                    , resources.getString(R.string.warm_reminder_title)
                    , resources.getString(R.string.open_local_permission)
                    , object : HintDataDialog.DialogListener {
                override fun tvCancelListener(v: View) {
                    finish()
                }

                override fun tvSucceedListener(v: View) {
                    AppStart.startUseSetActivity(this@BaseBleActivity)
                }
            })
            mHintDataDialog?.show()
        }
    }

    /**
     * Forwarding the result lets EasyPermissions call onPermissionsGranted or onPermissionsDenied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //回调  申请权限
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The check is rerun whatever resultCode is, so if the location service is still off, the
     * dialog shows again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //判断  是否有定位的回调
        if (requestCode == LOCATION_SERVER) {
            //是否有定位的权限
            initPermission()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued messages so uiHandlerMessage is not called after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }
}
