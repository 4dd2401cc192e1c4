/*
 * Base for anemometer screens. It binds the BLE service in onPostCreate and reports that the
 * service is ready through onServiceSuccess. Subclasses then scan, connect and receive local
 * broadcasts through aneBroadcastReceiver. onDestroy unregisters the receiver, clears the service
 * callback, unbinds if binding worked and drops the service reference, so later calls through
 * mBluetoothService do nothing.
 */
package cn.net.zalvotia.moudleAnemometer.activity

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.view.View
import com.normevik.modulebase.BaseLanguageActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.normevik.bluetoothlib.config.BleConfig
import com.normevik.bluetoothlib.server.ELinkBleServer
import com.normevik.modulebase.utils.L

/**
 * 风速仪界面基类：绑定蓝牙服务(onServiceSuccess)，本地广播接收器(mAneBroadcastReceiver，
 * 交给 aneBroadcastReceiver；子类注册，这里在销毁时注销)，扫描和连接，状态栏颜色。
 * The BLE callbacks come from OnCallbackBle, which the screen implements itself.
 */
open class BaseActivity : BaseLanguageActivity() {
    private val TAG = BaseActivity::class.java.name
    lateinit var mContext: Context
    var mBluetoothService: ELinkBleServer? = null
    /**
     * Tracks whether bindService succeeded, so that onDestroy only unbinds a connection that was
     * actually bound.
     */
    private var mIsBound = false

    val mAneBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            aneBroadcastReceiver(context, intent)
        }
    }

    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The binder must be an ELinkBleServer.BluetoothBinder, or the cast throws.
            mBluetoothService = (service as ELinkBleServer.BluetoothBinder).service
            onServiceSuccess()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // After a disconnect, the ?. calls below do nothing until the service connects again.
            mBluetoothService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
    }

    /** 界面建好后再绑定蓝牙服务；在 onCreate 中已关闭的界面不绑定 */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Calling finish() in onCreate makes isFinishing true, so nothing gets bound that would
        // later need unbinding.
        if (isFinishing) {
            return
        }
        mIsBound = bindService(Intent(this, ELinkBleServer::class.java), mServiceConnection, Context.BIND_AUTO_CREATE)
        if (!mIsBound) {
            L.e(TAG, "绑定蓝牙服务失败")
        }
    }

    open fun aneBroadcastReceiver(context: Context, intent: Intent?) {}

    /** 蓝牙服务已绑定 */
    open fun onServiceSuccess() {}

    /** 扫描风速仪，30秒超时 */
    fun startScanBle() {
        // Does nothing until the service is bound; 30 * 1000L is 30 000 ms.
        mBluetoothService?.scanLeDevice(SCAN_TIME_OUT, BleConfig.UUID_SERVER_AILINK)
    }

    /** 停止扫描并连接 */
    fun connectBle(mac: String) {
        // Scanning stops before the connection to the given address starts.
        mBluetoothService?.stopScan()
        mBluetoothService?.connectDevice(mac)
    }

    /** 白色状态栏，深色图标 */
    fun setWhiteStateBar() {
        window.statusBarColor = Color.WHITE
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** 黑色状态栏，浅色图标 */
    fun setBlackStateBar() {
        window.statusBarColor = Color.BLACK
        // 0 clears the light status bar flag, so the icons turn light.
        window.decorView.systemUiVisibility = 0
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAneBroadcastReceiver)
        // Clears the callback so the service no longer calls into this destroyed screen.
        mBluetoothService?.setOnCallback(null)
        if (mIsBound) {
            unbindService(mServiceConnection)
            mIsBound = false
        }
        mBluetoothService = null
        super.onDestroy()
    }

    companion object {
        private const val SCAN_TIME_OUT = 30 * 1000L
    }
}
