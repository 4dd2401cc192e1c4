/*
 * Keeps one process-wide decoder for the thermometer's notifications and routes each decoded reply
 * to the listener registered for it. init must run with a BleDevice before getInstance is used.
 * Each init replaces the previous instance, so listeners set on the old one are not carried over.
 * onNotifyData picks a branch from the first payload byte and skips frames shorter than that
 * branch reads. It then unpacks bit fields and big-endian 16-bit numbers and hands them to
 * BleUICallback, BleResultCallBack or BleAlarmResultCallBack; each may be null, in which case the
 * data is dropped.
 */
package zalvotia.net.moduleinfraredtemp.Ble;

import android.util.Log;

import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.utils.BleStrUtils;

import java.util.List;

public class HpInfraredTempBleDeviceData extends BaseBleDeviceData {

    /**
     * Singleton slot; it stays null until init is first called, so getInstance returns null before
     * then.
     */
    private static  HpInfraredTempBleDeviceData hpInfraredTempBleDeviceData;

    private BleUICallback bleUICallback;








    private HpInfraredTempBleDeviceData(BleDevice bleDevice) {
        super(bleDevice);
        // The version and supported-unit callbacks have empty bodies, so those reports arrive and
        // are ignored.
        bleDevice.setOnBleVersionListener(new OnBleVersionListener() {
            @Override
            public void onBmVersion(String version) {

            }

            @Override
            public void onSupportUnit(List<SupportUnitBean> supportUnitBeans) {

            }
        });




    }



    public static void init(BleDevice bleDevice) {
        hpInfraredTempBleDeviceData = null;
        hpInfraredTempBleDeviceData = new HpInfraredTempBleDeviceData(bleDevice);
    }

    public static HpInfraredTempBleDeviceData getInstance() {
        return hpInfraredTempBleDeviceData;
    }



    public void setBleUICallback(BleUICallback bleUICallback) {
        this.bleUICallback = bleUICallback;
    }



    private BleResultCallBack bleResultCallBack;

    public void setBleResultCallBack(BleResultCallBack bleResultCallBack) {
        this.bleResultCallBack = bleResultCallBack;
    }


    private BleAlarmResultCallBack bleAlarmResultCallBack;

    public void setBleAlarmResultCallBack(BleAlarmResultCallBack bleAlarmResultCallBack) {
        this.bleAlarmResultCallBack = bleAlarmResultCallBack;
    }

    @Override
    public void onNotifyData(byte[] bytes, int cmd) {
        // Every notification is logged as a hex string before parsing, including frames that are
        // later skipped.
        Log.e("红外枪", BleStrUtils.byte2HexStr(bytes));
        int index = 0;

        int max_min_src = 0;

        // The branch comes from the first payload byte masked to 0..255; the cmd parameter is not
        // consulted.
        switch (bytes[index] & 0xFF) {
            case BleDataCmdUtils.GetDeviceStauts_1: {
                // Needs at least seven bytes because indices 1 through 6 are read.
                if (bytes.length < 7) {
                    break;
                }
                int mKey = bytes[1] & 0x01;                   //按键信息
                // mF_C is left unshifted, so it is 0 or 2 and equals BleDataCmdUtils.Temp_C or
                // Temp_F.
                int mF_C = bytes[1] & 0x02;                   //0：℃ ， 2：℉
                int mTest = bytes[1] & 0x04;                  //测量状态
                int mWarmOpen = bytes[1] & 0x08;              //温升打开
                int mWarm = (bytes[1] & 0x10) >> 4;           //温升模式
                int data2 = bytes[2] & 0xff;
                // Big-endian join: bytes 0x01, 0x2C give 256 + 44 = 300; value2 is built the same
                // way from bytes 5 and 6.
                int value1 = ((bytes[3] & 0xff) << 8) + (bytes[4] & 0xff);
                int value2 = ((bytes[5] & 0xff) << 8) + (bytes[6] & 0xff);
                if (bleUICallback != null) {
                    bleUICallback.onDeviceStatus1(mKey, mF_C, mWarmOpen, value1, data2, mTest, mWarm, value2);
                }
                break;
            }
            case BleDataCmdUtils.GetDeviceStauts: {
                // Needs at least eleven bytes because indices up to 10 are read.
                if (bytes.length < 11) {
                    break;
                }
                int mKey = bytes[1] & 0x01;                   //按键信息
                int mF_C = bytes[1] & 0x02;                   //0：℃ ， 2：℉
                int mTest = bytes[1] & 0x04;                  //测量状态
                int mWarmOpen = bytes[1] & 0x08;              //温升打开
                int mWarm = (bytes[1] & 0x10) >> 4;           //温升模式
                // Shifting bit 5 by 4 rather than 5 leaves 0 or 2, the same encoding as
                // Temp_C/Temp_F; mTorch, shifted the same way from bit 6, becomes 0 or 4.
                int mMaxMinUnit = (bytes[1] & 0x20) >> 4;     //最大值最小值单位
                int mTorch = (bytes[1] & 0x40) >> 4;          //修饰灯
                int mMax_int = bytes[2] & 0xff;                // 最大值整数位
                max_min_src = mMax_int;
                // Bits 0–2 kept in place give 1, 2 and 4, and bits 4–6 shifted by 4 also give 1, 2
                // and 4. Each of the six values is therefore zero or its weight within a three-bit
                // group.
                int max_dec1 = (bytes[3] & 0x01);              //最大值和最小值的小数位
                int max_dec2 = (bytes[3] & 0x02);
                int max_dec3 = (bytes[3] & 0x04);
                int max_dec4 = (bytes[3] & 0x10) >> 4;
                int max_dec5 = (bytes[3] & 0x20) >> 4;
                int max_dec6 = (bytes[3] & 0x40) >> 4;
                int max_1 = bytes[5] & 0xff;
                int max = (bytes[4] & 0xff) << 8;              //转换成16位
                // Max comes from bytes 4–5 and min from bytes 6–7, each joined big-endian;
                // emissivity below uses bytes 9–10 the same way.
                int max_value = (max | max_1);
                int min_1 = bytes[7] & 0xff;
                int min = (bytes[6] & 0xff) << 8;
                int min_value = (min | min_1);
                //------------------------------------------------------
                int mModeIndex = bytes[8] & 0xff;              //模式位置，见 BleDataCmdUtils.ModeStr
                int mEmissivity1 = bytes[10] & 0xff;
                int mEmissivity = (bytes[9] & 0xff) << 8;
                int mEmissivity_value = (mEmissivity | mEmissivity1);        //辐射率的值
                if (bleUICallback != null) {
                    Log.e("红外枪", "回调对外接口");
                    bleUICallback.onDeviceStatus(mKey, mF_C, mTest, mWarmOpen, mWarm,
                            mMaxMinUnit, mTorch, max_min_src, max_dec1, max_dec2, max_dec3, max_dec4, max_dec5, max_dec6,
                            max_value, min_value, mModeIndex, mEmissivity_value);
                }
                break;
            }
            // The warm value, shutdown time and emissivity replies each read only byte 1, so they
            // need two bytes and report one unsigned value in 0..255.
            case BleDataCmdUtils.GetWarmValue:
                if (bytes.length < 2) {
                    break;
                }
                if (bleAlarmResultCallBack != null) {
                    bleAlarmResultCallBack.onAlarmResult(bytes[1] & 0xff);
                }
                break;
            case BleDataCmdUtils.GetAutoShutDown:
                if (bytes.length < 2) {
                    break;
                }
                if (bleResultCallBack != null) {
                    bleResultCallBack.onShutDownResult(bytes[1] & 0xff);
                }

                break;
            case BleDataCmdUtils.GetEmissivity:
                if (bytes.length < 2) {
                    break;
                }
                if (bleResultCallBack != null) {
                    bleResultCallBack.onEmissivityResult(bytes[1] & 0xff);
                }
                break;

            default:
                break;
        }
    }
}
