package cn.net.zalvotia.modulebodyfatscale.Util;

/**
 * 健康状态工具；界面只用作字段类型，判定在 ble.HealthyStatusUtil 中
 */
public class HealthStatusUtils {
}
