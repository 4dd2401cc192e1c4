/*
 * Builds command frames for the infrared thermometer, and converts or labels the values it
 * reports. Each builder creates a new SendMcuBean and fills it through setHex. The first argument
 * is always 32, followed by a byte array that starts with a Send* code and then carries the
 * parameters. The Get* codes are the first bytes that HpInfraredTempBleDeviceData.onNotifyData
 * matches in replies, and Temp_C/Temp_F match the unit bit it reads from those replies.
 */
package zalvotia.net.moduleinfraredtemp.Ble;

import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.modulebase.utils.UnitUtils;

public class BleDataCmdUtils {
    /**
     * 获取设备状态
     */
    public final static int SendDeviceStauts = 0x01;
    /**
     * 控制命令
     */
    public final static int SendKeyCmd = 0x03;

    /**
     * Key codes sent as the second byte after SendKeyCmd by setCmd; their values overlap the Send*
     * codes because they sit in a different position of the frame.
     */
    public final static int CmdWakeUp = 0x01;
    public final static int CmdTest = 0x02;
    public final static int CmdStopTest = 0x03;
    public final static int CmdRest = 0x04;
    public final static int CmdOpenLaser = 0x05;
    public final static int CmdBackLamp = 0x06;
    public final static int CmdOpenTorch = 0x07;
    public final static int CmdMode = 0x08;
    public final static int CmdEMS = 0x09;
    public final static int CmdUp = 0x0A;
    public final static int CmdDown = 0x0B;
    public final static int Cmd_C = 0x0C;
    public final static int Cmd_F = 0x0D;


    /**
     * 发送辐射率
     */
    public final static int SendEmissivity = 0x04;
    /**
     * 设置自动关机时间
     */
    public final static int SendAutoShutDown = 0x06;
    /**
     * 发送温升值设置数据
     */
    public final static int SendWarmValue = 0x08;
    /**
     * 获取温升设置值
     */
    public final static int GetWarmValue = 0x09;
    /**
     * 获取设备状态
     */
    public final static int GetDeviceStauts = 0x02;
    /**
     * 获取辐射率
     */
    public final static int GetEmissivity = 0x05;
    /**
     * 获取自动关机时间
     */
    public final static int GetAutoShutDown = 0x07;
    /**
     * 获取设备状态1
     */
    public final static int GetDeviceStauts_1 = 0x0A;




    /**
     * 温度单位
     */
    public final static int Temp_C = 0x00;
    /**
     * Temp_F is 2 so it equals the device status field bytes[1] & 0x02, which is 0 or 2, and can
     * be compared without shifting.
     */
    public final static int Temp_F = 0x02;


    public final static int Plus = 0;//增加
    public final static int Minus = 1;//减少

    /**
     * Converts through UnitUtils.FToC only when unit equals Temp_F; any other unit value,
     * including unknown ones, returns temp unchanged.
     */
    public static float getC(float temp, int unit) {
        if (unit == Temp_F) {
            temp = UnitUtils.FToC(temp);
        }
        return temp;
    }


    /**
     * 获取设备状态
     */
    public static SendMcuBean checkDeviceStatus() {
        SendMcuBean sendMcuBean = new SendMcuBean();
        sendMcuBean.setHex(32, new byte[]{SendDeviceStauts, 0x01});
        return sendMcuBean;
    }


    /**
     * 设置量发送命令
     * @param cmd  cmd
     * @return SendMcuBean
     */
    public static SendMcuBean setCmd(int cmd) {
        SendMcuBean sendMcuBean = new SendMcuBean();
        // The cast keeps only the low 8 bits of cmd, so values above 255 wrap; every Cmd* constant
        // fits.
        sendMcuBean.setHex(32, new byte[]{SendKeyCmd, (byte) cmd});
        return sendMcuBean;
    }

    /**
     * 设置辐射率
     * @param emissivity 辐射率
     * @return SendMcuBean
     */
    public static SendMcuBean setEmissivity(int emissivity) {
        SendMcuBean sendMcuBean = new SendMcuBean();
        sendMcuBean.setHex(32, new byte[]{SendEmissivity, (byte) emissivity});
        return sendMcuBean;
    }

    /**
     * 设置自动关机时间
     * @param second 秒
     * @return SendMcuBean
     */
    public static SendMcuBean setShutDown(int second) {
        SendMcuBean sendMcuBean = new SendMcuBean();
        // Seconds go out as two big-endian bytes, e.g. 600 becomes 0x02, 0x58; only the low 16
        // bits survive.
        sendMcuBean.setHex(32, new byte[]{(byte) SendAutoShutDown, (byte) (second >> 8), (byte) (second)});
        return sendMcuBean;
    }

    public static SendMcuBean setWarm(int mWarmValue_unit, int mSelectMode,
                                         int mWarm, int mWarmValue, int mEmissivity) {
        SendMcuBean sendMcuBean = new SendMcuBean();
        // + binds tighter than <<, so this is ((unit*2 + warm) << 4) + selectMode + unit*2; with
        // unit 1, warm 1, selectMode 1: (2+1)<<4 = 48, plus 1 plus 2 gives 51 (0x33).
        byte data4 = (byte) ((mWarmValue_unit * 2 + mWarm << 4) + mSelectMode + mWarmValue_unit * 2);
        // Warm value and emissivity each follow as two big-endian bytes, e.g. a warm value of 300
        // becomes 0x01, 0x2C, giving six bytes in all.
        sendMcuBean.setHex(32, new byte[]{SendWarmValue, (byte) data4, (byte) (mWarmValue >> 8),
                (byte) (mWarmValue & 0xff), (byte) (mEmissivity >> 8), (byte) (mEmissivity & 0xff)});
        return sendMcuBean;
    }


    /**
     * Any unit other than Temp_F gets the Celsius symbol.
     */
    public static String UnitStr(int unit) {
        String str;
        if (unit == Temp_F) {
            str = "℉";
        } else {
            str = "℃";
        }
        return str;
    }

    /**
     * Maps the mode index from byte 8 of the device status reply to a label. Codes 5 and 9 share
     * "LAL", and 6 and 8 share "HAL". Any other value, including 0, returns an empty string.
     */
    public static String ModeStr(int mode) {
        String str = "";
        switch (mode) {
            case 1:
                str = "MAX";//最大值
                break;
            case 2:
                str = "AVG";//平均值
                break;
            case 3:
                str = "MIN";//最小值
                break;
            case 4:
                str = "DIF";//差值
                break;
            case 5:
            case 9:
                str = "LAL";
                break;

            case 6:
            case 8:
                str = "HAL";
                break;
            case 7:
                str = "EMS";
                break;
            default:
                break;
        }
        return str;
    }

}
