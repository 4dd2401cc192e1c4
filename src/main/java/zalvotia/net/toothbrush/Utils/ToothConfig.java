/*
 * Holds the connected brush's in-memory state in static fields shared by the main screen and its
 * fragments. clearToothConfig resets every field to its default, with 0 for the numbers and null
 * for the objects.
 */
package zalvotia.net.toothbrush.Utils;

import com.normevik.httplib.device.ToothBrush.ToothBrushConfigBean;

import zalvotia.net.toothbrush.Bean.ModeBean;

/**
 * 当前连接的牙刷在内存中的状态, 主界面和各碎片共用; 离开主界面时 clearToothConfig
 */
public class ToothConfig {
    /**
     * 牙刷支持的模式
     */
    public static ModeBean modeBean;
    /**
     * 当前电量 (%), 0 表示未知
     */
    public static int currentBattery = 0;
    /**
     * 双挡模式的默认挡位
     */
    public static int defaultTwoLevelMode = 0;
    /**
     * Null until set, and again after clearToothConfig. Readers such as
     * UseToothBrushNumberActivity check for null.
     */
    private static ToothBrushConfigBean toothBrushConfigBean;

    public static ToothBrushConfigBean getToothBrushConfigBean() {
        return toothBrushConfigBean;
    }

    public static void setToothBrushConfigBean(ToothBrushConfigBean bean) {
        toothBrushConfigBean = bean;
    }

    public static void clearToothConfig() {
        modeBean = null;
        currentBattery = 0;
        defaultTwoLevelMode = 0;
        toothBrushConfigBean = null;
    }
}
