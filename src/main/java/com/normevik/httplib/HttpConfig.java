/*
 * Holds the server addresses, keys, push settings and app id as static fields. initHttpConfig
 * overwrites all of them in one call. Until it runs, the fields without an initializer are null
 * and the three with one are empty strings.
 */
package com.normevik.httplib;

/**
 * 网络配置，由 MyApplication 从字符串资源传入
 */
public class HttpConfig {
    /**
     * 阿里云 OSS 的访问密钥。头像上传（OssUploadFilesUtils）不签名，所以留空
     */
    public static String AccessKey = "";
    public static String SecretKey = "";

    //二维码地址
    public static String QR_URL;
    //接口地址，必须以 "/" 结尾
    public static String API_URL;
    public static String API_KEY;
    //OSS 上传地址前缀（endPoint）与 bucket
    public static String OSS_ENDPOINT;
    public static String OSS_BUCKET;
    //推送别名
    public static String APPALIAS;
    /**
     * 推送前缀。它既是推送别名的前缀，也是 SP 里保存别名后缀的 key，所以由 initHttpConfig 设置
     */
    public static String PUSHPREFIX = "";
    public static String APPID;

    /**
     * Must run before the first APIServiceIm.getInstance, because the base URL is read once, when
     * that singleton is built.
     */
    public static void initHttpConfig(String qr, String api, String key, String accessKey, String secretKey,
                                      String ossEndPoint, String ossBucketName, String appAlias,
                                      String pushPrefix, String appId) {
        QR_URL = qr;
        API_URL = api;
        API_KEY = key;
        AccessKey = accessKey;
        SecretKey = secretKey;
        OSS_ENDPOINT = ossEndPoint;
        OSS_BUCKET = ossBucketName;
        APPALIAS = appAlias;
        PUSHPREFIX = pushPrefix;
        APPID = appId;
    }
}
