/*
 * Sends toothbrush and Wi-Fi module commands over a BLE connection and turns the brush's
 * notifications into ToothBrushCallback calls. init builds the single shared instance around a
 * BleDevice and hooks that device's Wi-Fi and connection listeners. Those listeners forward to
 * whichever ToothBrushWiFiCallback is set at the moment an event arrives, and clear detaches them
 * and disconnects. sendMcu packs brush commands into MCU frames under CID, and sendModule packs
 * module commands into module frames. Incoming payloads reach onNotifyData, which dispatches on
 * the first byte, checks the length each reply needs and decodes big-endian fields before calling
 * the callback.
 */
package zalvotia.net.toothbrush.Ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.modulebase.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 牙刷的蓝牙数据: 发送命令并把牙刷的应答解析后交给回调. 同时只有一个实例 (init 替换旧的).
 * <p>
 * 牙刷自身的命令走 MCU 帧 (A7, cid {@link #CID}), payload[0] 为命令, 应答命令 = 请求命令 + 1, 多字节数值均为大端:
 * <ul>
 * <li>0x01 请求认证 [tokenId 4] → 0x02 [结果: 0 请按牙刷按键确认, 1 参数错误, 2 电机未工作, 3 认证成功]</li>
 * <li>0x03 查电量 → 0x04 [状态][电量%]</li>
 * <li>0x05 查默认挡位和时长 → 0x06 [时长秒 2][模式][挡位级别: 1 单挡, 2 双挡]</li>
 * <li>0x07 查支持的模式 → 0x08 [单挡数 n][n 个模式][双挡数 m][m 个模式]</li>
 * <li>0x09 查自定义模式参数 → 0x0A [模式][频率档][力度档]</li>
 * <li>0x0B 设置 [类别: 2 默认模式和时长][时长秒 2][模式][挡位级别] → 0x0C [类别][结果: 0 成功]</li>
 * <li>0x0D 查双挡默认挡位 → 0x0E [挡位]</li>
 * <li>牙刷主动上报刷牙结果 0x10 [刷牙时长 2][左侧时长 2][右侧时长 2][模式][电量%], 应答 0x11 [0]</li>
 * <li>0x12 试用结果 [结果]</li>
 * </ul>
 * Wi-Fi 模组的命令走模组帧 (A6, 见 BleDevice): 0x01 扫描 Wi-Fi, 0x04 目标 BSSID, 0x06 密码, 0x08 连接,
 * 0x09 查连接状态, 0x0A 查已连 SSID, 0x0D 查设备id; 应答由 BLE 库解析后经监听转到 {@link ToothBrushWiFiCallback}.
 */
public class ToothBrushBleData extends BaseBleDeviceData {
    private static final String TAG = ToothBrushBleData.class.getSimpleName();
    /**
     * 牙刷的设备类型 (18)
     */
    public static final int CID = 0x0012;

    private static final int REQUEST_TOKEN = 0x01;
    private static final int GET_BATTERY = 0x03;
    private static final int GET_DEFAULT_GEAR = 0x05;
    private static final int GET_SUPPORT_GEARS = 0x07;
    private static final int GET_MANUAL_PARAMETER = 0x09;
    private static final int SET_DEFAULT = 0x0B;
    private static final int GET_TWO_LEVEL_DEFAULT = 0x0D;
    private static final int TEST_FINISH = 0x10;
    private static final int TEST_FINISH_ACK = 0x11;
    private static final int TRY_OUT_RESULT = 0x12;
    /**
     * 设置类别: 默认模式和时长
     */
    private static final int DEAL_DEFAULT = 2;

    /**
     * Replaced by init and set to null by clear, so callers of getInstance must handle null.
     */
    private static ToothBrushBleData toothBrushBleData;
    private ToothBrushCallback toothBrushCallback;
    private ToothBrushWiFiCallback toothBrushWiFiCallback;

    /**
     * Each anonymous listener reads the callback field when the event fires, not when it is built.
     * A callback set after construction therefore still receives events.
     */
    private ToothBrushBleData(BleDevice bleDevice) {
        super(bleDevice);
        bleDevice.setOnWifiInfoListener(new OnWifiInfoListener() {
            @Override
            public void onWifiScanFinish(int status) {
                if (toothBrushWiFiCallback != null) {
                    toothBrushWiFiCallback.onScanFinish();
                }
            }

            @Override
            public void onSetWifiNameOrPawOrConnectCallback(int type, int status) {
                if (toothBrushWiFiCallback != null) {
                    toothBrushWiFiCallback.onSetWifiNameOrPawOrConnectCallback(type, status);
                }
            }

            @Override
            public void onConnectedWifiName(String name) {
                if (toothBrushWiFiCallback != null) {
                    toothBrushWiFiCallback.onConnectedWifiName(name);
                }
            }

            // Only signals that a BSSID arrived; the mac string itself is not passed to the
            // callback.
            @Override
            public void onConnectedWifiMac(String mac) {
                if (toothBrushWiFiCallback != null) {
                    toothBrushWiFiCallback.onGetCurrentMac();
                }
            }

            // A device id of 0 means the module has none, as documented on onGetDeviceId.
            @Override
            public void getSN(long sn) {
                if (toothBrushWiFiCallback != null) {
                    toothBrushWiFiCallback.onGetDeviceId(sn);
                }
            }
        });
        // The three statuses are forwarded unchanged. Per the callback's doc, wifiStatus 3 means
        // Wi-Fi is connected.
        bleDevice.setOnBleConnectListener((bleStatus, wifiStatus, linkStatus) -> {
            if (toothBrushWiFiCallback != null) {
                toothBrushWiFiCallback.onBleConnectStatus(bleStatus, wifiStatus, linkStatus);
            }
        });
    }

    /**
     * 替换旧实例; 新实例没有回调, 须重新设置
     */
    public static void init(BleDevice bleDevice) {
        // Passing null drops the current instance without disconnecting it; clear is the path that
        // also disconnects.
        toothBrushBleData = bleDevice == null ? null : new ToothBrushBleData(bleDevice);
    }

    /**
     * init 之前返回 null
     */
    public static ToothBrushBleData getInstance() {
        return toothBrushBleData;
    }

    /**
     * 离开牙刷主界面: 断开牙刷并释放实例
     */
    public static void clear() {
        // Callbacks are nulled and the device listeners detached before disconnect, so events
        // raised while disconnecting reach no screen. The static field is then dropped, and
        // getInstance returns null until the next init.
        if (toothBrushBleData != null) {
            toothBrushBleData.toothBrushCallback = null;
            toothBrushBleData.toothBrushWiFiCallback = null;
            toothBrushBleData.getBleDevice().setOnWifiInfoListener(null);
            toothBrushBleData.getBleDevice().setOnBleConnectListener(null);
            toothBrushBleData.getBleDevice().disconnect();
            toothBrushBleData = null;
        }
    }

    public void setToothBrushCallback(ToothBrushCallback toothBrushCallback) {
        this.toothBrushCallback = toothBrushCallback;
    }

    public void setToothBrushWiFiCallback(ToothBrushWiFiCallback toothBrushWiFiCallback) {
        this.toothBrushWiFiCallback = toothBrushWiFiCallback;
    }

    //---------------------------------- 牙刷命令 ----------------------------------

    private void sendMcu(int... payload) {
        // The byte cast keeps only the low 8 bits, for example 0x1234 becomes 0x34. Callers
        // therefore shift multi-byte values themselves.
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        SendMcuBean bean = new SendMcuBean();
        // CID tags the frame as a toothbrush MCU command rather than a module command.
        bean.setHex(CID, bytes);
        sendData(bean);
    }

    public void requestToken(int tokenId) {
        // Sends the id big-endian after the command byte. For example, tokenId 0x12345678 goes out
        // as 01 12 34 56 78.
        sendMcu(REQUEST_TOKEN, tokenId >> 24, tokenId >> 16, tokenId >> 8, tokenId);
    }

    public void getBattery() {
        sendMcu(GET_BATTERY);
    }

    public void getdefaultGearAndDuration() {
        sendMcu(GET_DEFAULT_GEAR);
    }

    public void getSupportGears() {
        sendMcu(GET_SUPPORT_GEARS);
    }

    public void getManualParameter() {
        sendMcu(GET_MANUAL_PARAMETER);
    }

    /**
     * 设置默认刷牙时长 (秒), 模式和挡位级别
     */
    public void setDefault(int duration, int currentMode, int modeLevel) {
        // The duration is split high byte first. For example, 120 seconds gives 0B 02 00 78
        // followed by the mode and level bytes. Only the low 16 bits of the duration are sent.
        sendMcu(SET_DEFAULT, DEAL_DEFAULT, duration >> 8, duration, currentMode, modeLevel);
    }

    public void getTwoLevelDefault() {
        sendMcu(GET_TWO_LEVEL_DEFAULT);
    }

    /**
     * 刷牙结果已收到
     */
    public void testFinishSuccess() {
        // Acknowledges a 0x10 brush report with result 0. onNotifyData does not send this itself,
        // so the receiver of onTestFinish must call it.
        sendMcu(TEST_FINISH_ACK, 0);
    }

    //---------------------------------- Wi-Fi 模组命令 ----------------------------------

    private void sendModule(byte... payload) {
        // Module frames carry no CID; the first payload byte is the module command.
        SendBleBean bean = new SendBleBean();
        bean.setHex(payload);
        sendData(bean);
    }

    public void scanWifi() {
        sendModule((byte) 0x01);
    }

    /**
     * 目标路由器的 BSSID ("AA:BB:CC:DD:EE:FF")
     */
    public void setWifimac(String bssid) {
        // One command byte followed by six address bytes. Any byte not filled below is sent as
        // zero.
        byte[] payload = new byte[7];
        payload[0] = 0x04;
        if (bssid != null) {
            String[] parts = bssid.split(":");
            // Fewer than six colon-separated parts leave the trailing bytes at zero, and parts
            // beyond the sixth are ignored. For example, "AA:BB" sends 04 AA BB 00 00 00 00.
            for (int i = 0; i < parts.length && i < 6; i++) {
                try {
                    payload[i + 1] = (byte) Integer.parseInt(parts[i], 16);
                } catch (NumberFormatException e) {
                    L.e(TAG, "BSSID 格式错误:" + bssid);
                }
            }
        }
        sendModule(payload);
    }

    /**
     * 密码的一段 (不超过 14 字节); moreFlag 1 表示后面还有, 0 表示最后一段
     */
    public void setWifiPwd(int moreFlag, byte[] chunk) {
        // Layout is 0x06, the more flag, then the chunk bytes. A 14-byte chunk therefore makes a
        // 16-byte payload.
        byte[] payload = new byte[chunk.length + 2];
        payload[0] = 0x06;
        payload[1] = (byte) moreFlag;
        System.arraycopy(chunk, 0, payload, 2, chunk.length);
        sendModule(payload);
    }

    public void connectWifi() {
        sendModule((byte) 0x08);
    }

    public void queryBleStatus() {
        sendModule((byte) 0x09);
    }

    public void getConnectWifiName() {
        sendModule((byte) 0x0A);
    }

    public void getDevicedid() {
        sendModule((byte) 0x0D);
    }

    //---------------------------------- 解析 ----------------------------------

    private static int u16(byte[] b, int i) {
        // Reads two bytes big-endian as unsigned. For example, 0x01 0x2C gives 300. Callers check
        // the length first, because i + 1 must be in range.
        return ((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF);
    }

    @Override
    public void onNotifyData(byte[] hex, int type) {
        L.i(TAG, "牙刷数据:" + BleStrUtils.byte2HexStr(hex));
        // Frames that arrive while no callback is set are logged and then dropped, not queued.
        if (hex == null || hex.length == 0 || toothBrushCallback == null) {
            return;
        }
        // Taking a local copy keeps one callback for the whole dispatch, even if the field is
        // changed meanwhile.
        ToothBrushCallback callback = toothBrushCallback;
        // Replies are the request command plus one. 0x10 and 0x12 are sent by the brush unprompted
        // and are matched directly. Unknown commands are ignored.
        switch (hex[0] & 0xFF) {
            case REQUEST_TOKEN + 1:
                if (hex.length >= 2) {
                    callback.onGetTokenResult(hex[1] & 0xFF);
                }
                break;
            case GET_BATTERY + 1:
                if (hex.length >= 3) {
                    callback.onGetBattery(hex[1] & 0xFF, hex[2] & 0xFF);
                }
                break;
            case GET_DEFAULT_GEAR + 1:
                if (hex.length >= 5) {
                    callback.onGetDefaultGearAndDuration(u16(hex, 1), hex[3] & 0xFF, hex[4] & 0xFF);
                }
                break;
            // Reads a count-prefixed list for each level and stops early if the frame is short.
            // For example, 08 02 01 02 01 03 gives one = [1, 2] and two = [3]. A bare 08 still
            // calls the callback, with two empty lists.
            case GET_SUPPORT_GEARS + 1: {
                List<Integer> one = new ArrayList<>();
                List<Integer> two = new ArrayList<>();
                int i = 1;
                int n = i < hex.length ? hex[i++] & 0xFF : 0;
                for (int k = 0; k < n && i < hex.length; k++) {
                    one.add(hex[i++] & 0xFF);
                }
                int m = i < hex.length ? hex[i++] & 0xFF : 0;
                for (int k = 0; k < m && i < hex.length; k++) {
                    two.add(hex[i++] & 0xFF);
                }
                callback.onGetSupportGears(one, two);
                break;
            }
            case GET_MANUAL_PARAMETER + 1:
                if (hex.length >= 4) {
                    callback.onGetManualParameter(hex[1] & 0xFF, hex[2] & 0xFF, hex[3] & 0xFF);
                }
                break;
            case SET_DEFAULT + 1:
                if (hex.length >= 3) {
                    // The category is passed as the raw signed byte, while the result is masked to
                    // 0..255.
                    callback.onSetDefaultModeAndManualModeResult(hex[1], hex[2] & 0xFF);
                }
                break;
            case GET_TWO_LEVEL_DEFAULT + 1:
                if (hex.length >= 2) {
                    callback.onTwoLevelModeDefault(hex[1] & 0xFF);
                }
                break;
            // Needs nine bytes: total, left and right time as three u16 values, then mode and
            // battery. For example, 10 00 78 00 3C 00 3C 01 50 gives 120, 60, 60, mode 1 and
            // battery 80.
            case TEST_FINISH:
                if (hex.length >= 9) {
                    callback.onTestFinish(u16(hex, 1), u16(hex, 3), u16(hex, 5), hex[7] & 0xFF, hex[8] & 0xFF);
                }
                break;
            case TRY_OUT_RESULT:
                if (hex.length >= 2) {
                    callback.onTryOutResult(hex[1] & 0xFF);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 牙刷命令的应答
     */
    public interface ToothBrushCallback {
        /**
         * 认证结果: 0 请按牙刷按键确认, 1 参数错误, 2 电机未工作, 3 认证成功
         */
        void onGetTokenResult(int result);

        /**
         * @param duration     默认刷牙时长 (秒)
         * @param gear         模式
         * @param gearAndModel 挡位级别 (1 单挡, 2 双挡)
         */
        void onGetDefaultGearAndDuration(int duration, int gear, int gearAndModel);

        /**
         * Both values come from the 0x04 reply: the status byte, then the battery percentage.
         */
        void onGetBattery(int model, int battery);

        /**
         * 单挡和双挡支持的模式
         */
        void onGetSupportGears(List<Integer> oneModeList, List<Integer> twoModeList);

        /**
         * 自定义模式参数: 模式, 频率档, 力度档
         */
        void onGetManualParameter(int model, int pulse, int strength);

        /**
         * 设置的结果: deal 设置类别 (2 默认模式和时长), result 0 成功
         */
        void onSetDefaultModeAndManualModeResult(byte deal, int result);

        /**
         * 一次刷牙结束: 时长, 左侧时长, 右侧时长 (秒), 模式, 电量
         */
        void onTestFinish(int brushTime, int brushTimeLeft, int brushTimeRight, int brushModel, int brushPower);

        /**
         * Receives the single result byte of a 0x12 frame, as an unsigned value.
         */
        void onTryOutResult(int result);

        /**
         * The default gear of the two-level mode, from the 0x0E reply.
         */
        void onTwoLevelModeDefault(int gear);
    }

    /**
     * Wi-Fi 模组的应答
     */
    public interface ToothBrushWiFiCallback {
        /**
         * 设置应答: cmd 132 目标 BSSID, 134 密码, 136 连接; state 0 为接受
         */
        void onSetWifiNameOrPawOrConnectCallback(int cmd, int state);

        /**
         * 连接状态: wifiStatus 3 表示 Wi-Fi 已连上
         */
        void onBleConnectStatus(int bleStatus, int wifiStatus, int linkStatus);

        /**
         * The SSID the module reports as currently connected, after a 0x0A query.
         */
        void onConnectedWifiName(String name);

        /**
         * 设备id, 没有时为 0
         */
        void onGetDeviceId(long deviceId);

        /**
         * 模组上报了当前连接的路由器 BSSID
         */
        void onGetCurrentMac();

        /**
         * Wi-Fi 扫描结束
         */
        void onScanFinish();
    }
}
