package cn.net.zalvotia.modulebodyfatscale.Wifi;

/**
 * 配网流程中各界面共享的状态
 */
public class WifiConfig {
    /** 配网界面(WifiConfigActivity)正在显示 */
    public static boolean ISCONFIGWIFIVIEW = false;
    /** 蓝牙连接界面(BleConnectingActivity)正在显示 */
    public static boolean ISCONNECTBLEACTIVITY = false;
    /** 用户取消了配网 */
    public static boolean ISCANCEL = false;
}
