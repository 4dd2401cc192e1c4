/*
 * Holds app-wide constants: switches for the room, family and discovery features, the registration
 * text and its link, and the crash-reporting app id.
 */
package com.normevik.elink;

public class AppConfig {
    public static final boolean SHOW_ROOM = true;
    public static final boolean SHOW_FAMILY = true;
    public static final boolean SHOW_DISCOVER = false;
    public static String APP_ICP = "粤ICP备20028711号-19A";
    public static final String APP_ICP_URL = "https://beian.miit.gov.cn/";
    public static String BUGLY_SECRET = "YOUR_BUGLY_APP_ID";
}
