/*
 * Stand-in for the Aliyun push wrapper's message callback (the push SDK is not served here).
 */
package zalvotia.net.ailipushlibrary;

public interface AliPushMessageCallback {
    void onPushMessage(String message);
}
