/*
 * Stores infrared thermometer settings in the private SharedPreferences file "InfraredTemp",
 * through one shared instance. initSPInfraredTemp must run first, because it opens the file and
 * creates the single editor that every save method reuses to write one key and call apply. Every
 * key except "device_id" starts with the currently stored device id, so each device keeps its own
 * settings, and saving a new id changes which set the getters read. Before init, saves do nothing
 * and getters throw NullPointerException through !!.
 */
package zalvotia.net.moduleinfraredtemp.Utils

import android.content.Context
import android.content.SharedPreferences

class SPInfraredTemp private constructor() {

    private var sp: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    private val FILE_NAME:String = "InfraredTemp"
    companion object {
        /**
         * The lazy delegate builds the instance on first access and hands back that same object
         * every time after.
         */
        val instance: SPInfraredTemp by lazy { SPInfraredTemp() }
    }

    fun initSPInfraredTemp(context: Context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        editor = sp!!.edit()
    }

    fun saveDeviceId(deviceid: Long) {
        // Until initSPInfraredTemp has run, editor is null and the value is dropped without any
        // error.
        if (editor != null) {
            editor!!.putLong("device_id", deviceid)
        }
        if (editor != null) {
            editor!!.apply()
        }
    }

    /**
     * 获取DeviceId
     */
    fun getDeviceId(): Long {
        // Returns -1 when no id has been saved, so the per-device keys then start with "-1", for
        // example "-1WarmH".
        return sp?.getLong("device_id", -1L)!!
    }

//    是否开启高温警报
    fun saveWarmStatus(isOpen :Boolean)
    {
        if (editor != null) {
            editor!!.putBoolean("${getDeviceId()}warmStatus",isOpen)
        }
        if (editor != null) {
            editor!!.apply()
        }
    }
    fun isOpenWarmStatus() : Boolean{
        return sp?.getBoolean("${getDeviceId()}warmStatus",true)!!
    }
//    是否开启高温声音
    fun saveWarmSoundStatus(isOpen :Boolean)
    {
        if (editor != null) {
            editor!!.putBoolean("${getDeviceId()}warmSoundStatus",isOpen)
        }
        if (editor != null) {
            editor!!.apply()
        }
    }
    fun isOpenWarmSoundStatus() : Boolean{
        return sp?.getBoolean("${getDeviceId()}warmSoundStatus",true)!!
    }

//    高温报警温度
    fun saveWarmH(warmH :Int) {
        if (editor != null) {
            editor!!.putInt("${getDeviceId()}WarmH", warmH)
        }
        if (editor != null) {
            editor!!.apply()
        }
    }

    fun getWarmH() : Int {
          // With device id 42 this reads the key "42WarmH" and returns 900 until a value is saved
          // for that device.
          return sp?.getInt("${getDeviceId()}WarmH",900)!!
    }
    fun saveWarmL(warmL :Int) {
        if (editor != null) {
            editor!!.putInt("${getDeviceId()}WarmL", warmL)
        }
        if (editor != null) {
            editor!!.apply()
        }
    }

    fun getWarmL() : Int {
        return sp?.getInt("${getDeviceId()}WarmL",0)!!
    }

//    采样时间
    fun saveSampling(sampling :Int) {
        if (editor != null) {
            editor!!.putInt("${getDeviceId()}sampling", sampling)
        }
        if (editor != null) {
            editor!!.apply()
        }
    }

    fun getSampling() : Int {
        // The default of 30 applies to each device until saveSampling stores a value under that
        // device's prefix.
        return sp?.getInt("${getDeviceId()}sampling",30)!!
    }

//    辐射系数
    fun saveEMS(ems :Float) {
        if (editor != null) {
            editor!!.putFloat("${getDeviceId()}EMS", ems)
        }
        if (editor != null) {
            editor!!.apply()
        }
    }

    fun getEMS() : Float {
        return sp?.getFloat("${getDeviceId()}EMS",0.5f)!!
    }

    fun saveShutDown(time :Int) {
        if (editor != null) {
            editor!!.putInt("${getDeviceId()}ShutDown", time)
        }
        if (editor != null) {
            editor!!.apply()
        }
    }

    fun getShutDown() : Int {
       return sp?.getInt("${getDeviceId()}ShutDown",0)!!
    }
}
