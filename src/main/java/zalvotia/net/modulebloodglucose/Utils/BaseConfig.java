/*
 * Holds the shared key naming which page the other activity opens.
 */
package zalvotia.net.modulebloodglucose.Utils;

public class BaseConfig {
    /**
     * OtherAcitvity要打开的页面：3个人信息，4设置，5新建用户
     */
    public static final String TO_OTHER_ACTIVITY_TYPE = "to_other_activity_type";
}
