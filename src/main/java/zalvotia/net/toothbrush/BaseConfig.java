package zalvotia.net.toothbrush;

/**
 * 牙刷模块配网流程中几个界面共用的状态
 */
public class BaseConfig {
    /**
     * BleConnectingActivity 打开期间为 true, 主界面的连接结果转给它
     */
    public static boolean ISCONNECTBLEACTIVITY = false;
    /**
     * 已从 BleConnectingActivity 转到配网界面
     */
    public static boolean ISCONNECTBLEACTIVITYTOCONFIG = false;
    /**
     * 用户在配网界面点了取消
     */
    public static boolean ISCANCEL = false;
}
