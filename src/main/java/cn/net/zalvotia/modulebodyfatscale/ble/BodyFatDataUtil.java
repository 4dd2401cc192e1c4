package cn.net.zalvotia.modulebodyfatscale.ble;

import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendDataBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.greendaolib.bean.User;

import java.util.Calendar;

import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

/**
 * 体脂秤(WiFi+BLE, cid 0x11)指令组包与回复解析。
 * Scale commands are MCU frames (SendMcuBean, cid 0x11), payload[0] = command; user-list and WiFi commands
 * are module frames (SendBleBean), whose WiFi answers BleDevice hands to the OnWifiInfoListener /
 * OnBleConnectStatus set on it.
 * <pre>
 * MCU, app -> scale                             MCU, scale -> app (parsed in BodyfatbleUtils)
 * 0x01 YY MM DD hh mm ss   sync time            0x01 wH wL point unit      live weight
 * 0x03 unit                set weight unit      0x02 wH wL point unit      stable weight
 * 0x05 status              result ok(1)/fail(0) 0x03 aH aL                 impedance
 * 0x07 sex age height mode current user         0x05 wH wL point unit aH aL  measurement done
 * 0x0E                     reset                0x04 analysing, 0x06 body fat failed, 0x08 01 user asked,
 *                                               0x0B/0x0C/0x0D heart rate, 0x82 result  unit ack
 * module, app -> scale                          module, scale -> app (to RefreshUICallback.A6order)
 * 0x10 0x03 slot sex age height wH wL point aH aL   one user of the list (slot 1-based)
 * 0x10 0x06                user list complete   0x90 0x04 result   user (list) saved, 0 = OK
 * 0x10 0x04 slot sex age height wH wL aH aL  present user   0x90 0x05 n   n history weights to sync
 * module WiFi requests (codes in BleDevice): 0x01 scan, 0x04 BSSID, 0x06 password page chunk, 0x08 connect,
 * 0x09 state, 0x0A SSID, 0x0D device id
 * </pre>
 * Weights travel as an unsigned 16-bit value with `point` decimals (wH wL); user weights in tenths of kg.
 */
public class BodyFatDataUtil {
    public static final int CID = 0x11;

    public static final int SYN_TIME = 0x01;
    public static final int SET_UNIT = 0x03;
    public static final int TEST_STATUS = 0x05;
    public static final int USER_INFO = 0x07;
    public static final int RESET = 0x0E;
    /** 模块指令：用户，回复为 0x90 */
    public static final int USER = 0x10;
    public static final int USER_REPLY = 0x90;
    public static final int USER_LIST = 0x03;
    public static final int PRESENT_USER = 0x04;
    public static final int SYN_HISTORY = 0x05;
    public static final int USER_LIST_END = 0x06;
    public static final int WIFI_SCAN = 0x01;
    public static final int WIFI_MAC = 0x04;
    public static final int WIFI_PWD = 0x06;
    public static final int WIFI_CONNECT = 0x08;
    public static final int BLE_STATUS = 0x09;
    public static final int WIFI_NAME = 0x0A;
    public static final int DEVICE_SN = 0x0D;

    private static BodyFatDataUtil sInstance;
    private int mCid = CID;

    public static BodyFatDataUtil getInstance() {
        if (sInstance == null) {
            sInstance = new BodyFatDataUtil();
        }
        return sInstance;
    }

    private SendDataBean build(byte... payload) {
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(mCid, payload);
        return bean;
    }

    private SendDataBean module(byte... payload) {
        SendBleBean bean = new SendBleBean();
        bean.setHex(payload);
        return bean;
    }

    /** 同步系统时间 */
    public SendDataBean synSystime() {
        Calendar c = Calendar.getInstance();
        return build((byte) SYN_TIME, (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND));
    }

    /** 设置体重单位；cid 为设备类型(0x11)。单位为-1(未选择)时按公斤 */
    public SendDataBean setWeightUnit(int unit, int cid) {
        mCid = cid;
        return build((byte) SET_UNIT, (byte) (unit < 0 ? UnitUtil.WEIGHT_KG : unit));
    }

    /** 告诉秤本次测量结果：1 成功，0 失败 */
    public SendDataBean sendTestStatus(int status) {
        return build((byte) TEST_STATUS, (byte) status);
    }

    public SendDataBean reset() {
        return build((byte) RESET);
    }

    /** 回复秤请求的当前用户信息 */
    public SendDataBean setUserInfo(User user, int cid) {
        mCid = cid;
        int[] info = userInfo(user);
        return build((byte) USER_INFO, (byte) info[0], (byte) info[1], (byte) info[2], (byte) info[3]);
    }

    /** 用户列表中的一个用户，slot 从1开始 */
    public SendDataBean setUserInfoList(User user, int slot, float kg, int weightPoint, int adc) {
        int[] info = userInfo(user);
        int w = Math.round(kg * 10);
        return module((byte) USER, (byte) USER_LIST, (byte) slot, (byte) info[0], (byte) info[1], (byte) info[2],
                (byte) (w >> 8), (byte) w, (byte) weightPoint, (byte) (adc >> 8), (byte) adc);
    }

    /** 用户列表发送完毕 */
    public SendDataBean UpdateUsersComplete() {
        return module((byte) USER, (byte) USER_LIST_END);
    }

    /**
     * 更新当前用户的最新体重和阻抗。index 是用户在列表中的位置(从0开始)，
     * 发送时加1，与 setUserInfoList 的 slot 一致。
     */
    public SendDataBean updataPresentUser(User user, float kg, int adc, int index) {
        int[] info = userInfo(user);
        int w = Math.round(kg * 10);
        return module((byte) USER, (byte) PRESENT_USER, (byte) (index + 1), (byte) info[0], (byte) info[1], (byte) info[2],
                (byte) (w >> 8), (byte) w, (byte) (adc >> 8), (byte) adc);
    }

    public SendDataBean scanWifi() {
        return module((byte) WIFI_SCAN);
    }

    public SendDataBean getSN_devicedid() {
        return module((byte) DEVICE_SN);
    }

    public SendDataBean getConnectWifiName() {
        return module((byte) WIFI_NAME);
    }

    public SendDataBean queryBleStatus() {
        return module((byte) BLE_STATUS);
    }

    /** 路由器 MAC，格式 AA:BB:CC:DD:EE:FF；为空或格式不对时发送全0 */
    public SendDataBean setWifimac(String mac) {
        byte[] payload = new byte[7];
        payload[0] = (byte) WIFI_MAC;
        if (mac != null) {
            String[] parts = mac.trim().split(":");
            if (parts.length == 6) {
                try {
                    for (int i = 0; i < 6; i++) {
                        payload[i + 1] = (byte) Integer.parseInt(parts[i], 16);
                    }
                } catch (NumberFormatException e) {
                    payload = new byte[]{(byte) WIFI_MAC, 0, 0, 0, 0, 0, 0};
                }
            }
        }
        return module(payload);
    }

    /** 密码分包：page 1 后面还有，0 最后一包；data 最多14字节 */
    public SendDataBean setWifiPwd(int page, byte[] data) {
        int len = data == null ? 0 : data.length;
        byte[] payload = new byte[len + 2];
        payload[0] = (byte) WIFI_PWD;
        payload[1] = (byte) page;
        if (len > 0) {
            System.arraycopy(data, 0, payload, 2, len);
        }
        return module(payload);
    }

    public SendDataBean connectWifi() {
        return module((byte) WIFI_CONNECT);
    }

    /**
     * 设置单位的回复 0x82 result：result 0 成功返回0；否则返回1，需要重发单位
     */
    public int SetUnitcallback(byte[] value) {
        if (value != null && value.length > 1 && value[1] == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * 用户(列表)更新的回复 0x90 0x04 result；返回 result，0 表示秤已保存
     */
    public int UpdateUserorUsersCallback(byte[] value) {
        if (value == null || value.length < 3) {
            return -1;
        }
        return value[2] & 0xff;
    }

    /**
     * 秤请求同步历史体重 0x90 0x05 n；返回秤上待同步的条数 n
     */
    public int RequestSynhistoryCallback(byte[] value) {
        if (value == null || value.length < 3) {
            return 0;
        }
        return value[2] & 0xff;
    }

    /** 性别(1男0女)、年龄、身高(cm)、模式 */
    private int[] userInfo(User user) {
        if (user == null) {
            return new int[]{1, 25, 170, 0};
        }
        int height = Math.round(UnitUtil.SynHeightUnit(user.getHeightUnit(), "cm", user.getHeight()));
        int mode = user.getModeType() == null ? 0 : user.getModeType();
        return new int[]{user.getSex(), Tools.getAge(user.getBirthday()), height, mode};
    }
}
